/*
 * Pairs the order produced by a payment with the user login data returned with it, each held in a
 * plain field with a getter and setter.
 */
package com.selratra.vcard.http.data.pay;

import com.selratra.vcard.http.data.login.LoginEntity;

public class PayResultEntity {
	private OrderEntity trade;
	private LoginEntity userInfo;

	public LoginEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(LoginEntity userInfo) {
		this.userInfo = userInfo;
	}

	public OrderEntity getTrade() {
		return trade;
	}

	public void setTrade(OrderEntity trade) {
		this.trade = trade;
	}

}
