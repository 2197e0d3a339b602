/*
 * Shows set meals without pictures by reusing item_set_meal with its image hidden. Its
 * package-level bindText fills in the name and both prices, and EvaluateAdapter calls it too.
 */
package com.selratra.vcard.adapters.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;

/**
 * 全部套餐中没有图片的套餐：只有名称、会员价与原价
 */
public class ProductAdapter extends BaseListAdapter<SetMealEntity> {

	private final Context context;

	public ProductAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set_meal, parent, false);
			// The image is hidden only when a row is inflated; recycled rows come from this same
			// adapter, so they stay hidden.
			convertView.findViewById(R.id.img_pic).setVisibility(View.GONE);
		}
		bindText(context, convertView, getItem(position));
		return convertView;
	}

	/**
	 * Formats both prices with the same shop_detail_price string; the given view must contain
	 * tv_name, tv_price and tv_original_price.
	 */
	static void bindText(Context context, View view, SetMealEntity meal) {
		String format = context.getString(R.string.shop_detail_price);
		((TextView) view.findViewById(R.id.tv_name)).setText(meal.getSetMealName());
		((TextView) view.findViewById(R.id.tv_price)).setText(String.format(format, meal.getScPrice()));
		((TextView) view.findViewById(R.id.tv_original_price)).setText(String.format(format, meal.getOriginalPrice()));
	}
}
