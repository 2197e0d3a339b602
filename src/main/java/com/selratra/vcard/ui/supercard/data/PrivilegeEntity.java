/*
 * One privilege from the server: its name, icon, description and the level from which it applies.
 */
package com.selratra.vcard.ui.supercard.data;

import java.io.Serializable;

/**
 * /card/getPrivilege 的一项：从 level 等级起享有的会员特权
 */
public class PrivilegeEntity implements Serializable {

	/**
	 * Compared with the card level to decide whether the privilege is dimmed.
	 */
	private int level;
	private String name;
	private String icon;
	private String description;

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}
}
