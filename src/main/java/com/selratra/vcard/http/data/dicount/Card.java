/*
 * Coupon record with a type, validity dates and hours, amounts in cents and a percentage discount,
 * which computes what a purchase costs after the coupon is applied. A caller first sets the spend
 * through setPayMoney or setPayMoneyAndShopDiscount. getRealyPayMoney then takes either the
 * isFrom_Com path (setCom, raw spend) or the path with the shop discount and extra fee, and
 * compareTo ranks coupons by that result.
 */
package com.selratra.vcard.http.data.dicount;

import java.io.Serializable;
import java.util.Date;

public class Card implements Comparable<Card>, Serializable {
	private static final long serialVersionUID = 10001L;
	private String cardId;
	private int cardType; // 0-满减；1-折扣；2-立减；
	private Date acquireDate;// 领取日期
	private Date startDate;// 开通日期
	private Date endDate;// 结束日期
	private int startHour;// 开始小时
	private int endHour;// 结束小时
	private boolean isFrom_Com = false;

	private String cardAtivity; // 所属活动

	private int isUsed;// 是否使用过

	private int discount;// 折扣 int 0-100(表示0%-100%)
	private int money;// 面值 int (单位分)

	private int conditionMoney;// 满XX减的XX的值int 单位分
	private String remark;
	private String couponCode;// 商户优惠券的券码
	private String validTime;// 有效期说明

	private String partnerName;// 合作商名称
	
	private String couponName;//优惠券名称
	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	private Integer payPrice;//优惠券支付价格
	
	public Integer getPayPrice() {
		return payPrice;
	}
	public float getFloatPayPrice() {
		// Unboxes payPrice, so a null price throws NullPointerException; 1250 gives 12.5.
		return payPrice / 100f;
	}

	public void setPayPrice(Integer payPrice) {
		this.payPrice = payPrice;
	}
	
	private boolean isFree;//优惠券免费支付没有金额
	public boolean isFree() {
		return isFree;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}
	
	private String logo; //商家的标识
	
	private float distance;//距离
	
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getPartnerName() {
		return partnerName;
	}
	
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	private Integer cardClassify;//优惠券分类
	
	
	public Integer getCardClassify() {
		return cardClassify;
	}

	public void setCardClassify(Integer cardClassify) {
		this.cardClassify = cardClassify;
	}
	
	
	private float shopDiscount;
	private int mExtraFee;//其他费用
	
	private int payMoney;// 消费金额

	public int getPayMoney() {
		return payMoney;
	}

	/**
	 * Also sets isFrom_Com, which makes getRealyPayMoney use setCom; shopDiscount and mExtraFee
	 * keep whatever values they had.
	 */
	public void setPayMoney(int payMoney , boolean isFrom_Com) {
		this.payMoney = payMoney;
		this.isFrom_Com = isFrom_Com;
	}
	
	/**
	 * Leaves isFrom_Com unchanged. shopDiscount defaults to 0 and the non-Com path multiplies the
	 * spend by it, so this call is needed before getRealyPayMoney on that path.
	 */
	public void setPayMoneyAndShopDiscount(int payMoney, float shopDiscount , int mExtraFee){
		this.payMoney = payMoney;
		this.shopDiscount = shopDiscount;
		this.mExtraFee = mExtraFee;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCardAtivity() {
		return cardAtivity;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getConditionMoney() {
		return conditionMoney;
	}

	public void setConditionMoney(int conditionMoney) {
		this.conditionMoney = conditionMoney;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public Date getAcquireDate() {
		return acquireDate;
	}

	public void setAcquireDate(Date acquireDate) {
		this.acquireDate = acquireDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public void setCardAtivity(String cardAtivity) {
		this.cardAtivity = cardAtivity;
	}

	// 是否使用过
	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public float getFloatDiscount() {
		// Reads discount as a percentage: 85 gives 0.85.
		return this.discount / 100f;
	}
	public float getFloatDiscountFromInt(){
		// Same field scaled by ten instead: 85 gives 8.5.
		return discount/10f;
	}
	public float getFloatMoney() {
		// Converts cents to whole units: 1999 gives 19.99.
		return this.money / 100f;
	}

	public float getFloatConditionMoney() {
		return this.conditionMoney / 100f;
	}

	public float getRealyPayMoney() {

		float realPayMoney = this.payMoney; //消费金额
		if(isFrom_Com){
			 realPayMoney = setCom(realPayMoney);
		}else{
			// A non-positive spend returns 0 at once, before any shop discount, fee or coupon.
			if(realPayMoney<=0) 
				return 0f;
			
			 // shopDiscount is a multiplier: a spend of 10000 at 0.9 becomes 9000.
			 realPayMoney *= shopDiscount;//计算折扣
			 
			  float saveMoney;//优惠了多少钱
			 switch (cardType) {
					case 0:// 满减
							// The threshold includes the extra fee: 500 + 9000 against
							// conditionMoney 9000 qualifies and gives 9500 - money. Below the
							// threshold, the fee is still added.
							if ((mExtraFee + realPayMoney) >= conditionMoney) {
								realPayMoney = (mExtraFee + realPayMoney) - money;
							} else {
								realPayMoney = mExtraFee + realPayMoney;
							}
						break;
					case 1:// 折扣
								//计算优惠金额
								saveMoney = ((mExtraFee + realPayMoney) * (100 - discount) / 100F);
								
								if(saveMoney > money){
									saveMoney = money;
								}
								
								realPayMoney = (mExtraFee + realPayMoney) - saveMoney;
						break;
					case 2:// 立减
						// No threshold applies, and the result can go below zero: fee 0, spend 300
						// and money 500 give -200.
						realPayMoney = (mExtraFee + realPayMoney) - money;
						break;
					// An unknown cardType returns the shop-discounted spend without adding the
					// extra fee.
					default:
						break;
					}
		}
		
		return realPayMoney;
	}
	/**
	 * Works from the raw payMoney with no shop discount or extra fee. The argument is returned
	 * unchanged only for an unknown cardType.
	 */
	private float setCom(float realPayMoney) {
		switch (cardType) {
			case 0:// 满减
				// A conditionMoney of 0 or less means no minimum spend, so money is always
				// subtracted.
				if (conditionMoney > 0) {
					if (payMoney >= conditionMoney) {
						realPayMoney = payMoney - money;
					} else {
						realPayMoney = payMoney;
					}
				} else {

					realPayMoney = payMoney - money;

				}
				break;
			case 1:// 折扣
				if (conditionMoney > 0) {
					if (payMoney >= conditionMoney) {
						// The multiply and divide are done in int before widening to float, so the
						// saving truncates: 999 at discount 85 gives 999 * 15 / 100 = 149.
						float saveMoney = (payMoney * (100 - discount) / 100);
						if(saveMoney > money){
							saveMoney = money;
						}
						realPayMoney = (payMoney - saveMoney);
					} else {
						realPayMoney = payMoney;
					}
				} else {
					float saveMoney = (payMoney * (100 - discount) / 100);
					if(saveMoney > money){
						saveMoney = money;
					}
					realPayMoney = (payMoney - saveMoney);
				}
				break;
			case 2:// 立减
				realPayMoney = payMoney - money;
				break;
			default:
				break;
			}
		return realPayMoney;
	}

	/**
	 * Non-positive results sort first, smallest magnitude first. Positive results sort ascending,
	 * and ties put the earlier endDate first. Equal non-positive results, or positive ties with
	 * equal endDates, return 0, and a tie with a null endDate throws NullPointerException.
	 */
	@Override
	public int compareTo(Card another) {
		// Each call recomputes both amounts, so both cards must have their spend set before a
		// sort, and the ordering changes if the spend changes.
		float thisRealPayMoney = this.getRealyPayMoney();
		float otherRealPayMoney = another.getRealyPayMoney();
		// Example: results -300, -100 and 200 sort as -100, -300, 200, because non-positive values
		// come first ordered by magnitude.
		if (thisRealPayMoney <= 0) {// 不为正数
			if (otherRealPayMoney > 0) {// 另一个为正数
				return -1;
			} else {// 两个都不为正数就以绝对值为判断
				if (Math.abs(thisRealPayMoney) < Math.abs(otherRealPayMoney)) {
					return -1;
				} else if (Math.abs(thisRealPayMoney) == Math.abs(otherRealPayMoney)) {
					return 0;
				} else {
					return 1;
				}
			}
		} else if (thisRealPayMoney >= 0) {// 为正数
			if (thisRealPayMoney < otherRealPayMoney) {
				return -1;
			} else if (thisRealPayMoney == otherRealPayMoney) {
				// Equal positive amounts fall back to endDate; a null endDate on either card
				// throws NullPointerException here.
				if (this.getEndDate().before(another.getEndDate())) {// 结束时间早的排前面
					return -1;
				}
				if (this.getEndDate().after(another.getEndDate())) {
					return 1;
				}
				return 0;
			} else {
				return 1;
			}
		}

		return 1;
	}
}
