/*
 * Collects a delivery address for a physical bonus product and places the exchange order. The form
 * is prefilled from the last saved DeliverInfo. confirm copies the fields back, saves them and
 * posts the order with the bonus ID. It then reloads the user's info so the stored balance is
 * current, and on success returns to BonusListActivity.
 */
package com.selratra.vcard.ui.bonus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.bonus.BonusEntity;
import com.selratra.vcard.http.data.bonus.DeliverInfo;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.NormalTitleView;

import java.util.HashMap;

public class BonusAddressActivity extends BaseNormalTitleActivity {

	private EditText receiverName;
	private EditText address;
	private EditText phone;
	private EditText remark;
	private BonusEntity mBonus;
	private DeliverInfo mInfo;
	public final static String BONUS_ADDRESS_KEY = "bonusAddress";

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.bonus_addr_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_addr);
		// Set by BonusItemActivity.exchange for real products. Only its ID is sent with the order.
		mBonus = (BonusEntity) getIntent().getSerializableExtra(BONUS_ADDRESS_KEY);
		mInfo = DeliverInfo.lastDeliverInformation(this);
		findView();
		fillView();
	}

	private void findView() {
		receiverName = (EditText) findViewById(R.id.receiverName);
		address = (EditText) findViewById(R.id.address);
		phone = (EditText) findViewById(R.id.phone);
		remark = (EditText) findViewById(R.id.remark);
	}
	
	/**
	 * Only nonempty saved values are copied in, so empty ones leave the layout's text unchanged.
	 * The remark is never prefilled.
	 */
	private void fillView() {
		if (!TextUtils.isEmpty(mInfo.getReceiverName())) {
			receiverName.setText(mInfo.getReceiverName());
		}
		if (!TextUtils.isEmpty(mInfo.getAddress())) {
			address.setText(mInfo.getAddress());
		}
		if (!TextUtils.isEmpty(mInfo.getPhone())) {
			phone.setText(mInfo.getPhone());
		}
	}

	private void fillDeliverInfo() {
		mInfo.setReceiverName(receiverName.getText().toString());
		mInfo.setPhone(phone.getText().toString());
		mInfo.setAddress(address.getText().toString());
		mInfo.setRemark(remark.getText().toString());
	}


	/**
	 * Saving comes first. If remenberDeliverInfo throws, its message is shown and no order request
	 * is sent.
	 */
	public void confirm(View view) {
		fillDeliverInfo();
		try {
			mInfo.remenberDeliverInfo();
		} catch (Exception e) {
			DialogUtils.showErrorDialog(BonusAddressActivity.this, e.getMessage());
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("exchangeId", mBonus.getId());
		param.put("name", mInfo.getReceiverName());
		param.put("address", mInfo.getAddress());
		param.put("phone", mInfo.getPhone());
		// The remark field is sent under the key "notes".
		param.put("notes", mInfo.getRemark());
		mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this,
				"/user/addExchangeOrder", param) {

			@Override
			public void onResponse(BaseResponse response) {
				// Chained after the order call, so the user info is fetched only after the order
				// request has responded.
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
				DialogUtils.showSuccessDialog(BonusAddressActivity.this, getString(R.string.exchange_product_success), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BonusAddressActivity.this, BonusListActivity.class);
						// CLEAR_TOP brings back an existing BonusListActivity in the task and
						// closes the activities above it, such as the item screen. This screen
						// also finishes itself.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						BonusAddressActivity.this.finish();
					}
				});
				
			}
			
			@Override
			protected void onResponseOperationFail(CommonResponse<LoginEntity> response) {
				// This failure covers only the user-info refresh. The order call before it has
				// already responded.
				DialogUtils.showErrorDialog(BonusAddressActivity.this, getResources().getString(R.string.fail_to_update_info));
			}
			
		});
	}

}
