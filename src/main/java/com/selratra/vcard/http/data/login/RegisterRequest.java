/*
 * Request body for the register and SMS login calls. One class serves several endpoints, and each
 * caller sets only the fields its endpoint needs.
 */
package com.selratra.vcard.http.data.login;

/**
 * Description: 注册请求（/register、/registerNew，短信快捷登录也用它）。
 * 未设置的字段为 null，Gson 不输出：/registerNew 只带 phone、code（及 loginPass）
 */
public class RegisterRequest {

    /**
     * On registration the caller copies the phone number here, so username and phone hold the same
     * value.
     */
    private String username;// 用户名，注册时与手机号相同
    private String phone;// 手机号
    private String code;// 短信验证码
    private String loginPass;// 登录密码
    /**
     * The pay password is set only by flows that create one, and /registerNew leaves it null.
     */
    private String payPass;// 支付密码
    /**
     * This stays null, not an empty string, when no gesture is drawn, so it is left out of the
     * JSON instead of being sent empty.
     */
    private String gesture;// 手势密码，未设置手势时为 null

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }
}
