/*
 * Serializable holder for one package-private serviceInfo string, which ShopDetailEntity exposes
 * as its state section.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;

public class State implements Serializable {
    //    field	type	desc
    //    serviceInfo	string	服务范围
    String serviceInfo;

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
