/*
 * Holds a user's balance history page: the total, a flag telling whether more pages exist, and the
 * records.
 */
package com.selratra.vcard.http.data.userBalance;

import java.util.ArrayList;

public class UserBalanceEntity {

    /**
     * A boxed Integer, so it stays null until set, unlike the float amounts in each BalanceList
     * record.
     */
    private Integer balanceSum;
    private boolean hasNext;

    private ArrayList<BalanceList> balanceList;

    public Integer getBalanceSum() {
        return balanceSum;
    }

    public void setBalanceSum(Integer balanceSum) {
        this.balanceSum = balanceSum;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<BalanceList> getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(ArrayList<BalanceList> balanceList) {
        this.balanceList = balanceList;
    }
}
