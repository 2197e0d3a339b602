/*
 * Request body for fetching a promoter's records, with the promoter id and the page number to
 * load.
 */
package com.selratra.vcard.http.data.promoter.promoterRecord;

public class PromoterRecordRequest {

    /**
     * promoterId : 0
     * pageNum : 0
     */

    private Integer promoterId;
    /**
     * Boxed, so leaving it unset sends null rather than a page number.
     */
    private Integer pageNum;

    public Integer getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(Integer promoterId) {
        this.promoterId = promoterId;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }
}
