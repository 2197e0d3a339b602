/*
 * Holds whether the user is a promoter and their promoter id, as carried in the data field of
 * PromoterResponse.
 */
package com.selratra.vcard.http.data.promoter;

public class PromoterEntity {

    /**
     * isPromoter : false
     * promoterId : 0
     */

    private boolean isPromoter;
    /**
     * Boxed Integer, so the id stays null when the JSON omits it rather than defaulting to 0.
     */
    private Integer promoterId;

    public boolean isPromoter() {
        return isPromoter;
    }

    public void setIsPromoter(boolean isPromoter) {
        this.isPromoter = isPromoter;
    }

    public Integer getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(Integer promoterId) {
        this.promoterId = promoterId;
    }
}
