/*
 * Abstract base for password-entry steps: inflates a form with a hint, a password field, a
 * confirmation field and a next button. Pressing the button runs nextStep, which checks minimum
 * length, then the subclass's isLegal, then the confirmation match when that field is visible, and
 * only then hands the password to the subclass's gotoNext. Subclasses customise the hints, input
 * type, filters and title through setters, which must be called after this class's onViewCreated
 * has bound the views.
 */
package com.selratra.vcard.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.password.PasswordHandler;
import com.selratra.vcard.utils.DialogUtils;

public abstract class SettingPasswordFragment extends Fragment {

    private TextView mHint;
    protected EditText mPassword;
    private EditText mConfirmPassword;
    private Button mNextStep;
    /**
     * Set in onAttach and passed to the PasswordHandler checks in nextStep.
     */
    private Activity mActivity;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity; 
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container is used; the lint warning for this is
        // suppressed.
        return inflater.inflate(R.layout.fragment_password, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHint= (TextView) view.findViewById(R.id.set_password);
        mPassword = (EditText) view.findViewById(R.id.password);
        mConfirmPassword = (EditText) view.findViewById(R.id.confirm_password);
        mNextStep = (Button) view.findViewById(R.id.next_step);
        mNextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        mPassword.requestFocus();
    }

    private void nextStep() {
        String password = mPassword.getText().toString();
        String confirm = mConfirmPassword.getText().toString();
        // On a length failure, confirming the dialog clears both fields and puts focus back on the
        // password field.
        if (!PasswordHandler.checkMinLength(mActivity, password, false)) {
            DialogUtils.showErrorDialog(getActivity(), getPswLengthIllegalHint(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPassword.setText("");
                    mConfirmPassword.setText("");
                    mPassword.requestFocus();
                }
            });
        } else if (!isLegal(password)) {
            // Content rejected by isLegal shows PasswordHandler's dialog and leaves the fields as
            // they are.
            PasswordHandler.showIllegalDialog(mActivity);
        } else if (mConfirmPassword.isShown()) {
            // If checkMatch returns false, gotoNext is not called, and any message comes from
            // PasswordHandler.
            if (PasswordHandler.checkMatch(mActivity, password, confirm)) {
                gotoNext(password);
            }
        } else {
            gotoNext(password);
        }
    }

    /**
     * Takes three string resource ids: the header text, the password hint and the confirmation
     * hint.
     */
    public void setHintText(int resId, int setId, int confirmId) {
        mHint.setText(resId);
        mPassword.setHint(setId);
        mConfirmPassword.setHint(confirmId);
    }
    
    /**
     * Replaces the contents of register_panel without adding to the back stack; the hosting
     * activity's layout must contain that container.
     */
    public void nextFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.register_panel, fragment);
        ft.commit();
    }
    
    /**
     * Reads the field's current text, which matches the gotoNext argument unless the field changed
     * after the click.
     */
    public String getPassword() {
        return mPassword.getText().toString();
    }
    
    public abstract boolean isLegal(String password);
    
    public abstract void gotoNext(String password);

    protected void setConfirmPswFieldInvisible() {
        mConfirmPassword.setVisibility(View.GONE);
    }
    
    /**
     * 设置所需输入密码的样式
     * @param inputType
     */
    protected void setEditFieldInputType(int inputType) {
        mPassword.setInputType(inputType);
        mConfirmPassword.setInputType(inputType);
    }
    
    protected void setEditFieldFilter(InputFilter[] filters) {
        mPassword.setFilters(filters);
        mConfirmPassword.setFilters(filters);
    }
    
    protected void setTitle(int strID) {
        // The cast throws ClassCastException if the host is not a BaseNormalTitleActivity; the
        // null check covers a detached fragment.
        BaseNormalTitleActivity activity = (BaseNormalTitleActivity) getActivity();
        if(activity != null) {
            activity.setTitleViewTitle(strID);
        }
    }
    
    /**
     * Default message for a failed length check; subclasses override it for their own wording.
     */
    protected String getPswLengthIllegalHint() {
        return getResources().getString(R.string.password_length_illegal);
    }
}
