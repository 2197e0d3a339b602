/*
 * Request body with two int fields, latestId and pageSize; both stay 0 until their setters are
 * called.
 */
package com.selratra.vcard.http.data.message;

public class GetMessagesRequest {
    private int latestId;
    private int pageSize;

    public int getLatestId() {
        return latestId;
    }

    public void setLatestId(int latestId) {
        this.latestId = latestId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
