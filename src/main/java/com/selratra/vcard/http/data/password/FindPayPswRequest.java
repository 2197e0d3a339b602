/*
 * Sets or resets the pay password for a user, either after an SMS check or through the gesture
 * route.
 */
package com.selratra.vcard.http.data.password;

/**
 * Description: 重置（首次设置）支付密码请求（/user/resetPayPass）
 */
public class FindPayPswRequest {

    private String username;// 用户名
    private String payPass;// 新支付密码
    /**
     * This is left null on the gesture route, and no other field records which route was taken.
     */
    private String code;// 短信验证码，经手势找回时不设置

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
