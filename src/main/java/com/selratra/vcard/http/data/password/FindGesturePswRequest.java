/*
 * Resets the gesture password using the pay password to prove identity instead of an SMS code. The
 * username, new gesture and pay password are each set through setters.
 */
package com.selratra.vcard.http.data.password;

/**
 * Description: 以支付密码重设手势密码请求 (/user/resetGesture)
 */
public class FindGesturePswRequest {
    private String username;// 用户名
    private String gesture;// 新手势密码
    private String payPass;// 支付密码

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }
}
