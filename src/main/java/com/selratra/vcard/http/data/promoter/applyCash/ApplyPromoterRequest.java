/*
 * Request body for applying to withdraw promoter cash, carrying the promoter id, the payment
 * password and the amount as plain settable fields.
 */
package com.selratra.vcard.http.data.promoter.applyCash;

public class ApplyPromoterRequest {

    /**
     * promoterId : 0
     * payPass : 0
     * cashAmount : 0
     */

    private Integer promoterId;
    private Integer payPass;
    /**
     * A primitive float, so an unset amount is sent as 0.0, while the two Integer fields above
     * stay null until set.
     */
    private float cashAmount;

    public Integer getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(Integer promoterId) {
        this.promoterId = promoterId;
    }

    public Integer getPayPass() {
        return payPass;
    }

    public void setPayPass(Integer payPass) {
        this.payPass = payPass;
    }

    public float getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(float cashAmount) {
        this.cashAmount = cashAmount;
    }
}
