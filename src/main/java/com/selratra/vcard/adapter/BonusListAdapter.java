/*
 * Lists bonus gifts grouped by credit cost, with a section row titled by its cost before each
 * group. addMoreItems appends to items and rebuilds costs and the groups from the whole list. The
 * row count is the number of items plus one header per distinct cost. getItemViewType, getItem and
 * getSectionTitle map a flat position onto a group by subtracting each group's size plus one for
 * its header.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.bonus.BonusEntity;
import com.selratra.vcard.view.GJImageView;

import java.util.ArrayList;
import java.util.List;

public class BonusListAdapter extends BaseListAdapter<BonusEntity> {
	/**
	 * groupedBonusLists.get(n) holds the items costing costs.get(n); both lists share indexes and
	 * first-appearance order.
	 */
	private ArrayList<ArrayList<BonusEntity>> groupedBonusLists;
	ArrayList<Float> costs;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	public BonusListAdapter(Context context) {
		super(context);
		groupedBonusLists = new ArrayList<ArrayList<BonusEntity>>();
		costs = new ArrayList<Float>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			// 0 and 1 are TYPE_ITEM and TYPE_SECTION.
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.bonus_item_list, null, false);
				BonusView itemViewHolder = new BonusView();
				itemViewHolder.imageView = (GJImageView) convertView.findViewById(R.id.imageview);
				itemViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				itemViewHolder.description = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(itemViewHolder);
			} else if (type == 1) {
				convertView = mInflater.inflate(R.layout.bonus_list_section, null, false);
				BonusSection sectionViewHolder = new BonusSection();
				sectionViewHolder.cost = (TextView) convertView.findViewById(R.id.cost);
				convertView.setTag(sectionViewHolder);
			}
		}
		if (type == TYPE_ITEM) {
			BonusView itemViewHolder = (BonusView) convertView.getTag();
			itemViewHolder.imageView.setStubImage(R.drawable.default_loading);
			itemViewHolder.imageView.loadImagePath((getItem(position)).getImageUrl());
			itemViewHolder.name.setText(getItem(position).getName());
			itemViewHolder.description.setText(getItem(position).getDescription());
		} else if (type == TYPE_SECTION) {
			BonusSection sectionViewHolder = (BonusSection) convertView.getTag();
			sectionViewHolder.cost.setText(getSectionTitle(position));
		}

		return convertView;
	}

	@Override
	public BonusEntity getItem(int position) {
		int tmpPos = position;
		int i = 0;

		// 跳过前面的分组，i 为所在分组序号（即之前的分区标题数减一）
		while (tmpPos > groupedBonusLists.get(i).size()) {
			tmpPos -= groupedBonusLists.get(i).size() + 1;
			i++;
		}

		// tmpPos is now the row within group i, with 0 as its section row; position 4 gives i = 1
		// and item 0 of that group, so rows always match their sections.
		return groupedBonusLists.get(i).get(tmpPos - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size() + costs.size();
	}

	@Override
	public int getItemViewType(int position) {
		int tmpPos = position;
		int i = 0;

		// With group sizes [2, 3], position 3 reaches exactly 0 and is a section; position 4 goes
		// to 1, then -3, and is an item; position 0 skips the loop and is the first section.
		while (tmpPos > 0) {
			tmpPos -= groupedBonusLists.get(i++).size() + 1;
		}

		return (tmpPos == 0) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// A section row has no item of its own, so it takes no tap.
		return getItemViewType(position) == TYPE_ITEM;
	}

	private String getSectionTitle(int position) {
		int tmpPos = position;
		int i = 0;
		// i ends one past the last group subtracted, which is the index of this section; position
		// 3 with sizes [2, 3] gives i = 1.
		while (tmpPos > 0) {
			tmpPos -= groupedBonusLists.get(i++).size() + 1;
		}
		// Only the integer part of the cost is shown.
		return costs.get(i).intValue() + "分礼品专区";
	}

	@Override
	public void addMoreItems(List<BonusEntity> t) {
		items.addAll(t);
		groupItemByCost();
		notifyDataSetChanged();
	}

	private void groupItemByCost() {
		costs.clear();
		groupedBonusLists.clear();

		// Float equality groups costs exactly, so 100.0 and 100.5 form separate groups, in the
		// order they first appear.
		for (int i = 0; i < items.size(); i++) {
			BonusEntity bonus = items.get(i);
			Float cost = bonus.getCredits();
			if (!costs.contains(cost)) {
				costs.add(cost);
				groupedBonusLists.add(new ArrayList<BonusEntity>());
			}
			int idx = costs.indexOf(cost);
			ArrayList<BonusEntity> aBonusList = groupedBonusLists.get(idx);
			aBonusList.add(bonus);
		}
	}

	public class BonusView {
		GJImageView imageView;
		TextView name;
		TextView description;
	}

	public class BonusSection {
		TextView cost;
	}

}
