package com.selratra.vcard.http.data.receiveDiscount;

/**
 * data of a ReceiveDiscountResponse (/user/takePnCoupon), e.g.
 * {"discountStatus":3,"discountDetail":{"save":20}}. No code reads it.
 */
public class ReceiveDiscountEntity {

    private int discountStatus;// 领取状态
}
