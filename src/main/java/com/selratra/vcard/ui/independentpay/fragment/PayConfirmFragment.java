/*
 * Shows the order's amount and the user's balance, takes the payment password and sends it with
 * the order's serial number to the trade confirm call. On success the stored user info is
 * refreshed and the result page replaces this one with no back stack entry, so back cannot return
 * to the password step. On an operation failure the password field is cleared.
 */
package com.selratra.vcard.ui.independentpay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.PayResultEntity;
import com.selratra.vcard.utils.RequestSender;

import java.util.HashMap;

/**
 * 确认支付：输入支付密码，用余额支付订单（/user/tradeConfirm），成功后进入 PayResultFragment
 */
public class PayConfirmFragment extends Fragment implements View.OnClickListener {

	private OrderEntity order;
	private EditText passwordEdit;

	public static PayConfirmFragment newInstance(OrderEntity order) {
		PayConfirmFragment fragment = new PayConfirmFragment();
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_independent_pay_confirm, container, false);
		// The order comes from the arguments set in newInstance, so it survives recreation.
		order = (OrderEntity) getArguments().getSerializable("order");
		((TextView) view.findViewById(R.id.tv_confirm_money)).setText(PayDetailFragment.yuan(order.getRealCardFee()));
		// The balance is divided by 100 for display, e.g. 12345 shows as "¥123.45".
		if (VCardAppcation.getLoginUser() != null) {
			((TextView) view.findViewById(R.id.tv_confirm_balance)).setText(getString(R.string.independent_pay_balance,
					PayDetailFragment.yuan(VCardAppcation.getLoginUser().getBalance() / 100f)));
		}
		passwordEdit = (EditText) view.findViewById(R.id.edit_pay_password);
		view.findViewById(R.id.btn_confirm_pay).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String payPass = passwordEdit.getText().toString();
		// An empty password is refused before any request is sent.
		if (TextUtils.isEmpty(payPass)) {
			Toast.makeText(getActivity(), R.string.independent_pay_password_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// tradeId is the order's serial number from the order created in PaymentFragment.
		params.put("tradeId", order.getSerialNumber());
		params.put("payPass", payPass);
		RequestSender.send(new VCardVolleyRequest<CommonResponse<PayResultEntity>>(getActivity(),
				"/user/tradeConfirm", params, R.string.commiting_order) {
			@Override
			public void onResponse(CommonResponse<PayResultEntity> response) {
				PayResultEntity result = response.getData();
				// User info is updated before the isAdded check, so the stored balance changes
				// even if this page has gone.
				VCardAppcation.getApplication().updateUserInfo(result.getUserInfo());
				if (isAdded()) {
					PaymentFragment.showNext(PayConfirmFragment.this, PayResultFragment.newInstance(result.getTrade()), false);
				}
			}

			@Override
			protected void onResponseOperationFail(CommonResponse<PayResultEntity> response) {
				super.onResponseOperationFail(response);
				// Clears the password so the next attempt starts empty.
				passwordEdit.setText("");
			}
		});
	}
}
