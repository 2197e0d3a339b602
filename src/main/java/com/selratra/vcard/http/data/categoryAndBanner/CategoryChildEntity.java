/*
 * One category grid item with icon name, URL, layer, status and a sort position, plus an optional
 * callback that receives a clicked position. Items order by ascending sortId through compareTo,
 * and getOrderList applies that order to a whole list in place.
 */
package com.selratra.vcard.http.data.categoryAndBanner;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryChildEntity implements Comparable<CategoryChildEntity> {

    public String iconName;
    public String iconURL;
    public String layer;
    public Integer iconStatus;
    public int sortId;
    
    /**
     * Package-private and not used by compareTo, so the listener has no effect on ordering.
     */
    onGridViewItemClickListener onClickListener;

    public CategoryChildEntity(int sortId) {
        super();
        this.sortId = sortId;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public Integer getIconStatus() {
        return iconStatus;
    }

    public void setIconStatus(Integer iconStatus) {
        this.iconStatus = iconStatus;
    }

    public onGridViewItemClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(onGridViewItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getSortId() {
        return sortId;
    }

    public interface onGridViewItemClickListener {
        public void onGvItemClickListener(int position);
    }

    /**
     * Orders items by ascending sortId. Items with equal sortIds compare as 0.
     */
    @Override
    public int compareTo(CategoryChildEntity another) {
        // A null argument compares as 0 instead of throwing.
        if (another != null) {
            // Example: sortId 3 against 5 gives -1, 5 against 3 gives 1, and 4 against 4 gives 0.
            return getSortId() > another.getSortId() ? 1 : (getSortId() < another.getSortId() ? -1 : 0);
        }
        return 0;
    }
    
    public static ArrayList<CategoryChildEntity> getOrderList(ArrayList<CategoryChildEntity> list) {
        // Collections.sort is stable, so items with equal sortId keep their incoming relative
        // order. The argument list itself is reordered and returned, and a null list throws
        // NullPointerException.
        Collections.sort(list);
        return list;
    }

}
