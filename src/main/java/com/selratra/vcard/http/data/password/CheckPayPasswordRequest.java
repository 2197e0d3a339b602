/*
 * Pairs the username with the pay password to verify. The class has setters only and no getters.
 */
package com.selratra.vcard.http.data.password;

/**
 * Description: 校验支付密码请求 (/user/checkPayPass)
 */
public class CheckPayPasswordRequest {
    private String username;// 用户名
    private String payPass;// 支付密码

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPayPass(String payPass) {
        this.payPass = payPass;
    }
}
