/*
 * Response wrapper that adds a CategoryAndBannerEntity payload to the fields inherited from
 * BaseResponse.
 */
package com.selratra.vcard.http.data.categoryAndBanner;

import com.selratra.vcard.http.data.BaseResponse;

public class CategoryAndBannerResponse extends BaseResponse {
	private CategoryAndBannerEntity data;

	public CategoryAndBannerEntity getData() {
		return data;
	}

	public void setData(CategoryAndBannerEntity data) {
		this.data = data;
	}
	
	
}
