/*
 * Shows a two-column picker for category objects: the left list holds a LinkedHashMap's Category
 * keys in insertion order, and the right list holds the SubCategory list stored under the selected
 * key. setData must run before any tap, because it creates both adapters, and it shows the first
 * key's subcategories at the start. The listener is called only when a subcategory is tapped, with
 * the selected category and subcategory objects.
 */
package com.selratra.vcard.ui.shoplist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.shoplist.adapter.CategoryListAdapter;
import com.selratra.vcard.ui.shoplist.adapter.SubCategoryListAdapter;
import com.selratra.vcard.ui.shoplist.data.FilterConfigEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商家类别，二级菜单选择View
 */

public class CategoryPopupView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView sortListView;
    private ListView detailListView;
    private CategoryListAdapter sortAdapter;
    private SubCategoryListAdapter detailAdapter;
    /**
     * Lookups in this map use Category's equals and hashCode, and the keys given to the left
     * adapter are the map's own key objects.
     */
    private LinkedHashMap<FilterConfigEntity.Category, List<FilterConfigEntity.SubCategory>> categoryMap;


    public CategoryPopupView(Context context) {
        this(context, null);
    }

    public CategoryPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(android.R.color.white);
        setOrientation(HORIZONTAL);
        // Inflating with this as root places lv_sort and lv_sort_detail directly inside this
        // horizontal layout, so findViewById can find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_popup_second_level, this);

        sortListView = findViewById(R.id.lv_sort);
        detailListView = findViewById(R.id.lv_sort_detail);

        sortListView.setOnItemClickListener(this);
        detailListView.setOnItemClickListener(this);

    }

    public void setData(LinkedHashMap<FilterConfigEntity.Category, List<FilterConfigEntity.SubCategory>> categoryMap) {

        this.categoryMap = categoryMap;

        // Left-column positions follow the map's key order because this list is copied from
        // keySet().
        List<FilterConfigEntity.Category> list = new ArrayList<>(categoryMap.keySet());

        sortAdapter  = new CategoryListAdapter(getContext(), list);
        sortListView.setAdapter(sortAdapter);

        // Precondition: the map must be non-empty, because an empty map fails at list.get(0) and a
        // null map fails at keySet().
        FilterConfigEntity.Category sortName = list.get(0);
        detailAdapter = new SubCategoryListAdapter(getContext(), this.categoryMap.get(sortName));
        detailListView.setAdapter(detailAdapter);

    }

    private CategorySelectListener selectListener;

    public void setOnSelectListener(CategorySelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this listener, so the id of the tapped list decides which branch runs.
        if(parent.getId() == R.id.lv_sort) {
            // Tapping the category that is already selected does nothing, so the current
            // subcategory list and its selection stay as they are.
            if(sortAdapter.getSelectedPosition() != position){
                sortAdapter.setSelectedPosition(position);
                // Changing the category only swaps the right column's data; the listener learns of
                // it through the next subcategory tap.
                detailAdapter.setData(categoryMap.get(sortAdapter.getSelectedItem()));
            }
        } else if(parent.getId() == R.id.lv_sort_detail) {

            // The tapped position is stored first, so getSelectedItem below returns the
            // subcategory that was just tapped.
            detailAdapter.setSelectedPosition(position);

            if(selectListener != null) {
                // Every subcategory is passed on unchanged; no entry is treated as meaning all.
                selectListener.onSubCategorySelected(sortAdapter.getSelectedItem(), detailAdapter.getSelectedItem());
            }
        }

    }

    public interface CategorySelectListener {

        void onSubCategorySelected(FilterConfigEntity.Category sort1, FilterConfigEntity.SubCategory sort2);
    }
}
