/*
 * Serializable pay option for a shop: a description, a float discount and a list of PayPrivileges.
 * The getter rescales the discount, so the value read back differs from the value stored.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;
import java.util.ArrayList;

public class PayOptionEntity implements Serializable {
    private String description;
    private float payDiscount;
    private ArrayList<PayPrivileges> payPrivileges;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Multiplies by 100, rounds to an int, then divides by 10: 0.85 gives 85 and then 8.5; 0.856
     * gives 85.6, rounded to 86, then 8.6. So after setPayDiscount(0.85f), getPayDiscount returns
     * 8.5, not 0.85.
     */
    public float  getPayDiscount() {

        return Math.round(payDiscount*100f)/10.0f;
    }

    public void setPayDiscount(float payDiscount) {
        this.payDiscount = payDiscount;
    }

    public ArrayList<PayPrivileges> getPayPrivileges() {
        return payPrivileges;
    }

    public void setPayPrivileges(ArrayList<PayPrivileges> payPrivileges) {
        this.payPrivileges = payPrivileges;
    }
}
