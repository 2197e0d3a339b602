/*
 * Payload carrying the category tiles and the banner list that arrive together; each setter stores
 * the list reference it is given and each getter returns that same reference.
 */
package com.selratra.vcard.http.data.categoryAndBanner;

import com.selratra.vcard.http.data.banner.Banner;

import java.util.ArrayList;

public class CategoryAndBannerEntity {
    private ArrayList<CategoryChildEntity> categoryList;
    private ArrayList<Banner> BannerList;
    
	public ArrayList<Banner> getBannerList() {
		return BannerList;
	}

	public void setBannerList(ArrayList<Banner> bannerList) {
		BannerList = bannerList;
	}

	public ArrayList<CategoryChildEntity> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<CategoryChildEntity> categoryList) {
		this.categoryList = categoryList;
	}
    
}
