/*
 * Shows two rows that each open WebViewActivity. The card row sets the boolean extra rule_url and
 * the shop row sets shop_rule_local_url, both to true, so only the extra key differs between the
 * two launches. The title bar provides its own text and back handling.
 */
package com.selratra.vcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 用于显示超级卡规则，超级商铺规则
 */
public class RulesActivity extends BaseActivity implements View.OnClickListener{

	LinearLayout lly_card;
	LinearLayout lly_shop;
	
	NormalTitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_rules);
		
		init();
	}
	public void init(){
		lly_card = (LinearLayout) findViewById(R.id.lly_card);
		lly_shop = (LinearLayout) findViewById(R.id.lly_shop);
		
		
		lly_card.setOnClickListener(this);
		lly_shop.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// Ids other than the two rows are ignored.
		switch (view.getId()){
		case R.id.lly_card:
			gotoCardRuleActivity();
			break;
		case R.id.lly_shop:
			goToShopRuleActivity();
			break;
		}
	}
	
	public void goToShopRuleActivity(){
		Intent intent  = new Intent(this, WebViewActivity.class);
		intent.putExtra("shop_rule_local_url", true);
		startActivity(intent);
	}
	private void gotoCardRuleActivity(){
		Intent intent  = new Intent(this, WebViewActivity.class);
		intent.putExtra("rule_url", true);
		startActivity(intent);
	}
	
	@Override
	public View setupTitleBar() {
		// Inflated with no parent and returned from setupTitleBar for BaseActivity to use.
		titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_white);
		titleView.setTitleText("使用规则");
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {

			@Override
			public void onBackClick() {
				// The base listener's back handling runs first, then onBackPressed.
				super.onBackClick();
				RulesActivity.this.onBackPressed();
			}
		});
		return titleView;
	}
}
