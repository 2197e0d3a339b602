package com.selratra.vcard.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shopDetailNew.ShopFacility;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 门店设施横向列表：图标与说明
 */
public class ShopFacilityAdapter extends RecyclerView.Adapter<ShopFacilityAdapter.Holder> {

    private final Context context;
    private final ArrayList<ShopFacility> items;

    public ShopFacilityAdapter(Context context, ArrayList<ShopFacility> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_shop_icon_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageLoader.display(context, items.get(position).getIconUrl(), holder.icon);
        holder.name.setText(items.get(position).getFacilityInfo());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
