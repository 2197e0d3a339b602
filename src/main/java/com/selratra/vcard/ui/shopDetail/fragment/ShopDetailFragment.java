/*
 * Builds a store-detail view from a shop id kept in its arguments and fills in the name, location,
 * hours and phone when the shop request returns. Loading goes through the static loadShop, which
 * any caller with a Context can use. loadShop sends the id with the device's current latitude and
 * longitude to /shopDetail and hands the entity to a ShopLoaded callback. newInstance is the way
 * to create the fragment, because onCreateView reads the id that newInstance stores.
 */
package com.selratra.vcard.ui.shopDetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shop.ShopDetailEntity;
import com.selratra.vcard.http.data.shop.ShopDetailRequest;
import com.selratra.vcard.http.data.shop.ShopDetailResponse;
import com.selratra.vcard.utils.RequestSender;

/**
 * 买单完成后查看的商户信息（/shopDetail）：名称、地址、营业时间、电话
 */
public class ShopDetailFragment extends Fragment {

	/**
	 * Callback for loadShop, invoked only with non-null shop data.
	 */
	public interface ShopLoaded {
		void onShopLoaded(ShopDetailEntity shop);
	}

	/**
	 * Stores the id under "shopId", the key onCreateView reads back.
	 */
	public static ShopDetailFragment newInstance(String shopId) {
		ShopDetailFragment fragment = new ShopDetailFragment();
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is final so the callback can fill its text fields when the response arrives
		// later.
		final View view = inflater.inflate(R.layout.fragment_shop_detail_brief, container, false);
		loadShop(getActivity(), getArguments().getString("shopId"), new ShopLoaded() {
			@Override
			public void onShopLoaded(ShopDetailEntity shop) {
				((TextView) view.findViewById(R.id.tv_brief_name)).setText(shop.getName());
				((TextView) view.findViewById(R.id.tv_brief_location)).setText(shop.getLocation());
				((TextView) view.findViewById(R.id.tv_brief_hours)).setText(shop.getBusinessHours());
				((TextView) view.findViewById(R.id.tv_brief_phone)).setText(shop.getServicePhone());
			}
		});
		return view;
	}

	/** 取商户详情，成功后交给 listener */
	public static void loadShop(Context context, String shopId, final ShopLoaded listener) {
		ShopDetailRequest request = new ShopDetailRequest();
		request.setShopId(shopId);
		request.setLatitude(BaseActivity.getCurrentLocation().getLatitude());
		request.setLongitude(BaseActivity.getCurrentLocation().getLongitude());
		RequestSender.send(new VCardVolleyRequest<ShopDetailResponse>(context, "/shopDetail", request) {
			@Override
			public void onResponse(ShopDetailResponse response) {
				// When data is null the listener is not called, so the caller's view keeps its
				// inflated defaults.
				if (response.getData() != null) {
					listener.onShopLoaded(response.getData());
				}
			}
		});
	}
}
