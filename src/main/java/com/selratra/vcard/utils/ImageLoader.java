/*
 * Thin static wrapper that hands image URLs to the universal-image-loader singleton; loadImage
 * skips null or empty URLs before calling display.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 图片加载：交给应用启动时配置好的 universal-image-loader
 */
public class ImageLoader {

	/** 把网络图片显示到 imageView 上 */
	public static void display(Context context, String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** 加载头像、logo 等图片；没有地址时保留控件原有的图 */
	public static void loadImage(Context context, String url, ImageView imageView) {
		if (!TextUtils.isEmpty(url)) {
			display(context, url, imageView);
		}
	}
}
