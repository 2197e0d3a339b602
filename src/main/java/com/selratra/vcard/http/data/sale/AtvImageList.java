package com.selratra.vcard.http.data.sale;

/**
 * Element type of CitySalesEntity.atvImageList. It does not implement Serializable.
 */
public class AtvImageList {
    private String imageAdr;

    public String getImageAdr() {
        return imageAdr;
    }

    public void setImageAdr(String imageAdr) {
        this.imageAdr = imageAdr;
    }
}
