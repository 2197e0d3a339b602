/*
 * Request body that identifies a promoter by id when fetching that promoter's details.
 */
package com.selratra.vcard.http.data.promoter.promoterInfo;

public class PromoterInfoRequest {

    /**
     * promoterId : 0
     */

    private Integer promoterId;

    public Integer getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(Integer promoterId) {
        this.promoterId = promoterId;
    }
}
