package com.selratra.vcard.http.data.invite;

/**
 * Verify result: all invite info fields plus inviteRet, which is 0 when never set.
 */
public class VerifyInviteRstEntity extends InviteInfoEntity {
	private int inviteRet;

	/**
	 * @return the inviteRet
	 */
	public int getInviteRet() {
		return inviteRet;
	}

	/**
	 * @param inviteRet the inviteRet to set
	 */
	public void setInviteRet(int inviteRet) {
		this.inviteRet = inviteRet;
	}
}
