/*
 * Filter configuration with two lists: categories, each with subcategories, and business areas,
 * each with zone names. Every list field starts as an empty ArrayList, so a list field that is
 * never assigned reads as empty rather than null.
 */
package com.selratra.vcard.ui.shoplist.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选菜单的配置：分类（含子分类）与商圈（区域及其商圈）
 */
public class FilterConfigEntity {
    private List<Category> category = new ArrayList<Category>();
    private List<BusinessZone> businessZone = new ArrayList<BusinessZone>();

    public List<Category> getCategory() {
        return category;
    }

    public List<BusinessZone> getBusinessZone() {
        return businessZone;
    }

    /**
     * A top-level category; this class only reads categoryId and name and never sets them.
     */
    public static class Category {
        private int categoryId;
        private String name;
        private List<SubCategory> subCategory = new ArrayList<SubCategory>();

        public int getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public List<SubCategory> getSubCategory() {
            return subCategory;
        }
    }

    /**
     * subCategoryId 为 0 的子分类表示该分类的全部
     */
    public static class SubCategory {
        private int subCategoryId;
        private String name;

        public SubCategory() {
        }

        /**
         * Builds a subcategory with just a name and the default id 0, the value the class comment
         * assigns to a category's whole range.
         */
        public SubCategory(String name) {
            this.name = name;
        }

        public int getSubCategoryId() {
            return subCategoryId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One area with the zone names under it; the zones are plain strings.
     */
    public static class BusinessZone {
        private String areaName;
        private List<String> zoneList = new ArrayList<String>();

        public String getAreaName() {
            return areaName;
        }

        public List<String> getZoneList() {
            return zoneList;
        }
    }
}
