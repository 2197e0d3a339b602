/*
 * Carries the single invite code the user entered, as a string.
 */
package com.selratra.vcard.http.data.invite;

/**
 * Description: 填写邀请码请求（/user/verifyInvite）
 */
public class InvitedRequest {

    private String inviteCode;// 邀请码

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
