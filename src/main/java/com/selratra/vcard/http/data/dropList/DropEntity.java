/*
 * A fixed pair of a label and an int type for one drop-down entry. Both values are set only by the
 * constructor.
 */
package com.selratra.vcard.http.data.dropList;

/**
 * 下拉菜单的一项：显示的名称与其类型
 */
public class DropEntity {

    private String name;
    private int type;

    public DropEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
