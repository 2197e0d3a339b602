/*
 * Shows a two-column picker: the left list holds a LinkedHashMap's keys in insertion order, and
 * the right list holds the strings stored under the selected key. setData must run before any tap,
 * because it creates both adapters that onItemClick uses, and it fills the right column from the
 * first key. Choices reach the SortSelectListener as a pair of strings, and an empty string stands
 * for all.
 */
package com.selratra.vcard.ui.shoplist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.shoplist.adapter.DetailListAdapter;
import com.selratra.vcard.ui.shoplist.adapter.SortListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 二级菜单的条件选择view
 */

public class BusinessPopupView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView sortListView;
    private ListView detailListView;
    private SortListAdapter sortAdapter;
    private DetailListAdapter detailAdapter;
    /**
     * Kept so that a tap in the left column can look up the matching list for the right column.
     */
    private LinkedHashMap<String, List<String>> categoryMap;


    public BusinessPopupView(Context context) {
        this(context, null);
    }

    public BusinessPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BusinessPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(android.R.color.white);
        setOrientation(HORIZONTAL);
        // Inflating with this as root places lv_area and lv_zone directly inside this horizontal
        // layout, so the findViewById calls below can find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_popup_zone, this);

        sortListView = findViewById(R.id.lv_area);
        detailListView = findViewById(R.id.lv_zone);

        sortListView.setOnItemClickListener(this);
        detailListView.setOnItemClickListener(this);

    }

    public void setData(LinkedHashMap<String, List<String>> categoryMap) {

        this.categoryMap = categoryMap;

        // The copied key list gives left-column positions the same order as the map's insertion
        // order.
        List<String> list = new ArrayList<>(categoryMap.keySet());

        sortAdapter  = new SortListAdapter(getContext(), list);
        sortListView.setAdapter(sortAdapter);

        // Precondition: the map must be non-empty, because an empty map fails at list.get(0) and a
        // null map fails at keySet().
        String sortName = list.get(0);
        detailAdapter = new DetailListAdapter(getContext(), this.categoryMap.get(sortName));
        detailListView.setAdapter(detailAdapter);

    }

    private SortSelectListener selectListener;

    public void setOnSelectListener(SortSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this one listener, so the tapped list's id selects the branch.
        if(parent.getId() == R.id.lv_area) {
            // Tapping the first-level item that is already selected does nothing, so the right
            // column keeps its current selection.
            if(sortAdapter.getSelectedPosition() != position){
                sortAdapter.setSelectedPosition(position);
                // For positions other than 0, choosing a first-level item only refreshes the right
                // column; the listener hears nothing until a second-level entry is tapped.
                detailAdapter.setData(categoryMap.get(sortAdapter.getSelectedItem()));

                if(selectListener != null && position == 0){
                    // 0总是全部
                    selectListener.onSortSelected("", "");
                }

            }
        } else if(parent.getId() == R.id.lv_zone) {

            // The selection is recorded before it is read back, so getSelectedItem below returns
            // the entry that was just tapped.
            detailAdapter.setSelectedPosition(position);

            if(selectListener != null) {
                String condition = detailAdapter.getSelectedItem();
                // An entry labelled 全部 is reported as an empty second value, for example (key,
                // ""); any other entry is passed on as (key, entry).
                if(TextUtils.equals(condition, "全部")) {
                    selectListener.onSortSelected(sortAdapter.getSelectedItem(), "");
                }else {
                    selectListener.onSortSelected(sortAdapter.getSelectedItem(), condition);
                }
            }
        }

    }

    public interface SortSelectListener {
        // sort1为一级选项，sort2为二级选项，空串表示全部
        void onSortSelected(String sort1, String sort2);
    }
}
