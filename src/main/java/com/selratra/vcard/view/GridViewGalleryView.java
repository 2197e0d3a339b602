/*
 * Lays a list of category entries out as pages of four-column grids in a ViewPager, with a row of
 * dots under it that marks the current page. The list constructor runs three steps in order.
 * initView inflates the pager and dot bar, initDots picks the page size and builds the dots, and
 * setAdapter builds one GridView per page and sizes the pager. currentIndex, which the page
 * listener keeps up to date, turns a tapped cell into an index in the whole list.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.GridViewAutoPager;
import com.selratra.vcard.adapter.GridViewViewPagerItemAdapter;
import com.selratra.vcard.http.data.categoryAndBanner.CategoryChildEntity;

import java.util.ArrayList;

/**
 * 翻页GridView
 */
public class GridViewGalleryView extends LinearLayout {

    public static final String TAG = "GridViewGallery";

    private Context context;

    private ArrayList<CategoryChildEntity> list;

    private ViewPager viewPager;

    private ArrayList<View> list_Views;

    /**
     * initDots replaces the starting 12 with 4 or 8 before any page is built, and viewPager_size,
     * the page count, is also set there.
     */
    private int pageItemCount = 12, viewPager_size;

    private ImageView[] dots;

    /**
     * Page whose dot is lit; setCurDot is what moves it, and with a single page it stays 0.
     */
    private int currentIndex;

    private LinearLayout ll_dot;

    GridViewViewPagerItemAdapter adapter;

    /**
     * Built from XML with no list, so only the pager and dot bar are inflated; no dots, pages or
     * adapter are made.
     */
    public GridViewGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        list = null;
        initView();
    }

    public GridViewGalleryView(Context context, ArrayList<CategoryChildEntity> list) {
        super(context);
        this.context = context;
        this.list = list;
        initView();
        initDots();
        setAdapter();
    }

    public ArrayList<View> getList_Views() {
        return list_Views;
    }

    public GridViewViewPagerItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Needs initDots to have set viewPager_size and pageItemCount first. The pages must be built
     * before the height is set, because building each page measures a cell into totalHeight.
     */
    private void setAdapter() {
        list_Views = new ArrayList<View>();
        for (int i = 0; i < viewPager_size; i++) {
            list_Views.add(getViewPagerItem(i));
        }
        viewPager.setAdapter(new GridViewAutoPager(list_Views));
        LinearLayout.LayoutParams linearParams =  (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        int ll_height = getViewHeight(ll_dot);
        // One cell height for fewer than 8 entries, two otherwise, plus the dot bar's height less
        // 2. For example, cells 120 high, a bar 20 high and 10 entries give 120 * 2 + 18 = 258.
        if (list.size() < 8) {
            linearParams.height = totalHeight + (ll_height - 2 != 0 ? ll_height - 2 : 0);
        } else {
            linearParams.height = totalHeight * 2 + (ll_height - 2 != 0 ? ll_height - 2 : 0);
        }
        viewPager.setLayoutParams(linearParams);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_auto_pager, null);
        viewPager = (ViewPager) view.findViewById(R.id.gv_pager);
        ll_dot = (LinearLayout) view.findViewById(R.id.lly_dots);
        addView(view);
    }

    /**
     * Set anew by each page built, so setAdapter reads the last page's first-cell height.
     */
    int totalHeight = 0;

    private void initDots() {
        // 每页最多显示8个
        pageItemCount = list.size() < 8 ? 1 * 4 : 2 * 4;
        // Rounds up. 10 entries at 8 per page give 10 / 8 + 1 = 2 pages, 6 at 4 per page give 2,
        // and 4 at 4 give 1.
        viewPager_size = list.size() % pageItemCount == 0 ? list.size() / pageItemCount : list.size()
                / pageItemCount + 1;
        if (viewPager_size > 0) {
            ll_dot.removeAllViews();
            if (1 == viewPager_size) {
                ll_dot.setVisibility(View.GONE);
            } else if (1 < viewPager_size) {
                ll_dot.setVisibility(View.VISIBLE);
                for (int i = 0; i < viewPager_size; i++) {
                    ImageView image = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(3, 0, 3, 0);
                    image.setBackgroundResource(R.drawable.circle_no_select);
                    ll_dot.addView(image, lp);
                }
            }
        }

        // 只有一页或没有数据时不需要指示点
        if (viewPager_size <= 1) {
            return;
        }

        dots = new ImageView[viewPager_size];
        for (int i = 0; i < viewPager_size; i++) {
            dots[i] = (ImageView) ll_dot.getChildAt(i);
        }

        currentIndex = 0;
        dots[currentIndex].setBackgroundResource(R.drawable.circle_select);
        // Registered only with two or more pages, so setCurDot never runs while dots is null.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setCurDot(int positon) {
        if (positon < 0 || positon > viewPager_size - 1 || currentIndex == positon) {
            return;
        }

        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.circle_no_select);
        }
        dots[positon].setBackgroundResource(R.drawable.circle_select);
        currentIndex = positon;
    }

    private View getViewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewpager_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_page);
        gridView.setNumColumns(4);
        adapter = new GridViewViewPagerItemAdapter(context, list, position, pageItemCount);
        gridView.setAdapter(adapter);
        setGridViewHeightBasedOnChildren(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell positions count within a page, so the pages before it are added. On page 1
                // with 8 per page, cell 2 is entry 10. An entry with no listener is skipped.
                if(list.get(currentIndex * pageItemCount + position).getOnClickListener() != null){
                	list.get(currentIndex * pageItemCount + position).getOnClickListener().onGvItemClickListener(currentIndex * pageItemCount + position);
                }
            }
        });
        return gridView;
    }

    /**
     * 将GridView的高度设置为单个子项的高度
     *
     * @param gridView
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        GridViewViewPagerItemAdapter listAdapter = (GridViewViewPagerItemAdapter) gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // measure(0, 0) passes unspecified specs, so the first cell reports its natural size, and
        // that size stands for every cell.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0); // 计算子项View 的宽高
        totalHeight = listItem.getMeasuredHeight(); // 取第一个子项的高度

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Returns the width that v reports after being measured with WRAP_CONTENT as both specs.
     * getViewHeight does the same for the height, which setAdapter reads from the dot bar.
     */
    public int getViewWidth(View v) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return v.getMeasuredWidth();
    }

    public int getViewHeight(View v) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return v.getMeasuredHeight();
    }
}
