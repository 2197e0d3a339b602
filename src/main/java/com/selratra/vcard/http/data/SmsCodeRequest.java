/*
 * Body of an SMS verification code request, holding the phone number and the code type. setPhone
 * stores only numbers that pass InputFilterUtils.isLegalPhoneNum, and its return value says
 * whether the number was accepted.
 */
package com.selratra.vcard.http.data;

import com.selratra.vcard.utils.InputFilterUtils;

/**
 * Description: 注册登录短信验证码请求
 */
public class SmsCodeRequest {
    public static final String TYPE_REGISTER = "register";// 注册验证码

    private String phone;// 手机号
    private String type;// 短信验证码类型

    public String getPhone() {
        return phone;
    }

    /**
     * On false the earlier phone value, null at first, is kept.
     */
    public boolean setPhone(String phone) {
        if(InputFilterUtils.isLegalPhoneNum(phone)) {
            this.phone = phone;
            return true;
        }
        return false;
    }

    public String getType() {
        return type;
    }

    /**
     * Named setRequestType rather than setType; it takes any string, and TYPE_REGISTER is the only
     * constant given.
     */
    public void setRequestType(String type) {
        this.type = type;
    }
}
