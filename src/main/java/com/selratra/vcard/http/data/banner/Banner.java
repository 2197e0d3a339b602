package com.selratra.vcard.http.data.banner;

import com.selratra.vcard.http.data.shop.ShareInfoEntity;

/**
 * 首页广告: one entry of BannerList in the /getCategory reply.
 */
public class Banner {

    private String imageUrl;// 图片地址
    private String pageUrl;// 活动页面地址
    private boolean needLogin;// 是否需要登录
    private ShareInfoEntity shareInfo;// 分享信息

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public ShareInfoEntity getShareInfo() {
        return shareInfo;
    }
}
