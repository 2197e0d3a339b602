/*
 * Same coupon page as CouponListFragment, but matching cards whose cardClassify is 1.
 */
package com.selratra.vcard.ui.discount.fragment;

/**
 * 优惠券管理的商户券页：与超卡券页相同，列出 cardClassify 为 1 的券
 */
public class MerchantCouponFragment extends CouponListFragment {

	public static MerchantCouponFragment newInstance() {
		return new MerchantCouponFragment();
	}

	@Override
	protected int getCardClassify() {
		return 1;
	}
}
