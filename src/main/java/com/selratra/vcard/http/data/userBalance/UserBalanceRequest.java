/*
 * Holds the request for one page of the user's coin history within a given month. All four fields
 * are primitives and are always sent.
 */
package com.selratra.vcard.http.data.userBalance;

/**
 * Description: 超币明细请求（/user/getUserBalanceList）
 */
public class UserBalanceRequest {

    private int year;// 年
    /**
     * java.util.Calendar.MONTH counts from 0, so add 1 when taking the value from it; for example,
     * March is 2 there and 3 here.
     */
    private int month;// 月，1-12
    /**
     * Paging parameter for the coin history list.
     */
    private int pageNum;// 页码
    private int pageSize;// 每页条数

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
