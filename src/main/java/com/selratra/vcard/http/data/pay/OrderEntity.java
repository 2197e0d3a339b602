/*
 * Describes one payment order: shop and partner details, whole-number amounts, discount and bonus
 * values, coupon list and the chosen payment way. The Real getters divide amounts by 100 for
 * display, and isValidOrder counts an order as valid only when it has a serial number.
 */
package com.selratra.vcard.http.data.pay;

import android.text.TextUtils;

import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.pay.PayWithThirdParty;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderEntity implements Serializable {

	/**
	 * Each payment way pairs a code with a display name; getPayWayCode and getPaywayName return
	 * them.
	 */
	public enum PayWays{
		Alipay("ALIPAY","支付宝支付"), PayWithBalance("BALANCE","超币支付"), WXPay("WXPAY","微信支付");
		String payWayCode;
		PayWithThirdParty.PayActionHandler handler;
		String payName;
		PayWays(String code,String name){
			payWayCode = code;
			payName = name;
		}

		public String getPayWayName() {
			return payName;
		}

		public String getPayWayCode(){
			return this.payWayCode;
		}
	}

	private String shopId;
	private String shopName;
	private String partnerId;
	private String serialNumber;
	private String createTime;
	private String catchline;
	private int totalFee;
	private int cardFee;
	private float cardDiscount;
	/**
	 * A Boolean object, so it stays null when the value was never set.
	 */
	private Boolean isAtvOn;
	/**
	 * Status and payment way start with these defaults and keep them unless a setter or
	 * deserialization replaces them.
	 */
	private String status = "支付成功";
	private float getBonus;
	private boolean isFollowed;
	private PayWays payway = PayWays.PayWithBalance;
	private String partnerLogo;

	private String remark;

	private ArrayList<Card> couponList;

	public ArrayList<Card> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<Card> couponList) {
		this.couponList = couponList;
	}

	public void setPartnerId(String partnerId){
		this.partnerId = partnerId;
	}

	public Boolean getIsAtvOn() {
		return isAtvOn;
	}

	public void setIsAtvOn(Boolean isAtvOn) {
		this.isAtvOn = isAtvOn;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCatchline() {
		return catchline;
	}

	public void setCatchline(String catchline) {
		this.catchline = catchline;
	}

	/**
	 * Reads the name straight from payway, which must not have been set to null.
	 */
	public String getPaywayName(){
			return payway.payName;
	}

	public PayWays getPayWay() {
		return payway;
	}

	public void setPayway(PayWays payway) {
		this.payway = payway;
	}

	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public int getCardFee() {
		return cardFee;
	}

	/**
	 * Total minus card fee, e.g. 1000 - 800 = 200; the result is negative if the card fee is
	 * larger.
	 */
	public int getSavedMoney() {

		return totalFee - cardFee;
	}

	public float getGottenBonus() {
		return getBonus;
	}

	public float getCardDiscount() {
		return cardDiscount;
	}

	/**
	 * TextUtils.isEmpty treats both null and an empty string as missing.
	 */
	public boolean isValidOrder() {
		return !TextUtils.isEmpty(serialNumber);
	}

	/**
	 * Divides by 100 as a float, e.g. 850 becomes 8.5.
	 */
	public float getRealCardFee(){
		return cardFee / 100f;
	};

	public float getRealTotalFee(){
		return totalFee / 100f;
	};

	public float getRealSavedMoney(){
		// Uses the whole-number saving, so 200 becomes 2.0.
		return getSavedMoney() / 100f;
	};

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getPartnerLogo() {
		return partnerLogo;
	}

	public void setPartnerLogo(String partnerLogo) {
		this.partnerLogo = partnerLogo;
	}
}
