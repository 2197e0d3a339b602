package com.selratra.vcard.http.data.shop;

import java.io.Serializable;
import java.util.List;

/**
 * 商圈列表: the /businessZones reply, one CityEntity per business zone.
 */
public class BusinessAreaEntity {

    private List<CityEntity> businessAreaList;

    public List<CityEntity> getBusinessAreaList() {
        return businessAreaList;
    }

    /**
     * 商圈: area is the district, name the business zone. Passed between screens as a Serializable
     * extra; its name is what the zone list shows.
     */
    public static class CityEntity implements Serializable {

        private String city;// 城市
        private String area;// 区
        private String name;// 商圈名称
        private boolean selected;// 是否选中

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * The business zone list (an ArrayAdapter) shows this text.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
