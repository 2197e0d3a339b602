/*
 * Shows one coupon's remark and validity from the Serializable Card passed in the arguments. It
 * then requests the stores where the coupon can be used, sending the device's location, and fills
 * the list with them. Tapping a store swaps in a ShopDetailFragment for that store in the
 * activity's container and adds the swap to the back stack. It also asks the host activity, which
 * must implement CouponCallback, to show the store name as the title.
 */
package com.selratra.vcard.ui.shopDetail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ShopStoreAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListResponse;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.utils.RequestSender;

import java.util.HashMap;

/**
 * 商户优惠券：券的说明与有效期，下列可用此券的门店（/user/getCouponShopList，由近到远）。
 * 选中一家门店后显示该门店的信息（ShopDetailFragment），标题改为门店名，返回时恢复本页标题。
 */
public class CouponFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Implemented by the host activity; onItemClick casts getActivity() to this type, so the host
	 * must implement it.
	 */
	public interface CouponCallback {
		void setTitle(String titleContent);
	}

	/**
	 * Created only when the store list arrives; before that the list has no rows, so no click can
	 * reach it.
	 */
	private ShopStoreAdapter storeAdapter;

	public String getTitle() {
		return getString(R.string.please_select_store);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_merchant_coupon, container, false);
		// The arguments must hold a Card under "shop_discount_info", because the text setters
		// below read from it directly.
		Card card = (Card) getArguments().getSerializable("shop_discount_info");
		((TextView) view.findViewById(R.id.tv_coupon_name)).setText(card.getRemark());
		((TextView) view.findViewById(R.id.tv_coupon_valid)).setText(card.getValidTime());
		final ListView stores = (ListView) view.findViewById(R.id.lv_stores);
		stores.setOnItemClickListener(this);
		// The request carries exactly one coupon key, couponId or couponCode, plus the current
		// latitude and longitude.
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 领取后列表项的券码会被清空，这时按领到的券（cardId 即 couponUserId）查
		if (TextUtils.isEmpty(card.getCouponCode())) {
			params.put("couponId", card.getCardId());
		} else {
			params.put("couponCode", card.getCouponCode());
		}
		params.put("latitude", BaseActivity.getCurrentLocation().getLatitude());
		params.put("longitude", BaseActivity.getCurrentLocation().getLongitude());
		// Each response builds a new adapter from the returned shops, with the hosting activity as
		// the request context.
		RequestSender.send(new VCardVolleyRequest<ShopStoreListResponse>(getActivity(), "/user/getCouponShopList", params) {
			@Override
			public void onResponse(ShopStoreListResponse response) {
				storeAdapter = new ShopStoreAdapter(getActivity(), response.getData().getShops());
				stores.setAdapter(storeAdapter);
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adding to the back stack lets back pop the store detail and return to this coupon page.
		// The title is set right after the transaction is committed.
		getFragmentManager().beginTransaction()
				.replace(R.id.container, ShopDetailFragment.newInstance(storeAdapter.getItem(position).getShopId()))
				.addToBackStack(null).commit();
		((CouponCallback) getActivity()).setTitle(storeAdapter.getItem(position).getName());
	}
}
