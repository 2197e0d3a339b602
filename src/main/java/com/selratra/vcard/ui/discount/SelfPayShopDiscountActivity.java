/*
 * Reads the coupon id, coupon details and project flag from the Intent, fetches the stores the
 * coupon applies to and preselects the first one returned. The amount is either typed by the user
 * or fixed to the coupon's pay price for project coupons. pay() works out the amount charged after
 * the coupon and hands the order to SelfPayActivity.startOrder. Coming back from payment with
 * FromPayResultCode selects the amount field for editing.
 */
package com.selratra.vcard.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.dialog.DiscountShopStoreSelectDialog;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.ShopListDiscountEntity.ShopListDiscountRequest;
import com.selratra.vcard.http.data.ShopStore.ShopStoreEntity;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListEntity;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListResponse;
import com.selratra.vcard.http.data.pay.OrderRequest;
import com.selratra.vcard.http.data.shopDiscountInfo.ShopDiscountInfoEntity;
import com.selratra.vcard.ui.selfPay.SelfPayActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 用券买单（ShopDiscountActivity 的“立即使用”）：满减券（cardType 0）由用户输入消费金额，
 * 项目券头款（is_from_project）按券价 payPrice 付款。在适用门店（/user/getCouponShopList，
 * 默认最近的一家）以 /user/tradeStartbyUser 生成订单，再进入 SelfPayChildActivity 支付。
 * Intent 参数：ShopDiscountActivity.SHOP_DISCOUNT_CODE（券 id，Integer），card_info
 * （ShopDiscountInfoEntity），is_from_project（boolean）。
 */
public class SelfPayShopDiscountActivity extends BaseNormalTitleActivity implements View.OnClickListener,
		DiscountShopStoreSelectDialog.IOnLVItemClickListener {

	/** SelfPayChildActivity 中选择“修改金额”返回时的结果码 */
	public static final int FromPayResultCode = 2;

	/**
	 * Stays -1 when the Intent carries no code; pay() then refuses with an input error.
	 */
	private int couponId = -1;
	private ShopDiscountInfoEntity info;
	private boolean isFromProject;
	private String shopId;
	/**
	 * Null until the store list arrives; the store picker checks it, and pay needs the shopId it
	 * leads to.
	 */
	private ShopStoreListEntity stores;
	private DiscountShopStoreSelectDialog dialog;
	private TextView mShopName;
	private EditText mBaseFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_pay_shop_discount);
		// 支付结果页的 finishAllActivity() 会一并关闭本页
		AppManager.getAppManager().addActivity(this);
		Object code = getIntent().getSerializableExtra(ShopDiscountActivity.SHOP_DISCOUNT_CODE);
		if (code != null) {
			// A code that is not a number throws NumberFormatException here.
			couponId = Integer.valueOf(code.toString().trim());
		}
		info = (ShopDiscountInfoEntity) getIntent().getSerializableExtra("card_info");
		isFromProject = getIntent().getBooleanExtra("is_from_project", false);

		mShopName = (TextView) findViewById(R.id.shop_name);
		mBaseFee = (EditText) findViewById(R.id.edit_base_fee);
		mShopName.setOnClickListener(this);
		findViewById(R.id.btn_self_pay).setOnClickListener(this);
		if (info != null) {
			((TextView) findViewById(R.id.tv_title)).setText(info.getPartnerName());
			((TextView) findViewById(R.id.tv_content)).setText(info.getCardAtivity());
			if (isFromProject && info.getPayPrice() != null) {
				// 项目券头款金额固定
				mBaseFee.setText(String.format("%1$.2f", info.getFloatPayPrice()));
				mBaseFee.setEnabled(false);
			}
		}
		getStores();
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText(R.string.pay);
	}

	private void getStores() {
		ShopListDiscountRequest request = new ShopListDiscountRequest();
		request.setCouponId(couponId);
		// The location is narrowed to float for the request.
		request.setLatitude((float) getCurrentLocation().getLatitude());
		request.setLongitude((float) getCurrentLocation().getLongitude());
		mHttpUtils.performRequest(new VCardVolleyRequest<ShopStoreListResponse>(this,
				"/user/getCouponShopList", request, R.string.loading) {
			@Override
			public void onResponse(ShopStoreListResponse response) {
				stores = response.getData();
				// With no stores the name stays blank and shopId stays null, so pay() rejects the
				// order.
				if (stores != null && stores.getShops() != null && stores.getShops().size() > 0) {
					selectStore(stores.getShops().get(0));
				}
			}
		});
	}

	private void selectStore(ShopStoreEntity store) {
		shopId = store.getShopId();
		mShopName.setText(store.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_name:
			if (stores != null && stores.getShops() != null && stores.getShops().size() > 0) {
				// The current shopId is passed so the dialog can show which store is chosen.
				dialog = new DiscountShopStoreSelectDialog(this, stores.getShops(), shopId);
				dialog.setListener(this);
				dialog.show();
			}
			break;
		case R.id.btn_self_pay:
			pay();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLvItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		if (dialog != null) {
			// The position indexes the dialog's adapter, which is read back to get the store.
			selectStore((ShopStoreEntity) dialog.getAdapter().getItem(position));
		}
	}

	private void pay() {
		int fee = SelfPayActivity.toFen(mBaseFee.getText().toString());
		// Rejects a zero or negative amount, missing coupon details, a missing coupon id or no
		// chosen store.
		if (fee <= 0 || info == null || couponId < 0 || TextUtils.isEmpty(shopId)) {
			Toast.makeText(this, R.string.result_input_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// 满减：达到使用条件时减去券面额；项目券头款按券价支付
		int cardFee = fee;
		// e.g. fee 10000, condition 5000, money 2000 gives cardFee 8000; fee 3000 below the 5000
		// condition keeps cardFee 3000; money above fee clamps cardFee to 0. A null condition
		// counts as 0, so the coupon always applies.
		if (!isFromProject && info.getMoney() != null) {
			int condition = info.getConditionMoney() == null ? 0 : info.getConditionMoney();
			if (fee >= condition) {
				cardFee = Math.max(fee - info.getMoney(), 0);
			}
		}
		OrderRequest request = new OrderRequest();
		request.setShopId(shopId);
		// baseFee keeps the typed amount and cardFee the amount after the coupon; the extra fee is
		// always zero here.
		request.setBaseFee(fee);
		request.setExtraFee(0);
		request.setCardFee(cardFee);
		request.setCouponId(couponId);
		SelfPayActivity.startOrder(this, request, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付页选择“修改金额”返回
		if (requestCode == SelfPayActivity.REQUEST_PAY && resultCode == FromPayResultCode && mBaseFee.isEnabled()) {
			mBaseFee.requestFocus();
			mBaseFee.selectAll();
		}
	}
}
