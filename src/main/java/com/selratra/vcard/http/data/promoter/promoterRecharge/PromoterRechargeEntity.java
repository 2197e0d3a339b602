/*
 * Result of a promoter recharge, reduced to the rechargeResult flag; it defaults to false if the
 * field is missing.
 */
package com.selratra.vcard.http.data.promoter.promoterRecharge;

public class PromoterRechargeEntity {

    /**
     * rechargeResult : false
     */

    private boolean rechargeResult;

    public boolean isRechargeResult() {
        return rechargeResult;
    }

    public void setRechargeResult(boolean rechargeResult) {
        this.rechargeResult = rechargeResult;
    }
}
