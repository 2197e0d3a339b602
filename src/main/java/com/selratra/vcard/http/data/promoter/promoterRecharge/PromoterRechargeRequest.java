/*
 * Request body for a promoter recharge, holding the promoter id, the payment password and the
 * amount to recharge as settable fields.
 */
package com.selratra.vcard.http.data.promoter.promoterRecharge;

public class PromoterRechargeRequest {

    /**
     * promoterId : 0
     * payPass : 0
     * rechargeAmount : 0
     */

    private Integer promoterId;
    private Integer payPass;
    /**
     * The amount is a primitive float that defaults to 0.0 if never set, unlike the Integer id and
     * password, which default to null.
     */
    private float rechargeAmount;

    public Integer getPayPass() {
        return payPass;
    }

    public void setPayPass(Integer payPass) {
        this.payPass = payPass;
    }

    public float getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(float rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public Integer getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(Integer promoterId) {
        this.promoterId = promoterId;
    }
}
