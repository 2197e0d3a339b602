/*
 * Second step of gesture recovery: the user draws a new gesture twice. When both entries match,
 * the gesture is sent to "/user/resetGesture" with the current username and the pay password from
 * the fragment arguments. On success a dialog is shown, and confirming it finishes the activity.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.FindGesturePswRequest;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;

public class FindGesturePswStep2 extends BaseGesturePswFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setForgetBtnInvisible();
    }

    @Override
    public void onGestureCodeInput(String inputCode) {
        // A code shorter than four characters is rejected with a dialog, and no entry is recorded.
        if (!isInputPassLegal(inputCode)) {
            return;
        }

        if (firstInput) {
            prepareForSecondInput(inputCode);
        } else {
            // 第二次输入
            if (isTwoInputCodeEquals(inputCode)) {
                doResetGesture(inputCode);
            }
        }
    }

    private void doResetGesture(String inputCode) {
        FindGesturePswRequest request = new FindGesturePswRequest();
        request.setUsername(VCardAppcation.getUsername());
        request.setGesture(inputCode);
        // 支付密码由参数传入，与手势一起提交给服务器
        request.setPayPass(getArguments().getString("payPsw"));

        HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(), "/user/resetGesture", request,R.string.modifying_pw) {

            @Override
            public void onResponse(BaseResponse response) {
                showSuccessMsg();
            }
        });
    }

    private void showSuccessMsg() {
        DialogUtils.showSuccessDialog(getActivity(), getResources().getString(R.string.modify_gesture_success), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
    }

}
