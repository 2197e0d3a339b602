package com.selratra.vcard.http.data.shopDetailNew;

/**
 * Holds only serviceInfo, which is null until set.
 */
public class State {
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
