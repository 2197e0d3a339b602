/*
 * Binds a list of shop branch entities to rows that show name, discount, address and distance,
 * plus a call button, a fold-out discount-rule panel and a link to the shop detail screen. getView
 * recycles rows through a ViewHolder stored in the row tag, and fillView rebinds every field and
 * tag on each call. The adapter is the one click listener for all rows. Each button carries its
 * data in its tag, and onClick dispatches on the view id to dialing, toggling the panel, or
 * starting ShopDetailChildActivity with pageUrl and isNeedLogin passed along.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shop.ShopBranchesEntity;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.ShopDetailChildActivity;
import com.selratra.vcard.utils.PhoneCallUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopBranchesAdapter extends BaseAdapter implements View.OnClickListener{
	private List<ShopBranchesEntity> mShopList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Forwarded unchanged to the detail activity as the url_list_item extra; isNeedLogin likewise
	 * goes out as is_need_login.
	 */
	String pageUrl;
	boolean isNeedLogin;

	public ShopBranchesAdapter(Context context, ArrayList<ShopBranchesEntity> shopList,String pageUrl, boolean  isNeedLogin) {
		this.mShopList = shopList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.pageUrl = pageUrl;
		this.isNeedLogin = isNeedLogin;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never asks for a row and fillView, which
		// indexes mShopList without a null check, is not reached.
		return mShopList == null ? 0 : mShopList.size();
	}

	@Override
	public Object getItem(int position) {
		return mShopList == null ? null : mShopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A recycled convertView already holds the ViewHolder tag set in buildView, so only fresh
		// rows are inflated.
		if (convertView == null)
			view = buildView();
		else
			view = convertView;

		ViewHolder holder = (ViewHolder) view.getTag();
		fillView(position, holder);

		return view;
	}

	private View buildView() {
		View view = mInflater.inflate(R.layout.list_item_shop_branches, null);
		ViewHolder holder = new ViewHolder();
		holder.shopName = (TextView) view.findViewById(R.id.shop_name);
		holder.discount = (TextView) view.findViewById(R.id.discount);
		holder.address = (TextView) view.findViewById(R.id.address);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.btnShowInstruction = view.findViewById(R.id.show_detail);
		holder.btnPhoneCall = (ImageButton) view.findViewById(R.id.make_phone_call);
		holder.shopInstruction = (TextView) view.findViewById(R.id.detail_content);
		holder.btnShowShop = (TextView) view.findViewById(R.id.to_shop);
		holder.instructionLayout = view.findViewById(R.id.detail_layout);
		view.setTag(holder);
		return view;
	}

	private void fillView(int position, ViewHolder holder) {
		ShopBranchesEntity item = mShopList.get(position);
		holder.shopName.setText(item.getName());
		// The discount is multiplied by ten before it fills the supercard_discount format string,
		// so a stored 0.85 is passed as 8.5.
		holder.discount.setText(String.format(mContext.getResources().getString(R.string.supercard_discount), item.getDiscount() * 10));
		holder.address.setText(item.getLocation());
		// A negative distance hides the label with INVISIBLE, which keeps its space in the row;
		// otherwise the formatted value gets a km suffix.
		if(item.getDistance() < 0)
			holder.distance.setVisibility(View.INVISIBLE);
		else {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(item.getFormatDistance() + "km");
		}
		holder.shopInstruction.setText(item.getDiscountRule());
		// Tags and listeners are set on every bind because a recycled row would otherwise keep the
		// phone number, panel or entity of the row it last showed.
		holder.btnPhoneCall.setTag(item.getServicePhone());
		holder.btnPhoneCall.setOnClickListener(this);
		holder.btnShowInstruction.setTag(holder.instructionLayout);
		holder.btnShowInstruction.setOnClickListener(this);
		holder.btnShowShop.setTag(item);
		holder.btnShowShop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id tells which button was pressed, and the tag that fillView set on that button
		// supplies its data.
		switch (v.getId()) {
		case R.id.make_phone_call:
			makeCall((String) v.getTag());
			break;
		case R.id.show_detail:
			showDetailLayout(v);
			break;
		case R.id.to_shop:
			goToShop(v);
			break;

		default:
			break;
		}
	}

	private void makeCall(String phoneNum) {
		PhoneCallUtils.makeCall(mContext, phoneNum);
	}

	private void showDetailLayout(View view) {
		View v = (View) view.getTag();
		// The arrow is looked up inside the clicked show_detail view, while the panel to toggle
		// comes from that view's tag.
		ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
		Animation animation;
		// isShown is true only when the panel and all its ancestors are visible. A shown panel is
		// hidden with the rotate-down animation; otherwise it is revealed with rotate-up.
		if (v.isShown()) {
			animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_point_down_anim);
			v.setVisibility(View.GONE);
		} else {
			animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_point_up_anim);
			v.setVisibility(View.VISIBLE);
		}
		arrow.startAnimation(animation);
	}

	private void goToShop(View view) {
		Intent intent = new Intent(mContext, ShopDetailChildActivity.class);
		// The tag holds the row's entity from fillView; it goes out as the shop extra, and its
		// category as get_category.
		ShopListItem item = (ShopListItem) view.getTag();
		intent.putExtra("shop", item);
		intent.putExtra("url_list_item", pageUrl);
		intent.putExtra("is_need_login", isNeedLogin);
		intent.putExtra("get_category", item.getCategory());
		mContext.startActivity(intent);
	}

	class ViewHolder {
		TextView shopName;
		TextView discount;
		TextView address;
		TextView distance;
		View btnShowInstruction;
		ImageButton btnPhoneCall;
		TextView shopInstruction;
		TextView btnShowShop;
		View instructionLayout;
	}
}
