/*
 * Keyword search for merchants, returned page by page.
 */
package com.selratra.vcard.http.data.follow;

/**
 * Description: 搜索商户请求（/searchMerchants）
 */
public class SearchMerchantsRequest {

    private String key;// 搜索关键字
    /**
     * This is a primitive int, so an unset page is 0 rather than the first page, 1.
     */
    private int page;// 页码，从 1 开始

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
