/*
 * Shows a list of ShopFacility entries in a RecyclerView by reusing PrivilegeAdapter.Holder and
 * its item_shop_icon_text cell. The facility icon and info text go into the same two views that
 * privileges use. No click listener is set on the cells.
 */
package com.selratra.vcard.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shopDetailNew.ShopFacility;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 门店设施横向列表：图标与说明（行与会员特权列表相同）
 */
public class ShopFacilityAdapter extends RecyclerView.Adapter<PrivilegeAdapter.Holder> {

    private final Context context;
    private final ArrayList<ShopFacility> items;

    public ShopFacilityAdapter(Context context, ArrayList<ShopFacility> items) {
        this.context = context;
        // The list is stored by reference, so it must not be null: getItemCount reads its size
        // directly.
        this.items = items;
    }

    @Override
    public PrivilegeAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrivilegeAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_shop_icon_text, parent, false));
    }

    @Override
    public void onBindViewHolder(PrivilegeAdapter.Holder holder, int position) {
        ImageLoader.display(context, items.get(position).getIconUrl(), holder.icon);
        holder.name.setText(items.get(position).getFacilityInfo());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
