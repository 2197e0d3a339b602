package com.selratra.vcard.http.data.follow;

import com.selratra.vcard.http.data.BaseResponse;

/**
 * Follow list reply. Its data is null until set, so check it before use.
 */
public class FollowListResponse extends BaseResponse {

	private FollowListEntity data;

	/**
	 * @return the data
	 */
	public FollowListEntity getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(FollowListEntity data) {
		this.data = data;
	}

}
