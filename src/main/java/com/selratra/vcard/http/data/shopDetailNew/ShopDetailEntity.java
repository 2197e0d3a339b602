/*
 * Serializable top-level shop detail that groups five sections: payOption, main, activity,
 * optional and state. ShopDetailResponse carries it as data, so a caller walks chains such as
 * getData().getMain().getName() or getData().getPayOption().getPayDiscount(). Any section left
 * unset is null, so each step in such a chain needs a check.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;

public class ShopDetailEntity implements Serializable {
    private PayOptionEntity payOption;
    private ShopDetailCommon main;
    private WhollyEntity activity;
    private OptionalEntity optional;
    private State state;

    public PayOptionEntity getPayOption() {
        return payOption;
    }

    public void setPayOption(PayOptionEntity payOption) {
        this.payOption = payOption;
    }

    public ShopDetailCommon getMain() {
        return main;
    }

    public void setMain(ShopDetailCommon main) {
        this.main = main;
    }

    public WhollyEntity getActivity() {
        return activity;
    }

    public void setActivity(WhollyEntity activity) {
        this.activity = activity;
    }

    public OptionalEntity getOptional() {
        return optional;
    }

    public void setOptional(OptionalEntity optional) {
        this.optional = optional;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
