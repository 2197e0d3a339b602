/*
 * Shows a city list grouped under letter headers, built on a base class that supplies sortedList,
 * letterMap and pinyinList. getShowedList places one header row before each letter's first city
 * and rewrites letterMap from city indexes to row positions. getItemViewType can then tell a
 * header from a city by position alone. The rebuild runs in the constructor and after every
 * notifyDataSetChanged. A separate search matches cities by name or by pinyin.
 */
package com.selratra.vcard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;

import java.util.ArrayList;

public class AllCitiesListAdapter extends LetterBaseAdapter<String> {

	/**
	 * getViewTypeCount returns VIEW_COUNT, so the list recycles header and city views separately.
	 */
	private static final int TYPE_LETTER = 0;
	private static final int TYPE_CITY = 1;
	private static final int VIEW_COUNT = 2;

	Context mContext;

	/**
	 * Header letters and city names mixed together in display order.
	 */
	private ArrayList<String> showedList;

	public AllCitiesListAdapter(ArrayList<String> list, Context context) {
		super(list);
		getShowedList();
		mContext = context;
	}

	@SuppressWarnings("unchecked")
	private void getShowedList() {
		// With no cities showedList is emptied, so getCount() reports 0.
		if (sortedList.size() != 0) {
			ArrayMap<Character, Integer> newLetterMap = new ArrayMap<Character, Integer>();
			// One row per letter plus one per city.
			int len = letterMap.size() + sortedList.size();

			showedList = new ArrayList<String>(len);

			// i is the row, j the city index and k the next letter; the k-th key of letterMap must
			// be the letter whose first city is reached k-th. Example: letterMap {A:0, B:2} and
			// cities [a1, a2, b1] give rows [A, a1, a2, B, b1] and the new map {A:0, B:3}.
			for (int i = 0, j = 0, k = 0; i < len; i++) {
				if (letterMap.containsValue(j)) {
					Character c = letterMap.keyAt(k);
					showedList.add(String.valueOf(c));
					newLetterMap.put(c, i);
					k++;
					// Extra step for the header row, so the city lands on the row below it.
					i++;
				}
				showedList.add(sortedList.get(j));
				j++;
			}
			// From here on letterMap holds row positions, not city indexes.
			letterMap = newLetterMap;
		} else {
			showedList = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return showedList == null ? 0 : showedList.size();
	}

	@Override
	public Object getItem(int position) {
		// Header rows return null; only city rows have an item.
		Object item = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_LETTER:
			break;
		case TYPE_CITY:
			item = (Object) showedList.get(position);
			break;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View v = null;
		switch (type) {
		case TYPE_LETTER:
			v = getLetterView(position, convertView, parent);
			break;
		case TYPE_CITY:
			v = getCityView(position, convertView, parent);
			break;
		}
		return v;
	}

	private View getCityView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = buildCityView();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.mCity.setText(showedList.get(position));

		// 判断是不是分区的最后一个
		if (getItemViewType(position + 1) == TYPE_LETTER) {
			holder.mLine.setVisibility(View.GONE);
		} else {
			holder.mLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private View buildCityView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.list_item_city, null);

		ViewHolder holder = new ViewHolder();
		holder.mCity = (TextView) convertView.findViewById(R.id.city_name);
		holder.mLine = convertView.findViewById(R.id.line);

		convertView.setTag(holder);
		return convertView;
	}

	private View getLetterView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_city_section, null);
		}

		// The section layout's root is used directly as the TextView that shows the letter.
		TextView v = (TextView) convertView;
		v.setText(showedList.get(position));

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return letterMap.containsValue(position) ? TYPE_LETTER : TYPE_CITY;
	}

	class ViewHolder {
		TextView mCity;
		View mLine;
	}

	@Override
	public boolean hideLetterNotMatch() {
		return true;
	}

	@Override
	public String getItemString(String item) {
		return item;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		getShowedList();
	}

	@Override
	public boolean isSavePinYinList() {
		return true;
	}

	@SuppressLint("DefaultLocale")
	public ArrayList<String> getCitiesByKeyString(String keyString) {
		// pinyinList must line up index for index with sortedList. The else-if adds each city at
		// most once. A key of "bj" is compared as "BJ".
		String s = keyString.toUpperCase();
		ArrayList<String> tempList = new ArrayList<String>();
		for (int i = 0; i < sortedList.size(); i++) {
			String cityName = sortedList.get(i);
			String pinyinString = pinyinList.get(i);
			if (cityName.contains(s)) {
				tempList.add(cityName);
			} else if (pinyinString.contains(s)) {
				tempList.add(cityName);
			}
		}
		return tempList;
	}

}
