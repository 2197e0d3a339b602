/*
 * Holds the two values sent to check an SMS code, the phone number and the code the user entered,
 * both as plain strings.
 */
package com.selratra.vcard.http.data;

/**
 * Description: 校验短信验证码请求（/verifyCode）
 */
public class SmsVerifyRequest {

    private String phone;// 手机号
    private String code;// 短信验证码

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
}
