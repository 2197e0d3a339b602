/*
 * Builds a loading indicator entirely in code: a spinner above an optional message, in a rounded
 * box centred on a lightly dimmed screen. Each call to the static show() creates, configures and
 * shows a new instance. showSuccess and showError both go through showTimed, which hides the
 * spinner and posts a delayed dismissal on the main thread. Callers keep the returned dialog so
 * they can dismiss it themselves.
 */
package com.selratra.vcard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框: a small dark rounded box with a spinner and a message over the screen, built in
 * code. show() stays until dismiss(); showSuccess/showError show only the message and close by
 * themselves after the given time.
 */
public class ProgressHUD extends Dialog {

    private TextView mMessage;
    private ProgressBar mSpinner;

    public ProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and scaled by density: at density 2 the padding is 32 px, the
        // minimum width 200 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackgroundDrawable(bg);

        mSpinner = new ProgressBar(context);
        box.addView(mSpinner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the padding separates the message from the spinner; setMessage hides the message
        // with GONE, so this margin goes away with it.
        lp.topMargin = pad / 2;
        box.addView(mMessage, lp);

        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded box visible, with no dialog
            // frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.2f);
        }
    }

    public void setMessage(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message);
        }
    }

    /**
     * Shows the box with a spinner. indeterminate false shows the message without the spinner.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setMessage(message);
        dialog.mSpinner.setVisibility(indeterminate ? View.VISIBLE : View.GONE);
        dialog.setCancelable(cancelable);
        // Touches outside never close the box; cancelable only decides whether the back key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static ProgressHUD showSuccess(Context context, CharSequence message, int durationMs) {
        return showTimed(context, message, durationMs);
    }

    public static ProgressHUD showError(Context context, CharSequence message, int durationMs) {
        return showTimed(context, message, durationMs);
    }

    private static ProgressHUD showTimed(Context context, CharSequence message, int durationMs) {
        // Timed boxes are cancelable, so the user may close them early; the delayed task then
        // finds the dialog not showing and does nothing.
        final ProgressHUD dialog = show(context, message, false, true, null);
        // The dismissal is posted to the main looper and runs durationMs later; it is not removed
        // if the dialog is dismissed first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissSafely();
            }
        }, durationMs);
        return dialog;
    }

    private void dismissSafely() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the activity's window is already gone
        }
    }
}
