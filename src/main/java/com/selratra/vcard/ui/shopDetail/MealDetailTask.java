/*
 * Loads a meal's detail. On success it stores the detail, binds the page, then sets up the image
 * pager.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.productNew.ProductMealResponse;

/**
 * /shop/getMealDetail：保存套餐详情后绑定页面与图片
 */
public class MealDetailTask extends VCardVolleyRequest<ProductMealResponse> {

	private final ProductDetailActivity activity;

	public MealDetailTask(Context context, ProductDetailActivity activity, String path, Object request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(ProductMealResponse response) {
		// Assigned first, because later code such as coupon results reads mealEntity from the
		// activity.
		activity.mealEntity = response.getData();
		activity.bindMealDetail(activity.mealEntity);
		// Runs after binding, so the pager can read the freshly stored detail.
		activity.setupAdPager();
	}
}
