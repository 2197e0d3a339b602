/*
 * First step of registration: reuses the parent's verify-code screen and adds a login button
 * inflated from a view stub. Once the SMS code checks out, it replaces the panel with the login
 * password step and passes phone, username and code in a new arguments bundle. What the login
 * button does depends on the "entranceActivity" extra of the hosting activity's intent.
 */
package com.selratra.vcard.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.SmsCodeRequest;

/**
 * 注册流程的第一步
 */
public class RegisterFragment extends GetVerifyCodeFragment {

    Button loginBtn;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewStub stub = (ViewStub) view.findViewById(R.id.loginStub);
        // The button is looked up only after the stub is inflated; before inflation it cannot be
        // found.
        stub.inflate();
        loginBtn = (Button) view.findViewById(R.id.login_btn);
        setLoginBtnListener();
        return view;
    }

    private void setLoginBtnListener() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),LoginActivity.class); 
                // If the extra is missing, this is null, and switching on null throws a
                // NullPointerException.
                RegisterActivity.Entrance entranceEnum = ((RegisterActivity.Entrance) getActivity().getIntent().getSerializableExtra("entranceActivity"));
                switch (entranceEnum) {
                    case Dialog:
                    // Dialog and Vcard have no break, so they fall through into Login: they open
                    // LoginActivity with the current username and then also finish this activity,
                    // while Login only finishes.
                    case Vcard:
                        intent.putExtra("isAllow", true);
                        intent.putExtra("isVisitor", false);
                        intent.putExtra("userName", VCardAppcation.getUsername());
                        startActivity(intent);
                    case Login:
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onVerifyCodeCheckedRight() {
        nextFragment(new LoginPasswordFragment());
    }

    @Override
    protected SmsCodeRequest prepareSmsCodeRequest() {
        SmsCodeRequest request = new SmsCodeRequest();
        // Marks the SMS code request as a registration request.
        request.setRequestType("register");
        return request;
    }

    void nextFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", mPhoneNumber.getText().toString());
        // The phone number is used as the username as well.
        bundle.putString("username", mPhoneNumber.getText().toString());
        bundle.putString("code", mVerifyCode.getText().toString());
        fragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace without addToBackStack, so pressing back does not return to this step.
        ft.replace(R.id.register_panel, fragment);
        ft.commit();
    }
}
