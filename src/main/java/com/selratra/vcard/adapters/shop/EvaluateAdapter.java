/*
 * Shows set meals that have a picture. Each recycled item_set_meal row gets its image from
 * ImageLoader, then ProductAdapter.bindText fills in the name, member price and original price.
 */
package com.selratra.vcard.adapters.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;
import com.selratra.vcard.utils.ImageLoader;

/**
 * 全部套餐中带图片的套餐：图片、名称、会员价与原价
 */
public class EvaluateAdapter extends BaseListAdapter<SetMealEntity> {

	private final Context context;

	public EvaluateAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_set_meal, parent, false);
		}
		SetMealEntity meal = getItem(position);
		ImageLoader.loadImage(context, meal.getPic(), (ImageView) convertView.findViewById(R.id.img_pic));
		// Sharing bindText keeps the text of picture and no-picture meal rows formatted
		// identically.
		ProductAdapter.bindText(context, convertView, meal);
		return convertView;
	}
}
