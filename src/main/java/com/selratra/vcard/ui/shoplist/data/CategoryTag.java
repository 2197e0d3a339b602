/*
 * Tag data with an id and a display name; it has only getters, so nothing in the class sets tagId
 * or name.
 */
package com.selratra.vcard.ui.shoplist.data;

/**
 * 首页的一个标签（分类 tab），tagId 为 0 表示全部
 */
public class CategoryTag {
    private int tagId;
    private String name;

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }
}
