/*
 * Shows one bonus product with its credit cost and handles exchanging it. If the user can't afford
 * it, the button is greyed out, shows the shortfall, and tapping it does nothing. A real product
 * goes to BonusAddressActivity for delivery details. Any other product asks for confirmation,
 * posts the order and then refreshes the user's info.
 */
package com.selratra.vcard.ui.bonus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.bonus.BonusEntity;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.GJImageView;
import com.selratra.vcard.view.NormalTitleView;

import java.util.HashMap;

public class BonusItemActivity extends BaseNormalTitleActivity {

	public static final String BONUS_KEY = "bonusKey";

	private BonusEntity bonus = null;
	private GJImageView imageView;
	private TextView bonusCost;
	private TextView description;
	private TextView name;
	private TextView exchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate because setTitleView uses bonus, so it is already set for any
		// title setup the base class does there.
		bonus = (BonusEntity) getIntent().getSerializableExtra(BONUS_KEY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_item);
		findView();
		fillView();
	}

	private void findView() {
		imageView = (GJImageView) findViewById(R.id.imageview);
		bonusCost = (TextView) findViewById(R.id.bonusCost);
		description = (TextView) findViewById(R.id.description);
		name = (TextView) findViewById(R.id.name);
		exchange = (TextView) findViewById(R.id.exchangeBtn);
	}

	private void fillView() {
		imageView.setRatio(1);
		imageView.loadImagePath(bonus.getImageUrl());
		// Credits are cast to int for display, so 99.9 shows as "99积分".
		bonusCost.setText((int) bonus.getCredits() + "积分");
		description.setText(bonus.getDescription());
		name.setText(bonus.getName());
		styleButtonByExchangability();
	}

	private void styleButtonByExchangability() {
		if (!hasEnoughBonusToExchange()) {
			// The shortfall is credits minus balance: 500 credits with 320 in hand gives 180 in
			// the hint. When the product is affordable, the button keeps its layout style.
			exchange.setText(String.format(
					getResources().getString(R.string.can_not_exchange_hint),
					bonus.getCredits() - VCardAppcation.getLoginEntity().getBonus()));
			exchange.setBackgroundResource(R.drawable.can_not_exchange_btn);
		}
	}

	private boolean hasEnoughBonusToExchange() {
		// Compares against the balance cached in the login entity, which updateUserInfo refreshes
		// after an exchange.
		float userBonus = VCardAppcation.getLoginEntity().getBonus();
		return userBonus >= bonus.getCredits();
	}

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(bonus.getName());
	}

	public void exchange(View view) {
		// The same check as the button styling, so tapping an unaffordable product does nothing.
		if (!hasEnoughBonusToExchange()) {
			return;
		}
		if (bonus.isRealProduct()) {
			Intent intent = new Intent(this, BonusAddressActivity.class);
			intent.putExtra(BonusAddressActivity.BONUS_ADDRESS_KEY, bonus);
			startActivity(intent);
		} else {
			exchange();
		}
	}
	
	private void exchange(){
		new HintDialogBuilder(this).setButton(android.R.string.ok, android.R.string.cancel)
		.setCancelable(false)
		.setMessage(getResources().getString(R.string.exchange_chaobi_hint))
		.setDialogListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// -1 is the value of DialogInterface.BUTTON_POSITIVE, so only the OK button places
				// the order. Cancel just closes the dialog.
				if(which==-1){
					doExchange();
				}
				
			}
		})
		.show();
	}

	private void doExchange() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// A virtual product sends only the bonus ID, with no delivery fields.
		param.put("exchangeId", bonus.getId());
		mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this,
				"/user/addExchangeOrder", param) {
			
			@Override
			public void onResponse(BaseResponse response) {
				updateUserInfo();
			}
		});
	}
	
	private void updateUserInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", VCardAppcation.getUsername());
		mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this,
				"/user/cardUserInfo", paramMap, R.string.updating_user_info) {

			@Override
			public void onResponse(CommonResponse<LoginEntity> response) {
				VCardAppcation.getApplication().updateUserInfo(response.getData());
				// After success the user stays on this screen, unlike the address flow, which
				// returns to the list.
				DialogUtils.showSuccessDialog(BonusItemActivity.this, getString(R.string.exchange_success));
				
			}
			
			@Override
			protected void onResponseOperationFail(CommonResponse<LoginEntity> response) {
				DialogUtils.showErrorDialog(BonusItemActivity.this, getResources().getString(R.string.fail_to_update_info));
			}
			
		});
	}
}
