/*
 * Holds the followlist array of PartnerListEntity items, read and written through accessors named
 * getPartnerList and setPartnerList.
 */
package com.selratra.vcard.http.data.followListNew;

import java.util.ArrayList;

public class FollowListEntity {
    private ArrayList<PartnerListEntity> followlist;

    public ArrayList<PartnerListEntity> getPartnerList() {
        return followlist;
    }

    public void setPartnerList(ArrayList<PartnerListEntity> followlist) {
        this.followlist = followlist;
    }


}
