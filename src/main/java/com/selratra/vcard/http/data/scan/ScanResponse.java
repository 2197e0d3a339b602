/*
 * Response wrapper that carries the scan result as a ScanBean in the mScan field.
 */
package com.selratra.vcard.http.data.scan;

import com.selratra.vcard.http.data.BaseResponse;

public class ScanResponse extends BaseResponse {


    private ScanBean mScan;

    public ScanBean getmScan() {
        return mScan;
    }

    public void setmScan(ScanBean mScan) {
        this.mScan = mScan;
    }
}
