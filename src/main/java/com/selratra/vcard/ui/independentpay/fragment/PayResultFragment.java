/*
 * Shows the finished trade and the user's current balance. The shop button replaces this page with
 * the shop's detail page, and onExit broadcasts a local "trade_finish_loading" intent so listeners
 * in this app can refresh.
 */
package com.selratra.vcard.ui.independentpay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.ui.shopDetail.fragment.ShopDetailFragment;

/**
 * 支付结果：商户、实付、节省、所得积分和余额；“查看商户”换成 ShopDetailFragment。
 * 离开时（onExit）通知商户页刷新（trade_finish_loading）。
 */
public class PayResultFragment extends Fragment implements View.OnClickListener {

	private OrderEntity trade;

	public static PayResultFragment newInstance(OrderEntity trade) {
		PayResultFragment fragment = new PayResultFragment();
		Bundle args = new Bundle();
		args.putSerializable("trade", trade);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_independent_pay_result, container, false);
		// The trade comes from the arguments set in newInstance.
		trade = (OrderEntity) getArguments().getSerializable("trade");
		((TextView) view.findViewById(R.id.tv_result_status)).setText(trade.getStatus());
		((TextView) view.findViewById(R.id.tv_result_shop)).setText(trade.getShopName());
		((TextView) view.findViewById(R.id.tv_result_paid)).setText(PayDetailFragment.yuan(trade.getRealCardFee()));
		((TextView) view.findViewById(R.id.tv_result_saved)).setText(PayDetailFragment.yuan(trade.getRealSavedMoney()));
		((TextView) view.findViewById(R.id.tv_result_bonus)).setText(String.valueOf(trade.getGottenBonus()));
		// Reads the balance that PayConfirmFragment stored just before showing this page, divided
		// by 100 like the confirm page.
		if (VCardAppcation.getLoginUser() != null) {
			((TextView) view.findViewById(R.id.tv_result_balance)).setText(
					PayDetailFragment.yuan(VCardAppcation.getLoginUser().getBalance() / 100f));
		}
		view.findViewById(R.id.btn_result_shop).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// false keeps this page off the back stack, so back does not return to the result.
		PaymentFragment.showNext(this, ShopDetailFragment.newInstance(trade.getShopId()), false);
	}

	/**
	 * Needs the fragment attached, since getActivity() supplies the context; the broadcast stays
	 * inside this app.
	 */
	public void onExit() {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("trade_finish_loading"));
	}
}
