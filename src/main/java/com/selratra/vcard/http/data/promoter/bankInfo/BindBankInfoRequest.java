/*
 * Holds the request body for binding a bank card to a promoter: the promoter id plus the card
 * number, holder name, card type, bank and branch address. Each setter only stores its value, and
 * fields that are never set stay at null or 0.
 */
package com.selratra.vcard.http.data.promoter.bankInfo;

/**
 * Description: 推广员绑定银行卡请求（/user/bindBankInfo）
 */
public class BindBankInfoRequest {

    /**
     * A primitive int, so it is sent as 0 if setPromoterId is never called.
     */
    private int promoterId;// 推广员 id
    /**
     * The full card number goes out here, while BindBankInfoEntity returns only its last four
     * digits.
     */
    private String bankAccount;// 银行卡号
    private String name;// 开户人姓名
    private String bankType;// 银行类型
    private String bankName;// 开户银行
    private String bankAddress;// 开户行地址

    public int getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(int promoterId) {
        this.promoterId = promoterId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }
}
