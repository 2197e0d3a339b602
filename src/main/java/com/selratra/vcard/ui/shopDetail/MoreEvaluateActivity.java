/*
 * Lists all set meals of a shop in two sections, meals with a picture and meals without. start
 * passes the shop id, and onCreate finds the views and sends a GetAllMealTask for
 * "/shop/getAllMeal" through mHttpUtils. showMeals splits a given list into the two sections,
 * hides an empty section, and attaches adapters and this activity as the click listener. A click
 * opens ProductDetailActivity with the meal id and the shop id.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapters.shop.EvaluateAdapter;
import com.selratra.vcard.adapters.shop.ProductAdapter;
import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailRequest;
import com.selratra.vcard.ui.shoplist.view.ListViewForScrollView;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;

public class MoreEvaluateActivity extends BaseNormalTitleActivity implements AdapterView.OnItemClickListener {

	ListViewForScrollView lvMainPush;
	EvaluateAdapter mainAdapter;
	ProductAdapter noImgAdapter;
	ListViewForScrollView lvNoImg;

	/**
	 * These lists are filled only by showMeals, which appends to them without clearing.
	 */
	ArrayList<SetMealEntity> mainList = new ArrayList<>();
	ArrayList<SetMealEntity> noImgList = new ArrayList<>();
	ArrayList<SetMealEntity> allMeals;
	TextView tvMain, tvOther;

	public static String SHOP_ID_KEY = "shop_id";
	String shopId;

	public static void start(Context context, String shopId){
		Intent intent = new Intent(context, MoreEvaluateActivity.class);
		intent.putExtra(SHOP_ID_KEY, shopId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_evaluate);
		shopId = getIntent().getStringExtra(SHOP_ID_KEY);
		// Any exception from view lookup or building the request is printed and swallowed, leaving
		// the screen open with nothing loaded.
		try {
			initViews();
			loadMeals(shopId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}

	public void loadMeals(String shopId) {
		ShopDetailRequest req = new ShopDetailRequest();
		req.setShopId(shopId);
		// The task gets this activity twice, likely as context and as the target for the result.
		mHttpUtils.execute(new GetAllMealTask(this, this, "/shop/getAllMeal", req));
	}

	public void initViews() {
		lvMainPush = (ListViewForScrollView) findViewById(R.id.lv_main_push);
		lvNoImg = (ListViewForScrollView) findViewById(R.id.lv_no_img);
		tvMain = (TextView) findViewById(R.id.tv_main);
		tvOther = (TextView) findViewById(R.id.tv_other);
	}

	public void showMeals(ArrayList<SetMealEntity> meals) {

		// A meal whose pic is null or empty goes to the no-image list: pics "a.jpg", "" and null
		// give one pictured meal and two without.
		for (int i = 0; i < meals.size(); i++) {
			if (TextUtils.isEmpty(meals.get(i).getPic())) {
				noImgList.add(meals.get(i));
			} else {
				mainList.add(meals.get(i));
			}
		}

		// An empty section hides its header and list, and no adapter or listener is set, so clicks
		// cannot reach that list.
		if (mainList.size() < 1) {
			tvMain.setVisibility(View.GONE);
			lvMainPush.setVisibility(View.GONE);
		} else {
			// Pictured meals use EvaluateAdapter, while the rest use ProductAdapter below.
			mainAdapter = new EvaluateAdapter(this);
			mainAdapter.addMoreItems(mainList);
			lvMainPush.setAdapter(mainAdapter);
			lvMainPush.setOnItemClickListener(this);
		}


		if (noImgList.size() < 1) {
			tvOther.setVisibility(View.GONE);
			lvNoImg.setVisibility(View.GONE);
		} else {
			noImgAdapter = new ProductAdapter(this);
			noImgAdapter.addMoreItems(noImgList);
			lvNoImg.setAdapter(noImgAdapter);
			lvNoImg.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both lists; the parent's id selects the adapter, and position
		// indexes that adapter's items.
		switch (parent.getId()){
			case R.id.lv_main_push:
				ProductDetailActivity.start(this,mainAdapter.getItem(position).getID(),shopId);
				break;
			case R.id.lv_no_img:
				ProductDetailActivity.start(this,noImgAdapter.getItem(position).getID(),shopId);
				break;
		}
	}

	@Override
	public void setTitleView(NormalTitleView view) {
		view.setTitleText(getResources().getString(R.string.more_evaluate));
	}
}
