/*
 * Holds the nested payInfo object of a WeChat pay parameter reply and exposes its fields through
 * flat getters. Each getter reads payInfo directly, so payInfo must have been filled before any
 * getter is called.
 */
package com.selratra.vcard.http.data.pay;

public class LocalWXPayEntity {
	/**
	 * {"payInfo":{"partnerid":"00000000","prepayid":"0000000000","noncestr":"xxxxxxx",
	"timestamp":"0000000000","iosSign":"xxxxx","appid":"YOUR_WX_APP_ID"}}
	 */
	private PayEntity payInfo;

	public String getPartnerid() {
		return payInfo.partnerid;
	}

	public String getPrepayid() {
		return payInfo.prepayid;
	}

	public String getNoncestr() {
		return payInfo.noncestr;
	}

	public String getTimestamp() {
		return payInfo.timestamp;
	}

	/**
	 * The signature is taken from the iosSign field.
	 */
	public String getSign() {

		return payInfo.iosSign;
	}

	public String getAppId() {
		return payInfo.appid;
	}

	class PayEntity {
		String partnerid;
		String prepayid;
		String noncestr;
		String timestamp;
		String iosSign;
		String appid;
	}
}
