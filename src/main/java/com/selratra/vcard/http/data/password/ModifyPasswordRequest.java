/*
 * One body serves changes to the login password, the pay password and the gesture. The endpoint
 * decides which secret is changed, and the fields are the same for all three.
 */
package com.selratra.vcard.http.data.password;

/**
 * Description: 修改密码请求（/user/changeLoginPass、/user/changePayPass、/user/changeGesture）
 */
public class ModifyPasswordRequest {

    private String username;// 用户名
    private String oldPassword;// 原密码（或原手势）
    /**
     * Nothing here checks that the new value differs from the old one or meets any length rule.
     */
    private String newPassword;// 新密码（或新手势）

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
