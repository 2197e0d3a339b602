/*
 * Loads images by path into this view through the Universal Image Loader singleton. It uses
 * options chosen by the constructor or setStubImage, or a rounded-corner set for loadImagePathRun.
 * A positive ratio makes onMeasure derive one side from the other. The loader configuration is a
 * static value built once and shared by every instance, and ImgDownloadRules holds static flags
 * that decide whether images may load automatically.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class GJImageView extends ImageView {

    static class ImgDownloadRules {

        static boolean isManualDownloadImage = true; // 是否仅在WIFI下加载图片
        static boolean isMobileConnected = false;

        /**
         * Automatic loading is refused only when Wi-Fi-only loading is on and the device is on
         * mobile data: true/true gives false, true/false gives true, and false with either value
         * gives true.
         */
        static boolean isAllowAutoDownloadImage() {
            return !isManualDownloadImage || !isMobileConnected;
        }
    }

    private DisplayImageOptions options;
    /**
     * Built on the first imageLoaderConfiguration call with that instance's context and reused
     * afterwards; cacheDir is set only on the instance that built it.
     */
    private static ImageLoaderConfiguration config = null;
    private File cacheDir = null;
    private Context mContext;
    private String currentImagePath;
    private boolean forceAutoLoadImage = false;
    /**
     * Zero or negative leaves measuring to ImageView.
     */
    private float ratio = -1; // width/height;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isForceAutoLoadImage() {
        return forceAutoLoadImage;
    }

    public void setForceAutoLoadImage(boolean forceAutoLoadImage) {
        this.forceAutoLoadImage = forceAutoLoadImage;
    }

    public GJImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In a layout preview, mContext stays null.
        if (!isInEditMode())
            mContext = context;
    }

    public GJImageView(Context context) {
        // The one-argument constructors set options after chaining; the attribute-set constructors
        // leave options null until setStubImage is called.
        this(context, null, 0);
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(true).build();
    }

    public GJImageView(Context context, int resDefault) {
        this(context, null, 0);
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(resDefault).cacheInMemory(false)
                .cacheOnDisc(true).build();
    }


    public void setStubImage(int imageRes) {
        this.options = new DisplayImageOptions.Builder().showStubImage(imageRes)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(imageRes).cacheInMemory(false)
                .cacheOnDisc(true).build();
    }

    public GJImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initImageLoader() {
        ImageLoader.getInstance().init(imageLoaderConfiguration());
    }

    private ImageLoaderConfiguration imageLoaderConfiguration() {
        if (config == null) {
            cacheDir = StorageUtils.getCacheDirectory(mContext);
            // Limits decoded images in memory to 480x800 and uses 5 loader threads and 13 percent
            // of memory; the disc cache size is set to 300*1024*1024 = 314,572,800 bytes.
            config = new ImageLoaderConfiguration.Builder(mContext)
                    .memoryCache(new WeakMemoryCache())
                    .memoryCacheExtraOptions(480, 800).threadPoolSize(5)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSizePercentage(13)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .discCacheSize(300 * 1024 * 1024)
                .build();
        }
        return config;
    }


    public void loadImagePath(String imagePath) {
        currentImagePath = imagePath;
        displayImage(imagePath);
    }

    /**
     * Ignores the options field and uses a set built on each call, with corners rounded by 8 and
     * RGB_565 decoding.
     */
    public void loadImagePathRun(String imagePath) {
        currentImagePath = imagePath;
        displayImageImage(imagePath);
    }

    private void displayImage(String imagePath) {
        ImageLoader.getInstance().displayImage(imagePath, this, options);
    }

    private void displayImageImage(String imagePath) {

        DisplayImageOptions options_rouge = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(8))
                .cacheInMemory(false)
                .cacheOnDisc(true).build();

        ImageLoader.getInstance().displayImage(imagePath, this, options_rouge);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super has already measured, so returning here keeps the default size.
        if (ratio <= 0) {
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int h;
        int w;
        // When only the height is fixed, the width follows it: ratio 1.5 and height 200 give width
        // 300. In every other case the width comes from the spec size, even when that is only an
        // upper bound: width 300 gives height 200, truncated by the int cast.
        if (widthMode != MeasureSpec.EXACTLY
                && heightMode == MeasureSpec.EXACTLY) {
            h = heightSize;
            w = (int) (heightSize * ratio);
        } else {
            w = widthSize;
            h = (int) (widthSize / ratio);
        }
        setMeasuredDimension(w, h);
    }

}
