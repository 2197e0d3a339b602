/*
 * Collects a total spend and an optional non-discount amount, converts both from yuan to integer
 * fen, and validates them against a shop id read from the launching intent. The static startOrder
 * posts the order and, on success, opens the payment-method screen for a result. When that screen
 * returns FromPayResultCode, the total field is refocused and selected for editing. startOrder
 * takes any activity, so the result goes to whichever activity passed itself in.
 */
package com.selratra.vcard.ui.selfPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.OrderRequest;
import com.selratra.vcard.ui.discount.SelfPayShopDiscountActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 自助买单入口：扫描商户二维码（shopId, from_scan）或在商户详情页（shopId）打开。
 * 用户输入消费总额和不参与优惠的金额，/user/tradeStartbyUser 生成订单后进入
 * SelfPayChildActivity 选择支付方式。
 */
public class SelfPayActivity extends BaseNormalTitleActivity implements View.OnClickListener {

	/**
	 * Request code for the payment screen. onActivityResult matches it together with
	 * FromPayResultCode.
	 */
	public static final int REQUEST_PAY = 10;

	private EditText mBaseFee;
	private EditText mExtraFee;
	private String shopId;
	private boolean isFromScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_pay);
		// 支付结果页的 finishAllActivity() 会一并关闭本页
		AppManager.getAppManager().addActivity(this);
		// Null if the extra is missing; onClick then rejects every attempt.
		shopId = getIntent().getStringExtra("shopId");
		isFromScan = getIntent().getBooleanExtra("from_scan", false);
		mBaseFee = (EditText) findViewById(R.id.edit_base_fee);
		mExtraFee = (EditText) findViewById(R.id.edit_extra_fee);
		findViewById(R.id.btn_self_pay).setOnClickListener(this);
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText(R.string.pay);
	}

	@Override
	public void onClick(View v) {
		// Total in fen. Empty or unparsable text becomes -1 and fails the check below.
		int base = toFen(mBaseFee.getText().toString());
		String extraText = mExtraFee.getText().toString();
		// An empty field means 0, while text that will not parse becomes -1 and is rejected.
		int extra = TextUtils.isEmpty(extraText) ? 0 : toFen(extraText);
		// For example, a total of 50 with 60 non-discount gives 5000 and 6000 and is rejected. A
		// zero total or a missing shop also stops here with a toast.
		if (base <= 0 || extra < 0 || extra > base || TextUtils.isEmpty(shopId)) {
			Toast.makeText(this, R.string.result_input_error, Toast.LENGTH_SHORT).show();
			return;
		}
		OrderRequest request = new OrderRequest();
		request.setShopId(shopId);
		// 不参与优惠的金额包含在消费总额里，baseFee 是参与优惠的部分；实付金额由服务器计算
		request.setBaseFee(base - extra);
		request.setExtraFee(extra);
		startOrder(this, request, isFromScan);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付页选择“修改金额”返回
		if (requestCode == REQUEST_PAY && resultCode == SelfPayShopDiscountActivity.FromPayResultCode) {
			mBaseFee.requestFocus();
			mBaseFee.selectAll();
		}
	}

	/** 元转为分，格式不对时返回 -1 */
	public static int toFen(String yuan) {
		try {
			// For example, " 12.34 " trims and rounds to 1234. "" or "abc" throws and returns -1.
			// Negative text yields a negative value, which onClick treats as invalid.
			return Math.round(Float.parseFloat(yuan.trim()) * 100);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 向服务器生成自助买单订单（金额单位为分），成功后带上订单进入 SelfPayChildActivity，
	 * 其“修改金额”以 FromPayResultCode 返回到 activity 的 onActivityResult（REQUEST_PAY）。
	 */
	public static void startOrder(final Activity activity, final OrderRequest request, final boolean fromScan) {
		HttpUtils.request(new VCardVolleyRequest<CommonResponse<OrderEntity>>(activity,
				HttpUtils.GET_TRADE_USER, request, R.string.commiting_order) {
			@Override
			public void onResponse(CommonResponse<OrderEntity> response) {
				OrderEntity order = response.getData();
				// A missing or invalid order ends the callback without opening the payment screen.
				if (order == null || !order.isValidOrder()) {
					return;
				}
				// getExtraFee may be null, and it is treated as 0 before conversion.
				int extra = request.getExtraFee() == null ? 0 : request.getExtraFee();
				Intent intent = new Intent(activity, SelfPayChildActivity.class);
				intent.putExtra("order_entity", order);
				intent.putExtra("order_money", order.getRealCardFee());
				// For example, a total of 100.00 with 20.00 non-discount was sent as baseFee 8000
				// and extra 2000, so these extras become 80.0 and 20.0. mBase_Fee is therefore the
				// discountable part, not the total.
				intent.putExtra("mBase_Fee", request.getBaseFee() / 100f);
				intent.putExtra("mExtra_Fee", extra / 100f);
				intent.putExtra("from_scan", fromScan);
				activity.startActivityForResult(intent, REQUEST_PAY);
			}
		});
	}
}
