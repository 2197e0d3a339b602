/*
 * Renders each followed partner as a row with logo, name and shop count. Under it, one nested row
 * per entry in the partner's activity list is inflated afresh on every bind. Clicks are not
 * handled here. The partner header, the search icon, each nested row and each nested button
 * forward the partner position to one of four listeners set together by setListeners, and nested
 * rows also pass the item index. A caller maps those indexes back through getPartner and
 * getActivityList, and after a claim result calls refreshItem to redraw that partner's row.
 */
package com.selratra.vcard.adapter.followListNew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.common.adapter.ActivityAdapter;
import com.selratra.vcard.http.data.followListNew.PartnerListEntity;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;
import com.selratra.vcard.utils.ImageLoader;

/**
 * 掌柜（新版关注列表）：每个关注的商家一行，商家下列出其活动与优惠券。
 * 点商家进入其全部活动，点搜索查找其门店；点活动查看，点活动的按钮领取或使用。
 * （与旧版门店列表的 adapter.FollowListAdapter 同名，故放在 followListNew 包中）
 */
public class FollowListAdapter extends BaseListAdapter<PartnerListEntity> {

	private final Context context;
	private OnPartnerClickListener onPartnerClickListener;
	private OnActivityItemClickListener onActivityItemClickListener;
	private OnCouponItemClickListener onCouponItemClickListener;
	private OnPartnerActionListener onPartnerActionListener;

	public FollowListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public PartnerListEntity getPartner(int position) {
		return getItem(position);
	}

	/**
	 * The click handlers call these listeners without null checks, so all four must be set,
	 * non-null, before the list can be tapped.
	 */
	public void setListeners(OnPartnerClickListener partner, OnActivityItemClickListener activity,
							 OnCouponItemClickListener coupon, OnPartnerActionListener action) {
		onPartnerClickListener = partner;
		onActivityItemClickListener = activity;
		onCouponItemClickListener = coupon;
		onPartnerActionListener = action;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_follow_partner, parent, false);
		}
		PartnerListEntity partner = getItem(position);
		ImageLoader.loadImage(context, partner.getLogo(), (ImageView) convertView.findViewById(R.id.img_logo));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(partner.getName());
		((TextView) convertView.findViewById(R.id.tv_shop_num)).setText(
				context.getString(R.string.newershop_followed_shops, partner.getShopNum()));
		convertView.findViewById(R.id.lly_partner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPartnerClickListener.openPartnerDetail(position);
			}
		});
		convertView.findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPartnerActionListener.onPartnerSearchClick(v, position);
			}
		});
		LinearLayout activities = (LinearLayout) convertView.findViewById(R.id.lly_activities);
		// A recycled row still holds the previous partner's activity views, so they are cleared
		// first; a partner with three activities then ends with exactly three nested rows.
		activities.removeAllViews();
		for (int i = 0; i < partner.getActivityList().size(); i++) {
			activities.addView(activityRow(activities, position, i, partner.getActivityList().get(i)));
		}
		return convertView;
	}

	/**
	 * Builds one nested activity row. A tap on the row body goes to the coupon listener and a tap
	 * on its button to the activity listener. Both carry the partner and item indexes so the
	 * caller can find the entity.
	 */
	private View activityRow(ViewGroup parent, final int partnerPosition, final int itemPosition, WhollyChildEntity item) {
		View row = mInflater.inflate(R.layout.item_follow_activity, parent, false);
		((TextView) row.findViewById(R.id.tv_content)).setText(item.getRemark());
		((TextView) row.findViewById(R.id.tv_valid_time)).setText(item.getValidTimeStr());
		TextView button = (TextView) row.findViewById(R.id.tv_dole);
		button.setText(ActivityAdapter.buttonText(item));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCouponItemClickListener.onCouponItemClick(v, partnerPosition, itemPosition);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActivityItemClickListener.onActivityItemClick(v, partnerPosition, itemPosition);
			}
		});
		return row;
	}

	/** 领取结果回来后只重画这个商家的一行（不在屏幕上时不用画） */
	public void refreshItem(int partnerPosition, int itemPosition, PullToRefreshListView listView) {
		refreshItem(listView, partnerPosition);
	}

	/**
	 * Receives the partner index when the partner header view is tapped.
	 */
	public interface OnPartnerClickListener {
		void openPartnerDetail(int partnerPosition);
	}

	/**
	 * Receives taps on a nested row's button, with the partner index and the index within that
	 * partner's activity list.
	 */
	public interface OnActivityItemClickListener {
		void onActivityItemClick(View view, int partnerPosition, int itemPosition);
	}

	/**
	 * Receives taps on a nested row's body, with the same pair of indexes as the button listener.
	 */
	public interface OnCouponItemClickListener {
		void onCouponItemClick(View view, int partnerPosition, int itemPosition);
	}

	/**
	 * Receives taps on the search icon, together with the tapped view and the partner index.
	 */
	public interface OnPartnerActionListener {
		void onPartnerSearchClick(View view, int partnerPosition);
	}
}
