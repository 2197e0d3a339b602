// Stand-in for the Umeng social SDK's platform handler base, which no registry serves: keeps
// the app id and key and whether the platform was added.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

    private final String appId;
    private final String appKey;
    private boolean added;

    protected UMSsoHandler(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
        added = true;
    }

    public boolean isAdded() {
        return added;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
