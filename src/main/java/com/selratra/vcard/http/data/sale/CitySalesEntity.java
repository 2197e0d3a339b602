/*
 * Describes a city sale activity: share info, whether login is needed, an int activity flag, and
 * lists of activity images and page addresses. It implements Serializable so it can be written
 * with Java serialization, and its element types AtvImageList and AtvPageAdrList are Serializable
 * as well.
 */
package com.selratra.vcard.http.data.sale;

import com.selratra.vcard.http.data.shop.ShareInfoEntity;

import java.io.Serializable;
import java.util.List;

public class CitySalesEntity implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized forms readable across compatible field changes;
     * changing this number makes older serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1002332L;

    private ShareInfoEntity shareInfo;
    private boolean isNeedLogin;
    /**
     * Stored as an int rather than a boolean, so callers compare it against numeric values.
     */
    private int isAtvValite;
    private List<AtvImageList> atvImageList;
    private List<AtvPageAdrList> atvPageAdrList;

    public ShareInfoEntity getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoEntity shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * A static accessor for the constant, so it returns the same value for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    /**
     * Bean-style setter for the isNeedLogin field; it pairs with the isNeedLogin() getter.
     */
    public void setNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public int getIsAtvValite() {
        return isAtvValite;
    }

    public void setIsAtvValite(int isAtvValite) {
        this.isAtvValite = isAtvValite;
    }

    public List<AtvImageList> getAtvImageList() {
        return atvImageList;
    }

    public void setAtvImageList(List<AtvImageList> atvImageList) {
        this.atvImageList = atvImageList;
    }

    public List<AtvPageAdrList> getAtvPageAdrList() {
        return atvPageAdrList;
    }

    public void setAtvPageAdrList(List<AtvPageAdrList> atvPageAdrList) {
        this.atvPageAdrList = atvPageAdrList;
    }

}
