/*
 * Holds just the username whose followed merchants are listed.
 */
package com.selratra.vcard.http.data.follow;

/**
 * Description: 关注列表请求（/user/followList）
 */
public class FollowListRequest {

    private String username;// 用户名

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
