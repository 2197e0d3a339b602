/*
 * Arranges child views left to right and starts a new row when the next child would cross the
 * right padding, with fixed gaps between tags and between rows and a cap on height. Children come
 * from a ListAdapter: setAdapter registers an observer whose onChanged rebuilds every tag view,
 * and each tag's click goes to the TagClickListener with its adapter position. onMeasure and
 * onLayout step through the children with matching wrap tests, so the rows that are placed fit the
 * measured size.
 */
package com.selratra.vcard.ui.shoplist.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 标签流式布局
 */

public class FlowTagLayout extends ViewGroup {

    /**
     * 控件之间的垂直间距
     */
    private float verticalSpacing;
    /**
     * 控件之间的水平间距
     */
    private float horizontalSpacing;
    /**
     * tag的adapter
     */
    ListAdapter adapter;
    /**
     * Upper limit on the measured height, set to 136dp in the constructor; rows below it extend
     * past the view's measured height.
     */
    private int maxHeight;
    /**
     * tag的点击监听器
     */
    TagClickListener tagClickListener;
    /**
     * 数据变化的监听器
     */
    AdapterDataObserver dataObserver;

    private SparseBooleanArray checkedPositions = new SparseBooleanArray();


    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once using the context's density; for example, at density 1.5, 15dp becomes
        // (int)(22.5 + 0.5) = 23px.
        verticalSpacing = dpToPx(context, 15);
        horizontalSpacing = dpToPx(context, 14);
        maxHeight = dpToPx(context, 136);
    }

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Uses the same wrap rule as onLayout, so the measured height matches the rows actually
     * placed. Rows wrap at the parent's width (never when it leaves the width unspecified), and the
     * width is the widest row's, resolved against the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 期望的宽度
        int desiredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // 最宽一行的宽度
        int usedWidth = 0;
        // 期望的高度
        int desiredHeight = 0;

        // 当前位置的left和top
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Right and bottom padding are kept because every wrap test and every row width include
        // the right padding.
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        // 行的最大高度
        int lineMaxHeight = 0;
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View v = getChildAt(i);

            // 获取childlayoutparmas
            ViewGroup.LayoutParams childLayoutParams = v.getLayoutParams();
            // 代表 父类的padding值之和
            int childTotalWidthPadding = getPaddingLeft() + right;
            int childTotalHeightPadding = getPaddingTop() + bottom;

            // Children are measured against the parent's spec minus padding, so a MATCH_PARENT tag
            // gets the inner width.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, childTotalWidthPadding, childLayoutParams.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, childTotalHeightPadding, childLayoutParams.height);

            v.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            // 获取每一行的最大值
            lineMaxHeight = Math.max(h, lineMaxHeight);
            // 如果当前行的位置超过了可用宽度，则换行 变换左边的距离
            if (left + w + right > desiredWidth) {// 需要换行
                // Example with no padding, 300px available, 120px tags and 28px spacing: the
                // second tag ends at 268 and fits, but the third would end at 416, so it starts a
                // new row at left 0.
                left = getPaddingLeft();
                // 代表top新增的大小
                top += lineMaxHeight + verticalSpacing;
                // 新行的最大高度
                lineMaxHeight = h;
            }
            // Records the right edge plus right padding before the spacing is added, so trailing
            // spacing never widens the view.
            usedWidth = Math.max(usedWidth, left + w + right);
            // 更新left值
            left += w + horizontalSpacing;
        }

        // The last row's top, plus its tallest child, plus the bottom padding; with no children
        // this is just the top and bottom padding.
        desiredHeight = top + lineMaxHeight + bottom;
        // 测量后得到的高度与限制高度的较小值
        desiredHeight = Math.min(desiredHeight, maxHeight);
        // resolveSize lets an EXACTLY spec replace both values and lets an AT_MOST spec cap them.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 得到当前可使用宽度
        int width = r - l;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeight;
        int childWidth;
        // Holds the current row's height; it is a local value, separate from the maxHeight field.
        int maxHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++){
            View v = getChildAt(i);
            // GONE children get no position and add no spacing.
            if (v.getVisibility() != View.GONE) {
                childWidth = v.getMeasuredWidth();
                childHeight = v.getMeasuredHeight();

                maxHeight = Math.max(childHeight, maxHeight);

                // Rows wrap against this view's own width, the same test that onMeasure applies
                // against the parent's width.
                if (xpos + childWidth + getPaddingRight() > width) {
                    // 如果位置超过了可用宽度，则换行
                    xpos = getPaddingLeft();
                    ypos += maxHeight + verticalSpacing;
                    maxHeight = childHeight;
                }

                // Each child is placed at its row's top, so shorter tags in a row line up at the
                // top.
                v.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
                // The compound assignment narrows the float sum back to int and drops any
                // fraction.
                xpos += childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void populateTags() {
        // Every tag view is dropped and recreated on each change.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no convertView passed, the adapter builds a new view for each position on every
            // rebuild.
            View v = adapter.getView(i, null, this);
            addView(v, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // A final copy of the index, so each click lambda reports its own position.
            final int position = i;
            v.setOnClickListener(v1 -> {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(this, v1, position);
                }
            });
        }
    }

    public interface TagClickListener {
        void onTagClick(FlowTagLayout parent, View view, int position);
    }

    public void setOnTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later data changes no longer rebuild this
        // layout.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
            // Builds the tags straight away instead of waiting for a notification; passing a null
            // adapter leaves the current tag views in place.
            dataObserver.onChanged();
        }
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 14dp at density
        // 2.0 becomes 28px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    class AdapterDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            // Every data change rebuilds all tags through populateTags.
            populateTags();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }
}
