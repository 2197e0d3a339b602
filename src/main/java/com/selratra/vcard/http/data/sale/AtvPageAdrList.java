package com.selratra.vcard.http.data.sale;

import java.io.Serializable;

/**
 * Element type of CitySalesEntity.atvPageAdrList; Serializable because CitySalesEntity is.
 */
public class AtvPageAdrList implements Serializable {
    private String pageAdr;

    public String getPageAdr() {
        return pageAdr;
    }

    public void setPageAdr(String pageAdr) {
        this.pageAdr = pageAdr;
    }
}
