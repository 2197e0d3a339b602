package com.selratra.vcard.http.data.shop;

import java.io.Serializable;

/**
 * 分享信息: the share info of an activity page, a banner, a city sale or a set meal. Passed to the
 * web view screens as a Serializable extra.
 */
public class ShareInfoEntity implements Serializable {

    private boolean isShare;// 是否可分享
    private String name;// 页面标题
    private String title;// 分享标题
    private String description;// 分享描述
    private String imageUrl;// 分享图片
    private String shareUrl;// 分享链接
    private String h5Url;// 活动页面地址

    public boolean isShare() {
        return isShare;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getH5Url() {
        return h5Url;
    }
}
