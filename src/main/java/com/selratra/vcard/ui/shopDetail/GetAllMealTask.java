/*
 * Loads all meal packages of a shop. On success it stores them on the evaluation screen and
 * displays them.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDetailNew.SetMealResponse;

/**
 * /shop/getAllMeal：门店的全部套餐
 */
public class GetAllMealTask extends VCardVolleyRequest<SetMealResponse> {

	private final MoreEvaluateActivity activity;

	public GetAllMealTask(Context context, MoreEvaluateActivity activity, String path, Object request) {
		super(context, path, request);
		this.activity = activity;
	}

	@Override
	public void onResponse(SetMealResponse response) {
		// Kept on the screen so later clicks can look up meals by position.
		activity.allMeals = response.getData();
		activity.showMeals(response.getData());
	}
}
