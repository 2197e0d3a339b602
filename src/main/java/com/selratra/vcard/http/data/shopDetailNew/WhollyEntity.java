/*
 * Holds the list of activity entries for one shop, set and read as is, with no copying, checks or
 * default value beyond null.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;
import java.util.ArrayList;

public class WhollyEntity implements Serializable {

    private ArrayList<WhollyChildEntity> activityList;

    public ArrayList<WhollyChildEntity> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<WhollyChildEntity> activityList) {
        this.activityList = activityList;
    }

}
