/*
 * Takes a coupon for one of two screens. For the all-activities list, it updates the tapped row.
 * For the meal detail, it copies the returned coupon status and coupon user id into the loaded
 * meal and rebinds the page. Which constructor was used decides the branch, because only one of
 * the two activity fields is set.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponseNew;

/**
 * 领取优惠券（/user/takePnCoupon）：全部活动页更新那一行；套餐详情页记下领到的券并重新绑定
 */
public class TakeCouponTask extends VCardVolleyRequest<WhollyChildResponseNew> {

	/**
	 * Set only by the list constructor, and checked first in onResponse.
	 */
	private WhollyActivity whollyActivity;
	private ProductDetailActivity productActivity;
	private int position;

	public TakeCouponTask(Context context, WhollyActivity activity, String path, Object request, int dialogText, int position) {
		super(context, path, request, dialogText);
		this.whollyActivity = activity;
		this.position = position;
	}

	/**
	 * Meal-detail form, which needs no position because the page shows a single meal.
	 */
	public TakeCouponTask(Context context, ProductDetailActivity activity, String path, Object request, int dialogText) {
		super(context, path, request, dialogText);
		this.productActivity = activity;
	}

	@Override
	public void onResponse(WhollyChildResponseNew response) {
		// A non-null list screen means the list constructor was used.
		if (whollyActivity != null) {
			whollyActivity.updateItem(response, position);
			return;
		}
		WhollyChildEntity taken = response.getData();
		// Requires mealEntity to be loaded already, which MealDetailTask does before the coupon
		// can be taken.
		SetMealEntity meal = productActivity.mealEntity.getMealDetail();
		meal.setCouponStatus(taken.getCouponStatus());
		meal.setCouponUserId(taken.getCouponUserId());
		productActivity.bindMealDetail(productActivity.mealEntity);
	}
}
