// Stand-in for the 2015-era Alipay SDK's PayTask, which no registry serves in this shape.
// Billing stand-in: every payment ends unpaid, answered with Alipay's user-cancel status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's status for a payment the user cancelled. */
    private static final String STATUS_USER_CANCEL = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the payment for the signed order text; here nothing is paid. The answer uses the
     * SDK's "key={value};" format: resultStatus, memo and an empty result.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_USER_CANCEL + "};memo={用户中途取消};result={}";
    }
}
