// Stand-in for the Umeng social SDK's WeChat handler, which no registry serves: keeps its
// values.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean compressToast = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(appId, appSecret);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public boolean isToCircle() {
        return toCircle;
    }

    public void showCompressToast(boolean show) {
        this.compressToast = show;
    }

    public boolean isCompressToastShown() {
        return compressToast;
    }
}
