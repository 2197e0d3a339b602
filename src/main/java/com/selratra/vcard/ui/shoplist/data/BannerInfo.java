/*
 * Holds the data for one banner: an image URL, the h5Url string, a position, flags for whether
 * login is needed and whether sharing is offered, and the share data. It is a plain mutable bean,
 * so fields read false, null and 0 until their setters run.
 */
package com.selratra.vcard.ui.shoplist.data;

import com.selratra.vcard.http.data.shop.ShareInfoEntity;

public class BannerInfo {

    private boolean needLogin;
    private boolean hasShare;
    /**
     * Nothing here ties this to hasShare; a caller can set either one without the other.
     */
    private ShareInfoEntity shareInfo;
    private String imageUrl;
    private String h5Url;
    private int position;

    /**
     * The boolean getter is named getNeedLogin, not isNeedLogin as it is for hasShare.
     */
    public boolean getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isHasShare() {
        return hasShare;
    }

    public void setHasShare(boolean hasShare) {
        this.hasShare = hasShare;
    }

    public ShareInfoEntity getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoEntity shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
