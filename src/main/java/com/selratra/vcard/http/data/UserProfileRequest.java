/*
 * Profile fields sent when the user edits personal data. Each value is a plain string prepared by
 * the caller.
 */
package com.selratra.vcard.http.data;

/**
 * Description: 修改个人资料请求（/user/updateProfile）
 */
public class UserProfileRequest {

    private String username;// 用户名
    /**
     * The 11-character limit is not enforced here, so the caller must cut or reject longer input.
     */
    private String nickname;// 昵称，最多 11 个字
    private String email;// 邮箱
    /**
     * The date has no zero padding, so the first of March in year Y is written Y-3-1.
     * LoginEntity's birthday uses yyyy-MM-dd instead.
     */
    private String birthday;// 生日，格式 yyyy-M-d
    private String sex;// 性别：男 / 女

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
