/*
 * Result of a promoter cash application, reduced to the single applyResult flag; it defaults to
 * false when absent.
 */
package com.selratra.vcard.http.data.promoter.applyCash;

public class ApplyPromoterCashEntity {

    /**
     * applyResult : false
     */

    private boolean applyResult;

    public boolean isApplyResult() {
        return applyResult;
    }

    public void setApplyResult(boolean applyResult) {
        this.applyResult = applyResult;
    }
}
