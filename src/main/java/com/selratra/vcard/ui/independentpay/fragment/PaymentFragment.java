/*
 * First step of independent pay: loads the shop's name and location, turns the typed amount into
 * an integer fee and creates the order on the server. The returned order goes to PayDetailFragment
 * on the back stack. showNext is the shared helper every pay step uses to swap the next step into
 * the same container.
 */
package com.selratra.vcard.ui.independentpay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.OrderRequest;
import com.selratra.vcard.http.data.shop.ShopDetailEntity;
import com.selratra.vcard.ui.selfPay.SelfPayActivity;
import com.selratra.vcard.ui.shopDetail.fragment.ShopDetailFragment;
import com.selratra.vcard.utils.RequestSender;

/**
 * 自助买单第一步：显示商户，输入消费金额，/user/tradeStartbyUser 生成订单后进入 PayDetailFragment
 */
public class PaymentFragment extends Fragment implements View.OnClickListener {

	private String shopId;
	private boolean fromScan;
	private EditText amountEdit;

	public static PaymentFragment newInstance(String shopId, boolean fromScan) {
		PaymentFragment fragment = new PaymentFragment();
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		args.putBoolean("fromScan", fromScan);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_independent_payment, container, false);
		// Both values come from the arguments set in newInstance.
		shopId = getArguments().getString("shopId");
		fromScan = getArguments().getBoolean("fromScan");
		amountEdit = (EditText) view.findViewById(R.id.edit_pay_amount);
		view.findViewById(R.id.btn_pay_next).setOnClickListener(this);
		final TextView shopName = (TextView) view.findViewById(R.id.tv_pay_shop_name);
		final TextView location = (TextView) view.findViewById(R.id.tv_pay_shop_location);
		// The shop loads asynchronously; the views are final so the callback can fill them.
		ShopDetailFragment.loadShop(getActivity(), shopId, new ShopDetailFragment.ShopLoaded() {
			@Override
			public void onShopLoaded(ShopDetailEntity shop) {
				shopName.setText(shop.getName());
				location.setText(shop.getLocation());
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		int fee = SelfPayActivity.toFen(amountEdit.getText().toString());
		// A zero or negative fee is refused before any request.
		if (fee <= 0) {
			Toast.makeText(getActivity(), R.string.result_input_error, Toast.LENGTH_SHORT).show();
			return;
		}
		OrderRequest request = new OrderRequest();
		request.setShopId(shopId);
		request.setBaseFee(fee);
		// No card fee or coupon id is set, unlike the coupon pay page.
		request.setExtraFee(0);
		RequestSender.send(new VCardVolleyRequest<CommonResponse<OrderEntity>>(getActivity(),
				"/user/tradeStartbyUser", request, R.string.commiting_order) {
			@Override
			public void onResponse(CommonResponse<OrderEntity> response) {
				// Skips when the fragment is detached or the server sent no order.
				if (isAdded() && response.getData() != null) {
					showNext(PaymentFragment.this, PayDetailFragment.newInstance(response.getData(), fromScan), true);
				}
			}
		});
	}

	/** 在同一容器里换上下一步；addToBack 为 true 时返回键可回到本步 */
	static void showNext(Fragment current, Fragment next, boolean addToBack) {
		// current.getId() is the id of the container it was placed in, so next takes its place;
		// addToBack true lets back return to current, false removes the way back.
		android.support.v4.app.FragmentTransaction transaction = current.getFragmentManager()
				.beginTransaction().replace(current.getId(), next);
		if (addToBack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
