package com.selratra.vcard.http.data.promoter.promoterRecord;

/**
 * Paging part of the promoter record reply: whether another page follows.
 */
public class BasePromoterEntity {

    private boolean hasNext;// 是否有下页

    public boolean isHasNext() {
        return hasNext;
    }
}
