package com.selratra.vcard.http.data.invite;

/**
 * Invite state of the user. Booleans default to false and rewards to 0 when they are never set.
 */
public class InviteInfoEntity {
	private boolean hasInvited;
	private String inviteCode;
	private int registReward;
	private int consumeReward;
	private boolean isOpenShare;
	private String shareUrl;

	/**
	 * @return the hasInvited
	 */
	public boolean isHasInvited() {
		return hasInvited;
	}
	/**
	 * @param hasInvited the hasInvited to set
	 */
	public void setHasInvited(boolean hasInvited) {
		this.hasInvited = hasInvited;
	}
	/**
	 * @return the inviteCode
	 */
	public String getInviteCode() {
		return inviteCode;
	}
	/**
	 * @param inviteCode the inviteCode to set
	 */
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	/**
	 * @return the registReward
	 */
	public int getRegistReward() {
		return registReward;
	}
	/**
	 * @param registReward the registReward to set
	 */
	public void setRegistReward(int registReward) {
		this.registReward = registReward;
	}
	/**
	 * @return the consumeReward
	 */
	public int getConsumeReward() {
		return consumeReward;
	}
	/**
	 * @param consumeReward the consumeReward to set
	 */
	public void setConsumeReward(int consumeReward) {
		this.consumeReward = consumeReward;
	}
	/**
	 * @return the isOpenShare
	 */
	public boolean isOpenShare() {
		return isOpenShare;
	}
	/**
	 * @param isOpenShare the isOpenShare to set
	 */
	public void setOpenShare(boolean isOpenShare) {
		this.isOpenShare = isOpenShare;
	}
	/**
	 * @return the shareUrl
	 */
	public String getShareUrl() {
		return shareUrl;
	}
	/**
	 * @param shareUrl the shareUrl to set
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
