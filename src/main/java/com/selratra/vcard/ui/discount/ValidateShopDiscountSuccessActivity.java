/*
 * Shows the outcome of a coupon write-off from the ShopProjectDiscountEntity passed in the intent.
 * init binds the text views and setData fills them, picking a success or failure label from
 * isSuccess. The hardware back key and the title bar back button follow the same sequence: they
 * send a local "result_success" broadcast, call onBackPressed, then call AppManager's
 * finishAllActivity.
 */
package com.selratra.vcard.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.data.shopProjectDiscountUse.ShopProjectDiscountEntity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.view.NormalTitleView;

public class ValidateShopDiscountSuccessActivity extends BaseActivity{
	
	TextView tv_is_use;
	TextView tv_name;
	TextView tv_card_name;
	TextView tv_card_number;
	TextView tv_time;
	
	/**
	 * This key must match the one used with putExtra in ValidateShopDiscountActivity.
	 */
	public static final String VALIDATE_INFO = "validate_info";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_success);
		init();
		setData();
	}
	
	public void init(){
		tv_is_use = (TextView) findViewById(R.id.tv_is_use);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}
	
	public void setData(){
		ShopProjectDiscountEntity entity = (ShopProjectDiscountEntity) getIntent().getSerializableExtra(VALIDATE_INFO);
		// The entity is used without a null check. isSuccess only picks the label; the shop name,
		// card, number and time fields are shown in either case.
		if(entity.isSuccess()){
			tv_is_use.setText("使用成功");
		}
		else{
			tv_is_use.setText("使用失败");
		}
		tv_name.setText(entity.getShopName());
		tv_card_name.setText(entity.getCardAtivity());
		tv_card_number.setText(entity.getCardUniqueId());
		tv_time.setText(entity.getUserTime());
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The broadcast goes out through LocalBroadcastManager before any activity is closed,
            // so in-app receivers registered for "result_success" are notified.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("result_success"));
            onBackPressed();
            AppManager.getAppManager().finishAllActivity();
        }
        // Returns false for every key, including back after its handling above.
        return false;
	}
	
	@Override
	public View setupTitleBar() {
		NormalTitleView view = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        view.setBackRes(R.drawable.back_white);
        view.setTitleText("使用详情");
        view.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                // Same three steps in the same order as the back key in onKeyDown, so both ways of
                // leaving behave alike.
                LocalBroadcastManager.getInstance(ValidateShopDiscountSuccessActivity.this).sendBroadcast(
                        new Intent("result_success"));
                ValidateShopDiscountSuccessActivity.this.onBackPressed();
                AppManager.getAppManager().finishAllActivity();
            }
        });
        return view;
	}
	
}
