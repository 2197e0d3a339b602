/*
 * Base screen for changing a password: binds the old, new and confirmation fields, fills the
 * header and hints from a four-string array resource chosen by the subclass, and validates when
 * the button is clicked. The click checks the old password with confirmOldPassword, then the new
 * password's minimum length, then the confirmation match, and only then calls the subclass's
 * modifyPassword. modifyPasswordToServer lets subclasses send the change to an endpoint path they
 * supply. Its result arrives through the onModifyPasswordToServer and onOperationFail hooks, which
 * are empty by default.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.ModifyPasswordRequest;
import com.selratra.vcard.utils.DialogUtils;
import com.sellato.ui.textview.FButton;

/**
 * 修改密码页面的基类。当前该页面除文案不同外，其他页面逻辑基本一样。因此抽出该类供后续需要修改用户密码时使用。
 * 所以在使用该类的子类时，热关注到getDescriptionId中的4行文本和modifyPassword中的请求功能。
 * 
 */
public abstract class BaseModifyActivity extends BaseNormalTitleActivity implements View.OnClickListener {

    protected EditText mOldPassword;
    protected EditText mNewPassword;
    protected EditText mConfirmPassword;
    protected TextView mResetDescription;
    protected FButton mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        mResetDescription = (TextView) findViewById(R.id.set_log_in);
        mOldPassword = (EditText) findViewById(R.id.old_log_in_password);
        mNewPassword = (EditText) findViewById(R.id.new_log_in_password);
        mConfirmPassword = (EditText) findViewById(R.id.verify_log_in_password);
        mConfirmBtn = (FButton) findViewById(R.id.next_step);

        // Array order: header text, old-password hint, new-password hint, confirmation hint.
        String[] descriptions = getResources().getStringArray(getDescriptionId());
        // A wrong array length stops onCreate with an IllegalArgumentException.
        if (descriptions == null || descriptions.length != 4) {
            throw new IllegalArgumentException("There must have 4 descriptions about reset activity");
        }
        TextPaint tp = mResetDescription.getPaint();
        // Renders the header in fake bold.
        tp.setFakeBoldText(true);
        mResetDescription.setText(descriptions[0]);
        mOldPassword.setHint(descriptions[1]);
        mNewPassword.setHint(descriptions[2]);
        mConfirmPassword.setHint(descriptions[3]);
        // The activity itself handles the click, in onClick below.
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPassword = mOldPassword.getText().toString();
        // If the old password is rejected, PasswordHandler shows the message and nothing else is
        // checked.
        if (!confirmOldPassword(oldPassword)) {
            PasswordHandler.oldPasswordNotMatch(this);
        } else {
            String newPassword = mNewPassword.getText().toString();
            if (!PasswordHandler.checkMinLength(this, newPassword, false)) {
                // Confirming the dialog clears only the new and confirmation fields; the old
                // password stays.
                DialogUtils.showErrorDialog(this, getLengthNotValidHint(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNewPassword.setText("");
                        mConfirmPassword.setText("");
                        mNewPassword.requestFocus();
                    }
                });
            } else {
                String confirmPassword = mConfirmPassword.getText().toString();
                // If the passwords do not match, modifyPassword is not called.
                if (PasswordHandler.checkMatch(this, newPassword, confirmPassword)) {
                    modifyPassword(newPassword);
                }
            }
        }
    }
    
    /**
     * 发起修改密码请求
     * @param pattern 子类需要调用的URI
     */
    public void modifyPasswordToServer(String pattern) {
        ModifyPasswordRequest request = new ModifyPasswordRequest();
        // The username comes from the application, and the old and new passwords are read from the
        // fields when the request is built, not passed in.
        request.setUsername(VCardAppcation.getUsername());
        request.setOldPassword(mOldPassword.getText().toString());
        request.setNewPassword(mNewPassword.getText().toString());
        mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this, pattern, request,R.string.modifying_pw) {

            @Override
            public void onResponse(BaseResponse response) {
                // A successful response is handed to the onModifyPasswordToServer hook.
                BaseModifyActivity.this.onModifyPasswordToServer();
            }

            @Override
            protected void onResponseOperationFail(BaseResponse response) {
                // A business failure reported through onResponseOperationFail is handed to the
                // onOperationFail hook.
                BaseModifyActivity.this.onOperationFail(response);
            }

        });
    }
    
    /**
     * 密码在成功上传服务器后执行的操作
     * 
     */
    public void onModifyPasswordToServer() {
    }
    
    /**
     * 处理业务上的异常
     * @param response 子类的BaseResponse
     */
    public void onOperationFail(BaseResponse response) {
    }
    
    /**
     * 返回修改页面的描述，以说明当前操作，也决定该页面被继承时的表现
     * 
     * @return 4个字符串组成的数组的id
     */
    public abstract int getDescriptionId();

    /**
     * 校验集继承页面输入的旧密码的合法性
     * 
     * @param oldPassword 输入的旧密码
     * @return 合法则返回true，否则返回false
     */
    public abstract boolean confirmOldPassword(String oldPassword);

    /**
     * Receives the new password only after the old-password, length and match checks have all
     * passed.
     */
    public abstract void modifyPassword(String password);

    /**
     * 密码长度不合法的提示信息
     * 
     * @return 密码长度不合法的提示信息
     */
    protected String getLengthNotValidHint() {
        // Default length message; subclasses override it for different wording.
        return getResources().getString(R.string.password_length_illegal);
    }

}
