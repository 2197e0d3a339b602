package com.selratra.vcard.http.data.promoter.promoterRecord;

import java.util.Date;

/**
 * 奖金记录: one promoter bonus record. opAmount is in yuan.
 */
public class BonusRecord {

    private Date opTime;// 时间
    private float opAmount;// 金额(元)
    private int opType;// 1好友注册 2好友首次消费 3充值超币 4提现
    private int opStatus;// 1完成 2待审核 3处理中 4驳回 其他转账失败

    public Date getOpTime() {
        return opTime;
    }

    public float getOpAmount() {
        return opAmount;
    }

    public int getOpType() {
        return opType;
    }

    public int getOpStatus() {
        return opStatus;
    }
}
