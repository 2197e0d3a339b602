/*
 * One page of bonus records: a list of BonusRecord entries added to what BasePromoterEntity
 * declares.
 */
package com.selratra.vcard.http.data.promoter.promoterRecord;

import java.util.ArrayList;

public class PromoterRecordEntity extends BasePromoterEntity {


    private ArrayList<BonusRecord> list;

    public ArrayList<BonusRecord> getList() {
        return list;
    }

    public void setList(ArrayList<BonusRecord> list) {
        this.list = list;
    }
}
