/*
 * Second step of login-password recovery: reuses the password form and sends the new login
 * password to "/user/resetLoginPass" with the username and verification code from the fragment
 * arguments. On success it shows a dialog and logs the user out. This fragment is the dialog's
 * click listener: confirming opens LoginActivity and finishes the current activity.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.FindLoginPswRequest;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.ui.login.SettingPasswordFragment;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;

//调用接口，保存密码
public class FindLoginPswStep2 extends SettingPasswordFragment implements DialogInterface.OnClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle();
        // Runs after super.onViewCreated, because the hint setter needs the fields bound there.
        setHintText(R.string.set_login_password, R.string.login_password, R.string.confirm_password);
    }

    @Override
    public void gotoNext(String password) {
        FindLoginPswRequest request = getRequest(password);
        HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(), "/user/resetLoginPass", request,R.string.reseting_pw) {

            @Override
            public void onResponse(BaseResponse response) {
                showSuccessDialog();
                // logout runs right after the dialog is shown, before the user confirms it.
                VCardAppcation.getApplication().logout();
            }
        });
    }

    private FindLoginPswRequest getRequest(String password) {
        FindLoginPswRequest request = new FindLoginPswRequest();
        // The arguments must hold "username" and "code"; a missing key gives null in the request.
        Bundle arguments = getArguments();
        request.setLoginPass(password);
        request.setUsername(arguments.getString("username"));
        request.setVerifyCode(arguments.getString("code"));
        return request;
    }

    @Override
    public boolean isLegal(String password) {
        // Any content is accepted, so only the base length and match checks apply.
        return true;
    }

    private void setActivityTitle() {
        BaseNormalTitleActivity activity = (BaseNormalTitleActivity) getActivity();
        if(activity != null) {
            activity.setTitleViewTitle(R.string.reset_login_pw);
        }
    }
    
    private void showSuccessDialog() {
        DialogUtils.showSuccessDialog(getActivity(), getResources().getString(R.string.modify_login_password_success), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(),LoginActivity.class);
        getActivity().startActivity(intent);
        // Finishing after starting LoginActivity means pressing back does not return to the
        // recovery screen.
        getActivity().finish();
    }

}
