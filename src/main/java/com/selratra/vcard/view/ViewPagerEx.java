/*
 * A ViewPager that, on its last page, turns a leftward swipe into a pull gesture. It slides the
 * last child view left by up to 80dp, grows the bulge of an attached EdgeEffectTextView and
 * switches its hint text. onInterceptTouchEvent decides whether the gesture is a pull and records
 * the touch-down point. onTouchEvent then handles the pull while isDragToEnd is set. On release, a
 * pull held at full length fires DragToEndListener, then the bulge animates back to zero with a
 * bounce. Other touches go to the normal ViewPager handling.
 */
package com.selratra.vcard.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.BounceInterpolator;

public class ViewPagerEx extends ViewPager {
    private float maxDragWidth;
    private float tipPadding;

    public interface DragToEndListener{
        void onDragToEnd();
    }

    private DragToEndListener dragToEndListener;

    public void setOnDragToEndListener(DragToEndListener dragToEndListener) {
        this.dragToEndListener = dragToEndListener;
    }

    public ViewPagerEx(Context context) {
        super(context);
        initDimens(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    private void initDimens(Context context) {
        // Both sizes are rounded to pixels: at density 2, maxDragWidth is 160 and tipPadding is
        // 100. Because maxDragWidth is an integer value, the equality test on release can match.
        maxDragWidth = dpToPx(context, 80.0f);
        tipPadding = dpToPx(context, 50.0f);
    }

    EdgeEffectTextView edgeEffectView;

    public void setmEdgeEffectView(EdgeEffectTextView edgeEffectView) {
        this.edgeEffectView = edgeEffectView;
    }

    private float downX;
    private float downY;
    private boolean isDragToEnd = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Once a gesture is intercepted, later events of that gesture go straight to onTouchEvent,
        // so this reset does not clear a pull in progress.
        isDragToEnd = false;
        boolean intercept = false;
        if (isAtLastPage()) {
            switch (arg0.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pull distances in onTouchEvent are measured from this point.
                    downX = arg0.getX();
                    downY = arg0.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = downX - arg0.getX();
                    float dy = downY - arg0.getY();
                    float absDx = Math.abs(dx);
                    float absDy = Math.abs(dy);
                    // Claims only leftward moves past the touch slop whose horizontal distance exceeds twice the
                    // vertical. 40px left with 15px down qualifies; with 25px down it does not.
                    if (dx > 0 && absDx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && absDx*0.5f > absDy) {
                        isDragToEnd = true;
                        intercept = true;
                    }
                    break;
                default:
                    break;
            }
        }
        if (!intercept) {
            // Touches that are not a pull keep the normal ViewPager paging and scrolling.
            intercept = super.onInterceptTouchEvent(arg0);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        boolean handled = false;
        if (isDragToEnd) {
            switch (arg0.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    View child = getChildAt(getChildCount()-1);
                    // Restores the last child view to its resting position.
                    child.setTranslationX(0);
                    if (edgeEffectView != null) {
                        // The edge width equals maxDragWidth only when the pull was clamped at
                        // full length, so shorter pulls just spring back.
                        if (edgeEffectView.getEdgeEffectWidth() == maxDragWidth && dragToEndListener != null) {
                            dragToEndListener.onDragToEnd();
                        }
                        edgeEffectView.setTipText("");
                        // With a single target value, the animator starts from the current width
                        // read through getEdgeEffectWidth and runs setEdgeEffectWidth down to 0.
                        ObjectAnimator anim = ObjectAnimator.ofInt(edgeEffectView, "edgeEffectWidth", 0);
                        anim.setInterpolator(new BounceInterpolator());
                        anim.addListener(new EdgeEffectAnimListener(this));
                        anim.start();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pull is clamped to maxDragWidth. At density 2, a 200px pull becomes 160.
                    float dragWidth = downX - arg0.getX() > maxDragWidth ? maxDragWidth : downX - arg0.getX();
                    if (edgeEffectView != null) {
                        // The right padding grows with the pull, moving the hint text left. A full
                        // 160px pull gives 160 - 100 = 60px.
                        float padding = dragWidth - tipPadding;
                        edgeEffectView.setVisibility(View.VISIBLE);
                        edgeEffectView.setPadding(0, 0, (int) padding, 0);
                        edgeEffectView.setEdgeEffectWidth((int) dragWidth);
                        if (dragWidth >= maxDragWidth) {
                            edgeEffectView.setTipText("释放打开筛选页面");
                        } else {
                            edgeEffectView.setTipText("左滑打开筛选页面");
                        }
                    }
                    child = getChildAt(getChildCount() - 1);
                    child.setTranslationX(-dragWidth);
                    break;
                default:
                    break;
            }
            // All events are consumed while pulling, so the pager does not page during the
            // gesture.
            handled = true;
        } else {
            handled = super.onTouchEvent(arg0);
        }
        return handled;
    }

    private boolean isAtLastPage() {
        PagerAdapter adapter = getAdapter();
        // With no adapter this returns false, so pulling never starts.
        return adapter != null && getCurrentItem() == (adapter.getCount() - 1);
    }

    private int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
