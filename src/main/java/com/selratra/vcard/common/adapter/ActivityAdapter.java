/*
 * Displays a caller-owned list of WhollyChildEntity items in a RecyclerView, each with its remark
 * and an action button labelled by buttonText. Taps on the header go to OnCouponClickListener and
 * taps on the button to OnItemClickListener, both with the holder's current adapter position. The
 * list is kept by reference, so a caller that changes an entry, for example after a claim, calls
 * refreshItem to rebind that one position. buttonText is static so other list adapters label their
 * buttons the same way.
 */
package com.selratra.vcard.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;

import java.util.ArrayList;

/**
 * 全场活动横向列表：上半部（活动说明）点击查看优惠，下半部按钮按状态进入、领取或使用
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.Holder> {

    private final Context context;
    private final ArrayList<WhollyChildEntity> items;
    private OnItemClickListener onItemClickListener;
    private OnCouponClickListener onCouponClickListener;

    public ActivityAdapter(Context context, ArrayList<WhollyChildEntity> items) {
        this.context = context;
        // The list is stored without a copy and getItems returns that same instance, so the
        // caller's changes show up after a notify call.
        this.items = items;
    }

    public ArrayList<WhollyChildEntity> getItems() {
        return items;
    }

    /** 领取结果回来后重画这一项 */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_shop_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        WhollyChildEntity item = items.get(position);
        holder.content.setText(item.getRemark());
        holder.dole.setText(buttonText(item));
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCouponClickListener != null) {
                    // getAdapterPosition is read at click time, so the index stays right after
                    // items above are inserted or removed; it is NO_POSITION (-1) while a change
                    // is pending.
                    onCouponClickListener.onActivityCouponClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.dole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onActivityItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /** 页面类活动"立即进入"；优惠券按状态 0 立即领取、1 立即使用、2 已领取 */
    public static String buttonText(WhollyChildEntity item) {
        // Worked cases: activity type 0 gives the enter label whatever the coupon status.
        // Otherwise a status of null or 0 gives claim, 1 gives use, and 2 or any other value gives
        // already-claimed.
        if (item.getActivityType() == 0) {
            return "立即进入";
        }
        int status = item.getCouponStatus() == null ? 0 : item.getCouponStatus();
        return status == 0 ? "立即领取" : status == 1 ? "立即使用" : "已领取";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View header;
        final TextView content;
        final TextView dole;

        Holder(View view) {
            super(view);
            header = view.findViewById(R.id.rl_header);
            content = (TextView) view.findViewById(R.id.tv_content);
            dole = (TextView) view.findViewById(R.id.tv_dole);
        }
    }

    public interface OnItemClickListener {
        void onActivityItemClick(View view, int position);
    }

    public interface OnCouponClickListener {
        void onActivityCouponClick(View view, int position);
    }
}
