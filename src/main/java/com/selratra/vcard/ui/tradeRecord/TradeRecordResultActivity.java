/*
 * Detail screen for one payment or recharge, passed in as a serialized TradesItem together with a
 * flag that selects which fee and payment code fields to read. onCreate looks up the views first,
 * then fills them from the intent. Cent amounts are divided by 100 and shown with two decimals,
 * and the original price is drawn struck through. The title bar's back button returns to the
 * previous screen.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.data.TradesItem;
import com.selratra.vcard.view.NormalTitleView;

public class TradeRecordResultActivity extends BaseActivity {
	private TextView titleStatus;
	private TextView orderPrice;
	private TextView originalPrice;
	private TextView savedMoney;
	private TextView shopName;
	private TextView tradeDate, currentStatus;
	private TextView gottenBonus;
	private TextView payWay;
	View focus;
	NormalTitleView titleView;
	TradesItem tradesItem;
	String pay_Way;
	/**
	 * Amount in currency units after dividing cents by 100. It stays -1 when no record extra is
	 * present.
	 */
	float is_Order_Price = -1;
	boolean isFromOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_result);
		// init has to run first, because showInfo writes to the views that init looks up.
		init();
		showInfo();
	}

	public void init() {
		titleStatus = (TextView) findViewById(R.id.status);
		originalPrice = (TextView) findViewById(R.id.original_price);
		orderPrice = (TextView) findViewById(R.id.should_pay_money);
		savedMoney = (TextView) findViewById(R.id.saved_money);
		shopName = (TextView) findViewById(R.id.shop_name);
		tradeDate = (TextView) findViewById(R.id.trade_date);
		currentStatus = (TextView) findViewById(R.id.trade_status);
		payWay = (TextView) findViewById(R.id.pay_way);
		gottenBonus = (TextView) findViewById(R.id.gotten_bonus);
		focus = findViewById(R.id.focus);
		focus.setVisibility(View.GONE);
	}

	public void showInfo() {
		// The record comes in the "record_info" extra. If it is missing, every view keeps its
		// layout default.
		tradesItem = (TradesItem) getIntent().getSerializableExtra(
				"record_info");
		isFromOther = getIntent()
				.getBooleanExtra("record_recharge", false);
		if (tradesItem != null) {
			try {
				// For a recharge, the shop name is replaced with the recharge label, and the
				// amount and payment label come from the recharge fields.
				if (isFromOther) {
					tradesItem.setShopName("超币充值");
					is_Order_Price = Float.parseFloat(Long
							.toString(tradesItem.getRechargeFee())) / 100;
					pay_Way = getPayWay(tradesItem.getRechargeType());
				} else {
					is_Order_Price = Float.parseFloat(Long
							.toString(tradesItem.getTotalFee())) / 100;
					pay_Way = getPayWay(tradesItem.getPayway());
				}
				orderPrice.setText(String.format("￥%1$.2f", is_Order_Price));
				payWay.setText(pay_Way);
				shopName.setText(tradesItem.getShopName());

				titleStatus.setText("支付成功");

				// priceMonth is parsed from its string form as cents. For example, 2000 shows as
				// an original price of 20.00.
				originalPrice.setText(String.format("原价%1$.2f", Float
						.parseFloat(tradesItem.getPriceMonth().toString()) / 100));

				// The bitwise OR adds strike-through while keeping the paint flags that are
				// already set.
				originalPrice.getPaint().setFlags(
						originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				savedMoney.setText(String.format("省%1$.2f", Float
						.parseFloat(tradesItem.getSaveMoney()) / 100));

				tradeDate.setText(tradesItem.getCreateTime());
				// The trade_status view receives the serial number.
				currentStatus.setText(tradesItem.getSerialNumber());

				gottenBonus.setText(String.format("%1$.2f",
						tradesItem.getGetBonus()));
			} catch (NumberFormatException e) {
				// If a parse fails, the setText calls after it are skipped, and the views set
				// before it keep their new values.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tests the substrings in order and returns the first match. Three bonus codes share one
	 * label.
	 */
	public String getPayWay(String type) {
		if (type.contains("ALIPAY")) {
			return "支付宝支付";
		} else if (type.contains("WXPAY")) {
			return "微信支付";
		} else if (type.contains("CHAOBI")) {
			return "超币支付";
		} else if (type.contains("EXCHANGE")) {
			return "积分兑换";
		} else if (type.contains("ACTIVITY")) {
			return "活动充值";
		} else if (type.contains("INVITE")) {
			return "邀请奖励";
		} else if (type.contains("PROMOTER_REGISTER_BONUS")) {
			return "邀请奖励";
		} else if (type.contains("PROMOTER_CONSUME_BONUS")) {
			return "邀请奖励";
		} else if (type.contains("PROMOTER_RECHARGE")) {
			return "推广员兑换";
		} else {
			return "其他";
		}
	}

	@Override
	public View setupTitleBar() {
		titleView = (NormalTitleView) getLayoutInflater().inflate(
				R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_white);
		titleView.setTitleText("交易详情");
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				// Runs the listener's own back handling, then the activity's normal back
				// behaviour.
				super.onBackClick();
				TradeRecordResultActivity.this.onBackPressed();
			}
		});
		return titleView;
	}
}
