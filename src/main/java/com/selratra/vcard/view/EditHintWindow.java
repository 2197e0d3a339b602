/*
 * Shows a full-screen mask popup once to a logged-in user who has no nickname. The constructor
 * builds the popup only when those checks pass and the first-time preference is still true, and it
 * clears that preference at once. show() posts this object to the anchor's message queue, so run()
 * opens the popup at the bottom once the anchor can take it. Tapping the mask closes it.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.utils.PrefsUtils;

public class EditHintWindow implements Runnable,
        View.OnClickListener {

    private static final String IS_FIRST_TIME = "isEnterAfterRegister";

    PopupWindow window;
    private View anchorView;

    /**
     * When any check fails, window and anchorView stay null and show() does nothing.
     */
    public EditHintWindow(Context context, View anchorView) {
        if (VCardAppcation.isLogin()) {
            LoginEntity entity = VCardAppcation.getLoginEntity();
            if (TextUtils.isEmpty(entity.getNickname())) {
                boolean isFirst = PrefsUtils.getBoolean(context,
                        IS_FIRST_TIME, true);
                if (isFirst)
                    initComponents(context, anchorView);
            }
        }
    }

    private void initComponents(Context context, View anchorView) {
        this.anchorView = anchorView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.vcard_edit_mask_window, null);
        view.setOnClickListener(this);
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The flag is cleared when the popup is built, not when it is shown.
        PrefsUtils.putBoolean(context, IS_FIRST_TIME, false);

    }

    @Override
    public void onClick(View v) {
        if (window != null)
            window.dismiss();
    }

    @Override
    public void run() {
        window.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void show() {
        // show() posts this object only when initComponents has set anchorView, which is also when
        // window exists for run().
        if (anchorView != null) {
            anchorView.post(this);
        }
    }


}
