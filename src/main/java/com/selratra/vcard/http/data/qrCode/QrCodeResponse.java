/*
 * Response wrapper extending BaseResponse that carries one QrCodeEntity as data, or null when
 * absent.
 */
package com.selratra.vcard.http.data.qrCode;

import com.selratra.vcard.http.data.BaseResponse;

public class QrCodeResponse extends BaseResponse {
    private QrCodeEntity data;

    public QrCodeEntity getData() {
        return data;
    }

    public void setData(QrCodeEntity data) {
        this.data = data;
    }
}
