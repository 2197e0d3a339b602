/*
 * Union details attached to a shop detail through ShopDetailEntity.unionInfo. It holds an isUnion
 * flag, which defaults to false when absent, plus info text and an h5Url string. The accessors are
 * isUnion() and setIsUnion, and the two strings are null when not supplied.
 */
package com.selratra.vcard.http.data.shop;

public class UnionInfo {

    /**
     * isUnion : false
     * info : string
     * h5Url : string
     */

    private boolean isUnion;
    private String info;
    /**
     * Stored and returned as given; nothing in this class checks or builds the value.
     */
    private String h5Url;

    public boolean isUnion() {
        return isUnion;
    }

    public void setIsUnion(boolean isUnion) {
        this.isUnion = isUnion;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
