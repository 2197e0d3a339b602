package com.selratra.vcard.http.data.sale;

/**
 * Element type of CitySalesEntity.atvPageAdrList. It does not implement Serializable.
 */
public class AtvPageAdrList {
    private String pageAdr;

    public String getPageAdr() {
        return pageAdr;
    }

    public void setPageAdr(String pageAdr) {
        this.pageAdr = pageAdr;
    }
}
