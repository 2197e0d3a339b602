/*
 * Renders the order from its arguments and, on confirm, pushes PayConfirmFragment onto the back
 * stack so back returns here. yuan formats the amounts for all three payment pages.
 */
package com.selratra.vcard.ui.independentpay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.pay.OrderEntity;

/**
 * 买单明细：消费金额、折扣、优惠和实付金额；“确认支付”进入输入支付密码
 */
public class PayDetailFragment extends Fragment implements View.OnClickListener {

	private OrderEntity order;

	public static PayDetailFragment newInstance(OrderEntity order, boolean fromScan) {
		PayDetailFragment fragment = new PayDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		args.putBoolean("fromScan", fromScan);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_independent_pay_detail, container, false);
		order = (OrderEntity) getArguments().getSerializable("order");
		((TextView) view.findViewById(R.id.tv_detail_shop_name)).setText(order.getShopName());
		((TextView) view.findViewById(R.id.tv_detail_total_fee)).setText(yuan(order.getRealTotalFee()));
		((TextView) view.findViewById(R.id.tv_detail_discount)).setText(
				getString(R.string.independent_pay_discount_value, order.getCardDiscount() * 10));
		((TextView) view.findViewById(R.id.tv_detail_saved)).setText(yuan(order.getRealSavedMoney()));
		((TextView) view.findViewById(R.id.tv_detail_card_fee)).setText(yuan(order.getRealCardFee()));
		view.findViewById(R.id.btn_detail_confirm).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// true adds this step to the back stack, which RetryPayCallback later pops.
		PaymentFragment.showNext(this, PayConfirmFragment.newInstance(order), true);
	}

	/**
	 * Two decimals after a ¥ sign, e.g. 12.5f becomes "¥12.50".
	 */
	static String yuan(float money) {
		return String.format("¥%.2f", money);
	}
}
