/*
 * Serializable pair of strings, showInfo and showUrl; OptionalEntity keeps a list of these in
 * briefShow. Both fields are package-private, so same-package classes can read them directly.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;

public class BriefShowEntity implements Serializable {

    String showInfo;
    String showUrl;

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }
}
