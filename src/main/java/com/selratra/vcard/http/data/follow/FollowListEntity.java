package com.selratra.vcard.http.data.follow;

import com.selratra.vcard.http.data.shop.ShopListItem;

import java.util.ArrayList;

/**
 * Reply data for the follow list: recommended shops plus followed content. Either field is null
 * until it is set or filled from a reply.
 */
public class FollowListEntity {
	private ArrayList<ShopListItem> recommend;
	private FollowedContent followed;
	/**
	 * @return the recommend
	 */
	public ArrayList<ShopListItem> getRecommend() {
		return recommend;
	}

	/**
	 * @return the followed
	 */
	public FollowedContent getFollowed() {
		return followed;
	}
	/**
	 * @param followed the followed to set
	 */
	public void setFollowed(FollowedContent followed) {
		this.followed = followed;
	}
	/**
	 * @param recommend the recommend to set
	 */
	public void setRecommend(ArrayList<ShopListItem> recommend) {
		this.recommend = recommend;
	}

}
