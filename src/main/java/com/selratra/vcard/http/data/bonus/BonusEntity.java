/*
 * Read-only reward item holding name, description, image URL, credit cost, id and type; the shown
 * code never assigns these fields, since there are no setters or constructor.
 */
package com.selratra.vcard.http.data.bonus;

import java.io.Serializable;

public class BonusEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 实物商品类型 */
	private static String REAL_PRODUCT_TYPE = "GOODS";
	
	private String name;
	private String description;
	private String imageUrl;
	private float credits;
	private int id;
	private String type;

	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public float getCredits() {
		return credits;
	}
	public int getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public boolean isRealProduct(){
		// Compares type to REAL_PRODUCT_TYPE case-sensitively; a null type throws
		// NullPointerException.
		return type.equals(REAL_PRODUCT_TYPE);
	}
}
