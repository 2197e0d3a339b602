/*
 * Shows set meals in a RecyclerView, each cell with picture, name, member price and original
 * price. Taps on the whole cell go to an optional listener with the current adapter position. The
 * list comes from the caller and getItems returns that same list, so callers edit it and then
 * notify the adapter themselves.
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
import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 套餐列表：图片、名称、会员价与原价，点击交给监听者
 */
public class SetMealAdapter extends RecyclerView.Adapter<SetMealAdapter.Holder> {

    private final Context context;
    private final ArrayList<SetMealEntity> items;
    private OnItemClickListener onItemClickListener;

    public SetMealAdapter(Context context, ArrayList<SetMealEntity> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns zero instead of failing.
        this.items = items == null ? new ArrayList<SetMealEntity>() : items;
    }

    public ArrayList<SetMealEntity> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_set_meal, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        SetMealEntity meal = items.get(position);
        ImageLoader.loadImage(context, meal.getPic(), holder.pic);
        holder.name.setText(meal.getSetMealName());
        // Both prices use the shop_detail_price format string that ProductAdapter.bindText also
        // uses, so prices read alike here and in the full set-meal lists.
        holder.price.setText(String.format(context.getString(R.string.shop_detail_price), meal.getScPrice()));
        holder.originalPrice.setText(String.format(context.getString(R.string.shop_detail_price), meal.getOriginalPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the item's position at click time, which stays
                    // correct after inserts or removals; it is -1 while changes are pending
                    // layout.
                    onItemClickListener.onSetMealClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView name;
        final TextView price;
        final TextView originalPrice;

        Holder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.img_pic);
            name = (TextView) view.findViewById(R.id.tv_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
        }
    }

    public interface OnItemClickListener {
        void onSetMealClick(View view, int position);
    }
}
