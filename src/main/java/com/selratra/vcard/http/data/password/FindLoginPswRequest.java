/*
 * Carries the three values for resetting a forgotten login password: the account, the new
 * password, and the SMS code.
 */
package com.selratra.vcard.http.data.password;

/**
 * Description: 重置登录密码请求（/user/resetLoginPass）
 */
public class FindLoginPswRequest {

    private String username;// 用户名（手机号）
    private String loginPass;// 新登录密码
    /**
     * The SMS code is named verifyCode here, while RegisterRequest and FindPayPswRequest name the
     * same kind of value code.
     */
    private String verifyCode;// 短信验证码

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
