/*
 * Shows coupons in two swipeable tabs: the first holds CouponListFragment and the second holds
 * MerchantCouponFragment. start() puts a to_partner flag on the intent, setupViews reads it back,
 * and onCreate then opens on the second tab when the flag is true. Separate listener objects that
 * receive this activity handle title-bar clicks and tab selection.
 */
package com.selratra.vcard.ui.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.TabPagerAdapter2;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.ui.discount.fragment.CouponListFragment;
import com.selratra.vcard.ui.discount.fragment.MerchantCouponFragment;
import com.selratra.vcard.view.NormalTitleView;

public class CouponManageActivity extends BaseActivity {
	boolean toPartner;
	ViewPager viewPager;
	TabLayout tabLayout;
	/**
	 * Titles are paired with fragments by index, so this order must match the addFragment calls in
	 * setupViews.
	 */
	String[] tabTitles = { "超卡劵", "商户劵" };

	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater()
				.inflate(R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_black);
		titleView.setTitleText("优惠劵");
		TextView menu = (TextView) titleView.findViewById(R.id.menu);
		menu.setText(R.string.invitation_rule);
		titleView.setTitleClickListener(new CouponTitleListener(
				this, this));
		return titleView;
	}

	public static void start(Context context, boolean toPartner) {
		Intent intent = new Intent(context, CouponManageActivity.class);
		intent.putExtra("to_partner", toPartner);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_manage);
		setupViews();
		// setupViews must run first because it is what loads toPartner from the intent; before
		// that the field is still false.
		if (toPartner) {
			// Index 1 is MerchantCouponFragment, the second fragment added to the adapter.
			viewPager.setCurrentItem(1);
		}
		PrefsUtils.putBoolean(this, "userInfo", true);
	}

	public void setupViews() {
		toPartner = getIntent().getBooleanExtra("to_partner", false);
		tabLayout = (TabLayout) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.container);
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(2);
		TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager());
		adapter.addFragment(CouponListFragment.newInstance(), tabTitles[0]);
		adapter.addFragment(MerchantCouponFragment.newInstance(), tabTitles[1]);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(new CouponTabSelectedListener(this));
	}
}
