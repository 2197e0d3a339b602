/*
 * Pages a list of image URLs for a ViewPager banner, creating one center-cropped ImageView per
 * page that shows a placeholder until ImageLoader fills it. Each page forwards its touch events to
 * the ImagePagerListener, if one is set. The view itself is the key object returned to the pager.
 */
package com.selratra.vcard.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selratra.vcard.R;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 轮播图：每页一张网络图片，触摸交给监听者（按下时停止自动轮播）
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> items;
    private ImagePagerListener listener;

    public ImagePagerAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // A null list becomes an empty one, giving zero pages instead of a failure in getCount.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setListener(ImagePagerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.default_loading);
        ImageLoader.display(context, items.get(position), imageView);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    listener.handleBannerTouch(v, event);
                }
                // Returning false leaves the event unconsumed, so normal touch handling, including
                // clicks and pager swipes, continues after the listener sees it.
                return false;
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is the key object, so it can be removed directly.
        container.removeView((View) object);
    }

    public interface ImagePagerListener {
        void handleBannerTouch(View view, MotionEvent event);
    }
}
