package com.selratra.vcard.http.data.sale;

import java.io.Serializable;

/**
 * Element type of CitySalesEntity.atvImageList; Serializable because CitySalesEntity is.
 */
public class AtvImageList implements Serializable {
    private String imageAdr;

    public String getImageAdr() {
        return imageAdr;
    }

    public void setImageAdr(String imageAdr) {
        this.imageAdr = imageAdr;
    }
}
