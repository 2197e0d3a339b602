/*
 * Feeds one page of a paged category grid. The four-argument constructor copies the full list from
 * the page's first slot onward, and getCount limits the page to pageItemCount entries, or to
 * whatever remains on the last page. The two-argument form has pageItemCount 0 and shows the whole
 * list. Each row holds an icon, a title and a BadgeView whose label depends on iconStatus.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.categoryAndBanner.CategoryChildEntity;
import com.selratra.vcard.view.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridViewViewPagerItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CategoryChildEntity> categoryList;
	/**
	 * index is the zero-based page number and totalSize is the full list length. Both are only set
	 * by the four-argument constructor.
	 */
	private int index;
	private int pageItemCount;
	private int totalSize;

	public GridViewViewPagerItemAdapter(Context context, ArrayList<CategoryChildEntity> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
	}

	public GridViewViewPagerItemAdapter(Context context, ArrayList<CategoryChildEntity> categoryList, int index, int pageItemCount) {
		this.context = context;
		this.index = index;
		this.pageItemCount = pageItemCount;
		this.categoryList = new ArrayList<>();
		totalSize = categoryList.size();
		// Copies everything from index * pageItemCount to the end, not just one page. getCount
		// keeps the grid within the page, so positions past it are never asked for.
		for (int i = index * pageItemCount; i < categoryList.size(); i++) {
			this.categoryList.add(categoryList.get(i));
		}
	}

	@Override
	public int getCount() {
		// With 10 items and 4 per page, size is 2. Pages 0 and 1 return 4, and page 2 returns 10 -
		// 8 = 2. With 8 items, page 1 returns 4 and page 2 would return 0.
		if (pageItemCount == 0) {
			return categoryList.size();
		}
		int size = totalSize / pageItemCount;
		return index == size ? (totalSize - pageItemCount * index) : pageItemCount;
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder iv;
		if (convertView == null) {
			iv = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shoplist_gridview_auto_pager, null);
			iv.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			iv.rll_icon = (RelativeLayout) convertView.findViewById(R.id.rll_icon);
			// The badge is created once per inflated row and attached to rll_icon. Recycled rows
			// reuse it, and updateViews only shows, hides or relabels it.
			iv.badge = new BadgeView(context, iv.rll_icon);
			iv.badge.setTextColor(Color.WHITE);
			iv.badge.setTextSize(8);
			iv.badge.setBadgePosition(6);
			iv.badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.icon_tip_info));
			iv.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(iv);
		} else {
			iv = (ViewHolder) convertView.getTag();
		}
		iv.updateViews(position);

		return convertView;
	}

	class ViewHolder {
		ImageView img_icon;
		RelativeLayout rll_icon;
		BadgeView badge;
		TextView tv_title;

		/**
		 * iconStatus 2 shows a "new product" badge, 3 shows a "big promotion" badge, and any other
		 * value hides it. A recycled row therefore never keeps an old label.
		 */
		protected void updateViews(int position) {
			ImageLoader.getInstance().displayImage(categoryList.get(position).getIconURL(), img_icon);
			tv_title.setText(categoryList.get(position).getIconName());
			if (categoryList.get(position).getIconStatus() == 2) {
				badge.show();
				badge.setText("新品");
			} else if (categoryList.get(position).getIconStatus() == 3) {
				badge.show();
				badge.setText("大促");
			} else {
				badge.hide();
			}

		}
	}
}
