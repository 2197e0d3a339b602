/*
 * Returns the share link stored in UrlManager.APP_SHARE_URL.
 */
package com.selratra.vcard.http;

/**
 * 分享应用时用的链接
 */
public class ShareConfig {

	public static String getShareUrl() {
		return UrlManager.APP_SHARE_URL;
	}
}
