/*
 * Reply envelope whose data is one TradesEntity page.
 */
package com.selratra.vcard.http.data;

public class TradesResponse extends BaseResponse {
	private TradesEntity data;

	public TradesEntity getData() {
		return data;
	}

	public void setData(TradesEntity data) {
		this.data = data;
	}
}
