/*
 * Holds the reply to binding a promoter's bank card: whether the binding succeeded, the bound
 * card's details and the bonus balance. It has no setters or constructor, so its values come only
 * from the parsed reply.
 */
package com.selratra.vcard.http.data.promoter.bankInfo;

/**
 * 绑定银行卡结果 (/user/bindBankInfo). balance is in yuan.
 */
public class BindBankInfoEntity {

    private boolean bindResult;// 是否绑定成功
    private String bankName;// 开户银行
    private String bankAccount;// 银行卡号(后四位)
    private String bankType;// 卡类型
    private String bankAddress;// 开户行地址
    private String accountName;// 开户名
    /**
     * A float cannot hold most decimal amounts such as 0.1 exactly, so round the value when
     * displaying it.
     */
    private float balance;// 奖金余额(元)

    public boolean isBindResult() {
        return bindResult;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankType() {
        return bankType;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public String getAccountName() {
        return accountName;
    }

    public float getBalance() {
        return balance;
    }
}
