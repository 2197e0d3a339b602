/*
 * Query for a page of card trades. Which fields are filled depends on the calling screen.
 */
package com.selratra.vcard.http.data;

/**
 * Description: 交易记录请求（/user/cardTrades）。
 * 旧页面发送 username、page；新页面发送 page、pageSize、tradeType，未设置的字段不发送
 */
public class TradesRequest {

    private String username;// 用户名
    /**
     * This is a primitive, so it is always present and is 0 if never set, which is below the first
     * page, 1.
     */
    private int page;// 页码，从 1 开始
    /**
     * setPageSize takes a primitive int, so once a page size is set it cannot go back to null.
     */
    private Integer pageSize;// 每页条数
    private String tradeType;// 交易类型：CONSUME 消费，RECHARGE 充值

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
