/*
 * Builds its own ViewPager and row of dots in code. setImageResources copies the image addresses,
 * rebuilds the dots, installs a new adapter and restarts a main-thread timer. The timer moves one
 * page every three seconds and wraps to the start after the last page. A touch pauses the timer
 * and detaching stops it. Every page change recolours the dots.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selratra.vcard.http.data.sale.AtvImageList;
import com.selratra.vcard.http.data.sale.AtvPageAdrList;
import com.selratra.vcard.http.data.sale.CitySalesEntity;
import com.selratra.vcard.http.data.shop.ShareInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动图片轮播: pages through a campaign's images by itself every few seconds, with dots at the
 * bottom. Loading the pictures and handling clicks are left to the ImageCycleViewListener; a
 * click on image i hands over the i-th page address (the last one when there are fewer).
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        /** Loads imageURL into imageView. */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * info is null when the entity has no page addresses; shareInfo is null when no entity is
         * set.
         */
        void onImageClick(AtvPageAdrList info, int position, View imageView,
                ShareInfoEntity shareInfo);
    }

    private static final long CYCLE_DELAY_MS = 3000;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One entry per item of atvImageList, in order. A null item keeps its slot as a null URL, so
     * page indices stay aligned with the list.
     */
    private final List<String> mImageUrls = new ArrayList<String>();
    private CitySalesEntity mEntity;
    private ImageCycleViewListener mListener;
    /**
     * Set only when two or more images exist, so releasing a touch restarts the timer only for a
     * real gallery.
     */
    private boolean mCycling;

    /**
     * Each run reposts itself, so one posted instance keeps the cycle going until removeCallbacks.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageUrls.size();
            if (count > 1) {
                // With 3 images on page 2, (2 + 1) % 3 gives 0 and the pager animates back to the
                // first page.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, CYCLE_DELAY_MS);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mDots.setGravity(Gravity.CENTER);
        LayoutParams dotsLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dotsLp.bottomMargin = dp(8);
        addView(mDots, dotsLp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Shows the campaign's images (atvImageList) and starts cycling.
     */
    public void setImageResources(CitySalesEntity entity, ImageCycleViewListener listener) {
        mEntity = entity;
        mListener = listener;
        // Clearing first makes a second call replace the gallery instead of adding to it.
        mImageUrls.clear();
        if (entity != null && entity.getAtvImageList() != null) {
            for (AtvImageList image : entity.getAtvImageList()) {
                mImageUrls.add(image == null ? null : image.getImageAdr());
            }
        }
        buildDots();
        // A new adapter makes the pager recreate every page for the new URL list.
        mPager.setAdapter(new CyclePagerAdapter());
        selectDot(0);
        startImageCycle();
    }

    private void startImageCycle() {
        // Cancels any pending run first, so repeated calls never put two timers on the handler.
        stopImageCycle();
        if (mImageUrls.size() > 1) {
            mCycling = true;
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY_MS);
        }
    }

    private void stopImageCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holds the cycling while a finger is down, and resumes it afterwards.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Removes the pending turn while the finger is down but keeps mCycling set, so lifting
            // the finger can restart the timer.
            mHandler.removeCallbacks(mCycleTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mCycling) {
                // Removing before posting resets the delay, so the next turn comes a full three
                // seconds after release.
                mHandler.removeCallbacks(mCycleTask);
                mHandler.postDelayed(mCycleTask, CYCLE_DELAY_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears mCycling as well, so cycling resumes only after another setImageResources call,
        // not after a touch.
        stopImageCycle();
        super.onDetachedFromWindow();
    }

    private void buildDots() {
        mDots.removeAllViews();
        if (mImageUrls.size() <= 1) {
            return;
        }
        for (int i = 0; i < mImageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.setMargins(dp(3), 0, dp(3), 0);
            mDots.addView(dot, lp);
        }
    }

    private void selectDot(int position) {
        // Gives each dot a new oval: the selected dot opaque white, the rest half-transparent
        // white.
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            mDots.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    /**
     * Clamps the index to the last address, e.g. with 4 images and 2 addresses, positions 1, 2 and
     * 3 all get the second address.
     */
    private AtvPageAdrList pageAt(int position) {
        if (mEntity == null || mEntity.getAtvPageAdrList() == null
                || mEntity.getAtvPageAdrList().isEmpty()) {
            return null;
        }
        List<AtvPageAdrList> pages = mEntity.getAtvPageAdrList();
        return pages.get(Math.min(position, pages.size() - 1));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 7 dp at density 1.5 is 10.5 + 0.5, giving 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(pageAt(position), position, image,
                                mEntity == null ? null : mEntity.getShareInfo());
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                // The picture loads only when a listener is set; without one the page stays blank.
                mListener.displayImage(mImageUrls.get(position), image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the ImageView itself (see isViewFromObject), so removing it frees
            // the page.
            container.removeView((View) object);
        }
    }
}
