/*
 * Holds the profile fields sent by the update request, plus an optional new avatar.
 */
package com.selratra.vcard.ui.supercard.data;

/**
 * /card/updateProfile 的资料（UpdateProfileRequest 以 multipart 发送）；avatar 为新头像的 PNG 字节，没有换头像时为 null
 */
public class PersonInfoRequest {

	/**
	 * PNG bytes of a new avatar; null means the avatar is unchanged, and UpdateProfileTask resets
	 * it to null after each successful save.
	 */
	private byte[] avatar;
	private String nickName;
	private String sex;
	private String email;
	private String birthday;

	public byte[] getAvatar() {
		return avatar;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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
}
