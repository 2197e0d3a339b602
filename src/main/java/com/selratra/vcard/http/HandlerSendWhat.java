/*
 * Holds Handler message codes for discount-info results.
 */
package com.selratra.vcard.http;

public class HandlerSendWhat {

	/* 优惠信息相关的消息类型 */
	public static final int PAY_INFO_DISCOUNT = 0X02bE;
	public static final int PAY_NULL_DISCOUNT = 0X02bF;

}
