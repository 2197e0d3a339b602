package com.selratra.vcard.http.data.pay;

/**
 * Order request. Fields are boxed Integers, so an unset value stays null rather than becoming 0;
 * with no coupon, couponId stays null.
 */
public class OrderRequest {
	private String shopId;
	private Integer baseFee;
	private Integer extraFee;
	private Integer cardFee;
	private Integer couponId;
	public Integer getCouponId() {
		return couponId;
	}
	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}
	/**
	 * @return the cardFee
	 */
	public Integer getCardFee() {
		return cardFee;
	}
	/**
	 * @param cardFee the cardFee to set
	 */
	public void setCardFee(Integer cardFee) {
		this.cardFee = cardFee;
	}
	/**
	 * @return the extraFee
	 */
	public Integer getExtraFee() {
		return extraFee;
	}
	/**
	 * @param extraFee the extraFee to set
	 */
	public void setExtraFee(Integer extraFee) {
		this.extraFee = extraFee;
	}
	/**
	 * @return the baseFee
	 */
	public Integer getBaseFee() {
		return baseFee;
	}
	/**
	 * @param baseFee the baseFee to set
	 */
	public void setBaseFee(Integer baseFee) {
		this.baseFee = baseFee;
	}
	/**
	 * @return the shopId
	 */
	public String getShopId() {
		return shopId;
	}
	/**
	 * @param shopId the shopId to set
	 */
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
