/*
 * Shows a list of PrivilegeChildEntity items in a RecyclerView, each cell with an icon loaded by
 * ImageLoader and the privilege name. Taps on the whole cell go to an optional listener with the
 * current adapter position. ShopFacilityAdapter reuses this Holder with the same cell layout, so
 * changing the Holder's views affects both lists.
 */
package com.selratra.vcard.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shopDetailNew.PrivilegeChildEntity;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 会员特权横向列表：图标与名称，点击交给监听者
 */
public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.Holder> {

    private final Context context;
    private final ArrayList<PrivilegeChildEntity> items;
    private OnItemClickListener onItemClickListener;

    public PrivilegeAdapter(Context context, ArrayList<PrivilegeChildEntity> items) {
        this.context = context;
        // The list is kept by reference without a copy; changes to it show only after the caller
        // notifies the adapter.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_shop_icon_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageLoader.display(context, items.get(position).getIcon(), holder.icon);
        holder.name.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when tapped, not captured at bind, so it still matches
                    // the item after rows shift; it is -1 while an update is pending.
                    onItemClickListener.onPrivilegeClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Package-visible so ShopFacilityAdapter can create and bind it.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onPrivilegeClick(View view, int position);
    }
}
