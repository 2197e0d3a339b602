package com.selratra.vcard.http.data.follow;

import java.util.ArrayList;

/**
 * 已关注商家列表: the followed part of /user/followList and the /searchMerchants reply.
 */
public class FollowedContent {

    private boolean hasNext;// 是否有下页
    private ArrayList<FollowedListItem> list;

    public boolean isHasNext() {
        return hasNext;
    }

    public ArrayList<FollowedListItem> getList() {
        return list;
    }
}
