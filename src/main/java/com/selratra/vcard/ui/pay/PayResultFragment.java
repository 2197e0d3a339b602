/*
 * Shows the finished order held by PayBillActivity: prices, shop and trade details, an optional
 * coupon card, an activity remark and a follow checkbox for shops not yet followed. All views are
 * bound and filled in one pass from onCreateView, which also makes the host show its complete
 * button. A member price can arrive beforehand through the static handler; when present it
 * replaces the order's own price, saving and bonus figures. The public flag carries the follow
 * choice back to the activity, which reads it when complete is pressed.
 */
package com.selratra.vcard.ui.pay;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.view.GJImageView;
import com.selratra.vcard.view.RoundAngleGJImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 显示合单信息并进行关注确认
 */
public class PayResultFragment extends Fragment {

	private View focusView;
	private TextView name;
	private ImageView image;
	private GJImageView logo;
	private View checkBox;
	private TextView titleStatus;
	private TextView originalPrice;
	/**
	 * Unlike the other views these two are static, and onDestroyView clears them.
	 */
	private static TextView orderPrice;
	private static TextView savedMoney;
	private TextView shopName;
	private TextView tradeDate;
	private TextView currentStatus;
	private TextView payWay;
	private TextView gottenBonus;
	private TextView sales_discounts_tips;
	private TextView sale_name;
	LinearLayout lly_view;
	RoundAngleGJImageView shop_discount_logo_result;
	TextView tv_title_result;
	TextView tv_content_result;
	TextView tv_time_result;
	TextView tv_other_result;
	/**
	 * Follow choice read by PayBillActivity.onMenuClick. It is true by default, flipped by the
	 * checkbox and set false when the shop is already followed.
	 */
	public Boolean flag = true;
	static OrderEntity order;

	static Activity activity;
	/**
	 * Member price text, set by handler message 702 and cleared by 703. Any non-empty value must
	 * parse as a float in showOrderInfo.
	 */
	static String sp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in a static field until onDetach clears it.
		PayResultFragment.activity = activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		orderPrice = null;
		savedMoney = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		PayResultFragment.activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_result, container,
				false);
		initComponents(view);
		// configPage casts the host to PayBillActivity, so this fragment only works inside that
		// activity.
		configPage();
		return view;
	}

	private void configPage() {
		((PayBillActivity) getActivity()).showCompleteBtn();
	}

	/**
	 * Static handler that only records sp. A message therefore affects the page only if it arrives
	 * before showOrderInfo runs.
	 */
	public static Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 702:
				if (msg != null) {
					// obj must be non-null here; its toString() is stored as the member price.
					sp = msg.obj.toString();
				}
				break;
			case 703:
				sp = null;
				break;
			default:
				break;
			}
		}
	};

	private void initComponents(View view) {

		name = (TextView) view.findViewById(R.id.name);
		image = (ImageView) view.findViewById(R.id.image_checkbox);
		logo = (GJImageView) view.findViewById(R.id.logo);
		checkBox = view.findViewById(R.id.checkbox);
		titleStatus = (TextView) view.findViewById(R.id.status);
		originalPrice = (TextView) view.findViewById(R.id.original_price);
		orderPrice = (TextView) view.findViewById(R.id.should_pay_money);
		savedMoney = (TextView) view.findViewById(R.id.saved_money);
		shopName = (TextView) view.findViewById(R.id.shop_name);
		tradeDate = (TextView) view.findViewById(R.id.trade_date);
		currentStatus = (TextView) view.findViewById(R.id.trade_status);
		payWay = (TextView) view.findViewById(R.id.pay_way);
		gottenBonus = (TextView) view.findViewById(R.id.gotten_bonus);
		focusView = view.findViewById(R.id.focus);
		sales_discounts_tips = (TextView) view
				.findViewById(R.id.sales_discount_tips);
		sale_name = (TextView) view.findViewById(R.id.sales_discount_tx);
		lly_view = (LinearLayout) view.findViewById(R.id.lly_view);
		shop_discount_logo_result = (RoundAngleGJImageView) view
				.findViewById(R.id.shop_discount_logo_result);
		tv_title_result = (TextView) view.findViewById(R.id.tv_title_result);
		tv_content_result = (TextView) view
				.findViewById(R.id.tv_content_result);
		tv_title_result = (TextView) view.findViewById(R.id.tv_title_result);
		tv_time_result = (TextView) view.findViewById(R.id.tv_time_result);
		tv_other_result = (TextView) view.findViewById(R.id.tv_other_result);
		showOrderInfo();
	}

	private void showOrderInfo() {

		// The order was set on the host by the waiting fragment's probe and must not be null when
		// this page is built.
		order = ((PayBillActivity) getActivity()).getOrder();
		// Only the first coupon in the list is shown; a null or empty list hides the coupon block.
		if (order.getCouponList() != null && order.getCouponList().size() > 0) {
			lly_view.setVisibility(View.VISIBLE);
			Card mCard = order.getCouponList().get(0);
			shop_discount_logo_result.loadImagePath(mCard.getLogo());
			tv_title_result.setText(mCard.getPartnerName());
			tv_content_result.setText(mCard.getCouponName());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			// Start and end dates are each formatted as yyyy-MM-dd and joined into one range line.
			tv_time_result.setText(sdf.format(mCard.getStartDate()) + "至"
					+ sdf.format(mCard.getEndDate()));
			tv_other_result.setText("已放入商户劵");

		} else {
			lly_view.setVisibility(View.GONE);
		}
		titleStatus.setText(order.getStatus());

		originalPrice
				.setText(String.format(
						getResources().getString(R.string.original_price),
						order.getRealTotalFee()));
		// ORing in the strike-through flag crosses out the original price while keeping the
		// paint's other flags.
		originalPrice.getPaint().setFlags(
				originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// 会员价的显示方式
		if (!TextUtils.isEmpty(sp)) {
			orderPrice.setText(String.format("￥%1$.2f", Float.parseFloat(sp)));
			savedMoney.setText(String.format("省%1$.2f",
					order.getRealTotalFee() - Float.parseFloat(sp)));
			gottenBonus.setText(String.format("%1$.2f", Float.parseFloat(sp)));

		} else {
			orderPrice.setText(String.format(
					getResources().getString(R.string.order_price),
					order.getRealCardFee()));
			savedMoney.setText(String.format(
					getResources().getString(R.string.saved_money),
					order.getRealSavedMoney()));
			gottenBonus.setText("" + order.getGottenBonus());
		}

		shopName.setText(order.getShopName());
		tradeDate.setText(order.getCreateTime());
		currentStatus.setText(order.getStatus());
		payWay.setText(order.getPaywayName());

		// When the activity flag is on, getRemark must be non-null because its toString is
		// displayed.
		if (order.getIsAtvOn()) {
			sales_discounts_tips.setText(order.getRemark().toString());
			sales_discounts_tips.setVisibility(View.VISIBLE);
			sale_name.setVisibility(View.VISIBLE);
		} else {
			sales_discounts_tips.setVisibility(View.GONE);
			sale_name.setVisibility(View.GONE);
		}

		// The checkbox listener is attached only for unfollowed shops. Each tap flips flag and
		// swaps the check image to match.
		if (!order.isFollowed()) {
			focusView.setVisibility(View.VISIBLE);
			name.setText(order.getShopName());
			if (order.getPartnerLogo() != null) {
				logo.loadImagePath(order.getPartnerLogo());
			}

			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flag = !flag;
					if (flag) {
						image.setImageResource(R.drawable.payresult_check);
					} else {
						image.setImageResource(R.drawable.payresult_uncheck);
					}
				}
			});
		} else {
			// For an already followed shop, flag is forced false so completing the page sends no
			// follow request.
			flag = false;
			focusView.setVisibility(View.GONE);
		}

	}

}
