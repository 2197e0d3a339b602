/*
 * Final step of registration: collects a numeric pay password of at most six characters, then
 * submits it to "/register" together with the values earlier steps left in the fragment arguments.
 * The inherited button handling checks minimum length, then isLegal, then the confirmation match,
 * and only then calls gotoNext. gotoNext stores the pay password in the arguments, and commit
 * builds the request from those arguments alone. On success the session cookie taken from the
 * response headers is stored, the app is logged in with the returned entity, the gesture error
 * count is reset, and a success dialog finishes the activity.
 */
package com.selratra.vcard.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.VolleyExLog;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.http.data.login.RegisterRequest;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;

import java.util.Map;

//调用接口，保存密码
public class PayPasswordFragment extends SettingPasswordFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configEditText must run after super.onViewCreated, because setHintText and the setters
        // use the edit fields the base class looks up there; calling it earlier would hit null
        // fields.
        configEditText();
        setTitle(R.string.set_pay_password);
    }

    private void configEditText() {
        setHintText(R.string.set_pay_password, R.string.pay_password, R.string.confirm_password);
        // The base setter applies this numeric password input type to both the password field and
        // the confirmation field.
        setEditFieldInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps both fields at six characters; the lower bound comes from the base class's
        // minimum-length check.
        InputFilter[] fArray = { new InputFilter.LengthFilter(6) };
        setEditFieldFilter(fArray);
    }

    @Override
    public void gotoNext(String password) {
        // The arguments bundle already holds what earlier steps set, so storing pay_pas here lets
        // commit read every field from one place; getArguments() must not be null.
        Bundle bundle = getArguments();
        bundle.putString("pay_pas", getPassword());
        commit();
    }

    private void commit() {
        RegisterRequest request = new RegisterRequest();
        Bundle bundle = getArguments();
        request.setCode(bundle.getString("code"));
        // Registration sends no gesture; it is set explicitly to null.
        request.setGesture(null);
        request.setLoginPass(bundle.getString("login_pas"));
        request.setPayPass(bundle.getString("pay_pas"));
        request.setUsername(bundle.getString("username"));
        request.setPhone(bundle.getString("phone"));
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(getActivity(), "/register", request) {

            @Override
            protected Response<CommonResponse<LoginEntity>> parseNetworkResponse(NetworkResponse response) {
                // Volley calls parseNetworkResponse before onResponse, so the cookie is stored
                // before applicationLogin runs; it may be null and is stored as it is.
                Map<String, String> map = response.headers;
                String cookie = map.get("SCARD_SESSION");
                // Only whether a cookie arrived is logged, never its value.
                Log.i(VolleyExLog.TAG, "cookie received = " + (cookie != null));
                VCardAppcation.setCookie(cookie);
                return super.parseNetworkResponse(response);
            }

            @Override
            public void onResponse(CommonResponse<LoginEntity> response) {
                VCardAppcation.getApplication().applicationLogin(response.getData());
                // 注册成功后，默认将手势初始化为0，不用去尝试登陆，所以这里也要执行下初始化
                GestureLockScreen.resetErrorAmout(PayPasswordFragment.this.getActivity());
                DialogUtils.showSuccessDialog(PayPasswordFragment.this.getActivity(), PayPasswordFragment.this.getString(R.string.register_success), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the success dialog finishes the hosting activity, which ends
                        // the registration flow.
                        PayPasswordFragment.this.getActivity().finish();
                    }
                });
            }

        });
    }

    @Override
    public boolean isLegal(String password) {
        // Beyond the numeric keyboard type and the six-character filter, no further content rule
        // applies.
        return true;
    }

    @Override
    protected String getPswLengthIllegalHint() {
        // Replaces the base length-error text that nextStep shows with the pay-password wording.
        return getResources().getString(R.string.pay_psw_hint);
    }

}
