/*
 * Pairs the username with the gesture to verify. Both are set through setters, and the class has
 * no getters.
 */
package com.selratra.vcard.http.data.password;

/**
 * Description: 校验手势密码请求 (/user/checkGesture)
 */
public class CheckGesutureRequest {
    private String username;// 用户名
    private String gesture;// 手势密码

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }
}
