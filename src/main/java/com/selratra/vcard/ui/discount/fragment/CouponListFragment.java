/*
 * Fetches all of the user's coupons when the view is created, keeps those whose cardClassify
 * matches getCardClassify, orders them by getIsUsed and shows them with an empty-state view.
 * Subclasses change only the class number.
 */
package com.selratra.vcard.ui.discount.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.CouponAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.utils.RequestSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 优惠券管理的一页：用户的超卡券（/user/getAllCouponInfo 中 cardClassify 为 0 的），按状态排列：可使用、已使用、已过期
 */
public class CouponListFragment extends Fragment {

	private ListView listView;
	private View emptyView;

	public static CouponListFragment newInstance() {
		return new CouponListFragment();
	}

	/** 本页列出的券类别：0 超卡券，1 商户券 */
	protected int getCardClassify() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
		listView = (ListView) view.findViewById(R.id.lv_coupon);
		emptyView = view.findViewById(R.id.tv_coupon_empty);
		RequestSender.send(new VCardVolleyRequest<CommonResponse<List<Card>>>(getActivity(), "/user/getAllCouponInfo", null) {
			@Override
			public void onResponse(CommonResponse<List<Card>> response) {
				showCoupons(response.getData());
			}
		});
		return view;
	}

	private void showCoupons(List<Card> all) {
		List<Card> cards = new ArrayList<Card>();
		for (Card card : all) {
			// Boxing the int means a card with a null cardClassify just fails the match instead of
			// throwing.
			if (Integer.valueOf(getCardClassify()).equals(card.getCardClassify())) {
				cards.add(card);
			}
		}
		// Ascending getIsUsed, e.g. values 2, 0, 1 become 0, 1, 2; Collections.sort is stable, so
		// cards with equal values keep the server's order.
		Collections.sort(cards, new Comparator<Card>() {
			@Override
			public int compare(Card a, Card b) {
				return a.getIsUsed() - b.getIsUsed();
			}
		});
		// The response can arrive after the fragment is detached; then nothing is shown.
		if (isAdded()) {
			listView.setAdapter(new CouponAdapter(getActivity(), cards));
			// The empty view appears when the filtered list has no cards.
			listView.setEmptyView(emptyView);
		}
	}
}
