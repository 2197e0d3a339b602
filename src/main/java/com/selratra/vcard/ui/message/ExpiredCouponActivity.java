/*
 * Shows the subset of a user's coupons whose ids arrive as a comma-separated intent extra. start
 * packs the ids under "coupon_list". onCreate finds the list view and asks the server for every
 * coupon of the user through CouponListCallback. showCoupons filters that full list down to the
 * requested ids and binds the result. Tapping a row opens the shop discount page, but only for
 * cards whose classify value is non-zero.
 */
package com.selratra.vcard.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.CouponAdapter;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示过期的优惠券
 *
 */
public class ExpiredCouponActivity extends BaseNormalTitleActivity implements AdapterView.OnItemClickListener {

	private ListView couponListView;
	CouponAdapter couponAdapter;

	public static void start(Context context, String couponIds) {
		Intent intent = new Intent(context, ExpiredCouponActivity.class);
		intent.putExtra("coupon_list", couponIds);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expired_coupon);
		initViews();
		loadCoupons();
	}

	private void initViews() {
		couponListView = (ListView) findViewById(R.id.lv_expired_coupon);
	}

	/**
	 * 加载用户所有的卡券信息
	 */
	private void loadCoupons() {
		mHttpUtils.execute(new CouponListCallback(this, 
				this, "/user/getAllCouponInfo", null, R.string.loading));
	}

	/**
	 * Keeps the order of the ids in the extra and takes the first card that matches each id. Ids
	 * with no match are skipped, and a repeated id adds its card again. Example: the extra "12,7"
	 * with cards 7, 12, 3 gives the rows 12, 7.
	 */
	final void showCoupons(ArrayList<Card> entityList) {
		String idList = getIntent().getStringExtra("coupon_list");
		String[] ids = idList.split(",");
		List<Card> cardList = new ArrayList<Card>(ids.length);
		for (String id : ids) {
			for (int i = 0; i < entityList.size(); i++) {
				if (TextUtils.equals(id, entityList.get(i).getCardId())) {
					cardList.add(entityList.get(i));
					break;
				}
			}
		}
		couponAdapter = new CouponAdapter(this, cardList);
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnItemClickListener(this);
	}

	@Override
	public void setTitleView(NormalTitleView commonTitleView) {
		commonTitleView.setTitleText(R.string.expired_coupon);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openShopDiscount(position);
	}

	private void openShopDiscount(int position) {
		Card entity = couponAdapter.getCard(position);
		// Cards whose classify value is 0 do nothing on tap. Other cards pass their card id,
		// parsed as an integer, to the shop discount page.
		if (entity.getCardClassify().intValue() != 0) {
			ShopDiscountActivity.start(this, "", Integer.valueOf(entity.getCardId()),
					"", "");
		}
	}

}
