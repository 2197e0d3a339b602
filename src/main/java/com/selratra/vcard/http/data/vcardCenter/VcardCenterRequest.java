/*
 * Holds the user name whose coin balance is requested.
 */
package com.selratra.vcard.http.data.vcardCenter;

/**
 * Description: 超币余额请求（/user/getUserBalance）
 */
public class VcardCenterRequest {

    private String userName;// 用户名

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
