/*
 * Watches the first RecyclerView among its direct children and calls the listener when that list
 * is scrolled to its right end, and also when the hint view is tapped. setOnShowMoreListener runs
 * setup, so the children must already be added by then; later setup calls only refresh the hint.
 */
package com.selratra.vcard.view.moreHorizontalScrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横向列表的容器：列表滑到最右端后继续左滑（或点末尾的"更多"）时通知监听者查看更多。
 * 子 View 中第一个 RecyclerView 是列表，id 为 more_hint 的子 View 是末尾的"更多"提示。
 */
public class SlideLeftToLoadMoreView extends LinearLayout {

    private OnShowMoreListener onShowMoreListener;
    private RecyclerView recyclerView;

    public SlideLeftToLoadMoreView(Context context) {
        super(context);
    }

    public SlideLeftToLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShowMoreListener(OnShowMoreListener onShowMoreListener) {
        this.onShowMoreListener = onShowMoreListener;
        setup();
    }

    /** 找到列表并挂上滑动监听（只挂一次）；有监听者时显示末尾的"更多" */
    public void setup() {
        View hint = findViewById(com.selratra.vcard.R.id.more_hint);
        if (hint != null) {
            // The hint is shown only while a listener is set, and its click handler is replaced on
            // every call.
            hint.setVisibility(onShowMoreListener == null ? GONE : VISIBLE);
            hint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore();
                }
            });
        }
        // The scroll listener is attached only once; without this check each setup call would add
        // another one and fire extra notifications.
        if (recyclerView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    private boolean atEnd;

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        // 每次滑到最右端只通知一次，滑回去后再次到达才会再通知
                        boolean end = !view.canScrollHorizontally(1);
                        // dx > 0 limits this to scrolls toward the end, so a layout pass or a
                        // backward scroll while at the end does not fire.
                        if (dx > 0 && end && !atEnd) {
                            showMore();
                        }
                        atEnd = end;
                    }
                });
                return;
            }
        }
    }

    private void showMore() {
        if (onShowMoreListener != null) {
            onShowMoreListener.openWhollyActivity();
        }
    }

    public interface OnShowMoreListener {
        void openWhollyActivity();
    }
}
