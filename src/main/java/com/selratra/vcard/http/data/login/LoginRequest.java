/*
 * Holds the username and password for a login attempt. Both fields have setters and no getters.
 */
package com.selratra.vcard.http.data.login;

/**
 * Description: 登录请求 (/login)
 */
public class LoginRequest {
    private String username;// 用户名(手机号)
    private String password;// 登录密码

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
