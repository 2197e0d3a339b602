/*
 * Holds the user's balance as a float value for the card center screen.
 */
package com.selratra.vcard.http.data.vcardCenter;

public class VcardCenterEntity {

    private float userBalance;

    public float getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(float userBalance) {
        this.userBalance = userBalance;
    }
}
