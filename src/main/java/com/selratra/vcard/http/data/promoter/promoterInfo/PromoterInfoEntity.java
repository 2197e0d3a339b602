/*
 * Holds a promoter's full profile as one read-only object: review status, bonus balance and
 * withdrawal rules, the bound bank card, and personal and identity details. There are no setters,
 * so every value comes from the parsed reply. Because the object is handed to another screen as a
 * Serializable extra, all of its fields travel with it, and so does any field added later.
 */
package com.selratra.vcard.http.data.promoter.promoterInfo;

import java.io.Serializable;

/**
 * 推广员信息 (/user/getPromoterInfo). Passed to the profile screen as a Serializable extra. balance
 * and baseApplyLimit are in yuan.
 */
public class PromoterInfoEntity implements Serializable {

    /**
     * A primitive int, so an absent value reads as 0, which is none of the four listed codes.
     */
    private int profileStatus;// 1已通过 2资料不完整 3审核中 4驳回
    private float balance;// 奖金余额(元)
    /**
     * canApply is a separate flag from the server; the code never compares balance against
     * baseApplyLimit here. For example, balance 35.0 with limit 50.0 would still report whatever
     * canApply the reply holds.
     */
    private boolean canApply;// 是否可提现
    private float baseApplyLimit;// 最低提现金额(元)
    /**
     * To test for a bound card, check both null and "", for example with TextUtils.isEmpty.
     */
    private String bankName;// 开户银行,为空表示未绑定
    private String bankAccount;// 银行卡号(后四位)
    private String bankType;// 卡类型
    private String bankAddress;// 开户行地址
    private String accountName;// 开户名
    private String name;// 姓名
    /**
     * The code is kept as a String, so compare it with "1" or "2", not with int values.
     */
    private String gender;// 1男 2女
    private String identity;// 身份证号
    private String job;// 行业
    private String phone;// 手机号
    private String company;// 工作单位
    private String identityImgUp;// 身份证正面
    private String identityImgDown;// 身份证反面
    private String jobImg;// 工作证明

    public int getProfileStatus() {
        return profileStatus;
    }

    public float getBalance() {
        return balance;
    }

    public boolean isCanApply() {
        return canApply;
    }

    public float getBaseApplyLimit() {
        return baseApplyLimit;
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

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getIdentity() {
        return identity;
    }

    public String getJob() {
        return job;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompany() {
        return company;
    }

    public String getIdentityImgUp() {
        return identityImgUp;
    }

    public String getIdentityImgDown() {
        return identityImgDown;
    }

    public String getJobImg() {
        return jobImg;
    }
}
