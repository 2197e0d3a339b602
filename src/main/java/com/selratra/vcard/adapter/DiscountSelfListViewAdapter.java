/*
 * Shows a list of discount cards in one of two row layouts: cardClassify 0 uses the coupon row and
 * any other value uses the shop row. getView inflates the layout for the row type and caches its
 * views in a ViewHolder. It then calls setShopViewHolder for shop rows, or setViewHolder for
 * coupon rows; setViewHolder picks a content binder by cardType, fills in the date range and sets
 * colours. One card is highlighted by comparing its id with SelectPosition. setSelectPosition
 * redraws the list at once; setSelectItemId only stores the id.
 */
package com.selratra.vcard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.view.RoundAngleGJImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DiscountSelfListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<Card> listItems;
    private int setSelectItem = -1;
    /**
     * Holds the card id of the highlighted row and is compared with each Card.getCardId() through
     * TextUtils.equals. The constructor leaves it null when it gets a null or empty id.
     */
    private String SelectPosition;

    /**
     * Stores the new highlighted id and calls notifyDataSetChanged, so visible rows are rebound
     * with the new colours straight away.
     */
    public void setSelectPosition(String selectPosition) {
        SelectPosition = selectPosition;
        setSelectItem = -1;
        this.notifyDataSetChanged();
    }

    public DiscountSelfListViewAdapter(Context context, ArrayList<Card> listItems, String SelectPosition) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listItems = listItems;
        if (!TextUtils.isEmpty(SelectPosition)) {
            this.SelectPosition = SelectPosition;
        }

    }

    /**
     * 组件集合，对应列表项布局中的控件
     */
    class ViewHolder {


        /**
         * Each holder fills only the fields of the layout it was built for, and the rest stay
         * null. exist_use_discount and the views down to discount_use_icon belong to the coupon
         * row; lly_time, img_icon and the shopUI views belong to the shop row.
         */
        TextView exist_use_discount;
        LinearLayout lly_time;
        ImageView img_icon;


        //折扣劵
        TextView tx_tickets;

        TextView tx_money;

        TextView tx_rmb;

        TextView tx_voucher;

        TextView tx_times;

        TextView tx_conditions;

        ImageView img_down;

        TextView tx_v;

        ImageView discount_use_icon;

        // shopUI
        RoundAngleGJImageView shop_discount_logo;
        LinearLayout lly_shop_bg;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_other;


    }

    @Override
    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }


    @Override
    public Object getItem(int position) {
        return listItems == null ? Integer.valueOf(0) : (Serializable) listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 0 for the coupon layout and 1 for the shop layout. Because getViewTypeCount returns
     * 2, the ListView only hands back a convertView of the same type, so a recycled holder always
     * has the fields its binder reads.
     */
    @Override
    public int getItemViewType(int position) {
        Card preference = (Card) getItem(position);
        return preference.getCardClassify() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        Card mCard = listItems.get(position);
        int Type = this.getItemViewType(position);
        if (convertView == null) {


            holder = new ViewHolder();

            if (Type == 1) {
                //shopUI
                convertView = mInflater.inflate(R.layout.activity_shop_discount_item_gray, null);

                holder.lly_shop_bg = (LinearLayout) convertView.findViewById(R.id.lly_shop_bg);
                holder.lly_time = (LinearLayout) convertView.findViewById(R.id.lly_time);
                holder.shop_discount_logo = (RoundAngleGJImageView) convertView.findViewById(R.id.shop_discount_logo);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);

            } else {
                //折扣劵
                convertView = mInflater.inflate(R.layout.activity_dicount_listview_item_gray, null);


                holder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);

                holder.tx_rmb = (TextView) convertView.findViewById(R.id.tx_rmb);

                holder.tx_voucher = (TextView) convertView.findViewById(R.id.tx_voucher);

                holder.tx_times = (TextView) convertView.findViewById(R.id.tx_times);

                holder.tx_conditions = (TextView) convertView.findViewById(R.id.tx_conditions);

                holder.exist_use_discount = (TextView) convertView.findViewById(R.id.exist_use_dicount);

                holder.tx_tickets = (TextView) convertView.findViewById(R.id.tx_titckets);

                holder.tx_v = (TextView) convertView.findViewById(R.id.tx_v);

                holder.img_down = (ImageView) convertView.findViewById(R.id.img_down);

                holder.discount_use_icon = (ImageView) convertView.findViewById(R.id.dicount_use_icon);

            }


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Binding runs for both new and recycled rows. Each binder must therefore set every view
        // it touches on every call, or the values of an earlier card stay on screen.
        if (Type == 1) {
            setShopViewHolder(holder, mCard);

        } else {
            setViewHolder(holder, mCard);
        }

        return convertView;


    }

    /**
     * Fills a shop row: the start and end dates joined by "to", the activity text, the partner
     * name and the logo, then the expiry or distance text and the selection background.
     */
    private void setShopViewHolder(ViewHolder holder, Card mCard) {
        if (mCard != null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            holder.tv_time.setText(sdf.format(mCard.getStartDate()) + "至" + sdf.format(mCard.getEndDate()));
            holder.tv_content.setText(mCard.getCardAtivity());
            holder.tv_title.setText(mCard.getPartnerName());
            holder.shop_discount_logo.loadImagePath(mCard.getLogo());

            // 1000 * 3600 * 24 * 3 is 259,200,000 ms, which is three days and still fits in an
            // int. A card that ends within that span, or has already ended, shows "expiring soon"
            // and hides img_icon. Any other card shows img_icon and its distance divided by 1000,
            // with two decimals and the km unit.
            if ((mCard.getEndDate().getTime() - new Date().getTime()) <= 1000 * 3600 * 24 * 3) {
                holder.tv_other.setText("即将过期");
                holder.img_icon.setVisibility(View.GONE);
            } else {
                holder.img_icon.setVisibility(View.VISIBLE);
                holder.tv_other.setText(String.format("%1$.2f公里", mCard.getDistance() / 1000));
            }

            // Picks the background: selected with cardType 0 gives shop_discount_item_rouge, and
            // selected with any other type gives the project drawable. Unselected with type 0
            // gives the old drawable, and unselected with any other type gives
            // shop_discount_item_rouge.
            if (TextUtils.equals(mCard.getCardId(), SelectPosition)) {
                if (mCard.getCardType() == 0) {
                    holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_rouge);
                } else {
                    holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_project_rouge);
                }
            } else {
                if (mCard.getCardType() == 0) {
                    holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_old_rouge);
                } else {
                    holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_rouge);
                }

            }
            // lly_time gets the same drawable whether or not the card is selected.
            holder.lly_time.setBackgroundResource(R.drawable.shop_discount_item_time_rouge);
        }

    }

    /**
     * cardType 1 gets the split discount digits. Type 0 gets the amount with the full-reduction
     * label and the rule_full icon, and any other type gets the amount with the voucher label and
     * the rule_vouchers icon. The dates and selection colours are applied after the content.
     */
    private void setViewHolder(ViewHolder holder, Card mcard) {
        if (mcard != null) {

            if (mcard.getCardType() == 1) {

                setDiscountView(holder, mcard);

            } else if (mcard.getCardType() == 0) {
                setFull(holder, mcard, mcard.getCardAtivity() + "[满减劵]", R.drawable.rule_full);

            } else {
                setFull(holder, mcard, mcard.getCardAtivity() + "[代金劵]", R.drawable.rule_vouchers);

            }

            setTimeView(holder, mcard);
            // The selected row uses the dicount_rule colour and the rule_wight_down arrow, and
            // other rows use dicount_item and dicount_foot_item. Only the amount pair that the
            // content binder made visible is recoloured: tx_tickets and tx_v for type 1, tx_rmb
            // and tx_money otherwise.
            if (TextUtils.equals(mcard.getCardId(), SelectPosition)) {
                if (mcard.getCardType() == 1) {
                    holder.tx_tickets.setTextColor(context.getResources()
                            .getColor(R.color.dicount_rule));
                    holder.tx_v
                            .setTextColor(context.getResources().getColor(R.color.dicount_rule));
                } else {
                    holder.tx_rmb
                            .setTextColor(context.getResources().getColor(R.color.dicount_rule));
                    holder.tx_money
                            .setTextColor(context.getResources().getColor(R.color.dicount_rule));
                }
                holder.tx_voucher
                        .setTextColor(context.getResources().getColor(R.color.dicount_rule));

                holder.img_down.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.rule_wight_down));
                holder.tx_conditions
                        .setTextColor(context.getResources().getColor(R.color.dicount_rule));
                holder.tx_times.setTextColor(context.getResources().getColor(R.color.dicount_rule));
            } else {
                if (mcard.getCardType() == 1) {
                    holder.tx_tickets.setTextColor(context.getResources()
                            .getColor(R.color.dicount_item));
                    holder.tx_v.setTextColor(context.getResources().getColor(R.color.dicount_item));
                } else {
                    holder.tx_rmb.setTextColor(context.getResources().getColor(R.color.dicount_item));
                    holder.tx_money.setTextColor(context.getResources()
                            .getColor(R.color.dicount_item));
                }

                holder.img_down.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.dicount_foot_item));
                holder.tx_voucher
                        .setTextColor(context.getResources().getColor(R.color.dicount_item));
                holder.tx_conditions
                        .setTextColor(context.getResources().getColor(R.color.dicount_item));
                holder.tx_times.setTextColor(context.getResources().getColor(R.color.dicount_item));
            }
        }
    }

    /**
     * Clears exist_use_discount before the three-day check, so a recycled row does not keep the
     * expiry text of its previous card.
     */
    private void setTimeView(ViewHolder holder, Card mcard) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        holder.tx_times.setText(sdf.format(mcard.getStartDate()) + "至"
                + sdf.format(mcard.getEndDate()));
        holder.tx_conditions.setText(mcard.getRemark());
        holder.exist_use_discount.setText("");

        if ((mcard.getEndDate().getTime() - new Date().getTime()) <= 1000 * 3600 * 24 * 3) {
            holder.exist_use_discount.setText("即将过期");
        }
    }

    /**
     * Hides the discount-digit pair and shows the money pair, so a row recycled from a discount
     * card shows the right views. The amount shown is getMoney() divided by 100, and string is the
     * activity text with the coupon label already appended.
     */
    private void setFull(ViewHolder holder, Card mcard, String string, int icon) {
        holder.tx_tickets.setVisibility(View.GONE);
        holder.tx_v.setVisibility(View.GONE);
        holder.tx_money.setVisibility(View.VISIBLE);
        holder.tx_rmb.setVisibility(View.VISIBLE);
        holder.tx_money.setText(String.valueOf(mcard.getMoney() / 100));
        holder.tx_voucher.setText(string);
        holder.discount_use_icon.setBackgroundResource(icon);
    }


    /**
     * Splits the discount value's string form into a large digit (tx_tickets) and a suffix (tx_v).
     * Only the money pair is hidden, so the two layouts swap visibility on each bind.
     */
    private void setDiscountView(ViewHolder holder, Card mcard) {
        holder.tx_tickets.setVisibility(View.VISIBLE);
        holder.tx_v.setVisibility(View.VISIBLE);
        holder.tx_money.setVisibility(View.GONE);
        holder.tx_rmb.setVisibility(View.GONE);
        String titckets = String.valueOf(mcard.getFloatDiscount());
        String head_titcket;
        String foot_titcket;

        // For example, "0.85" gives head "8" and foot "5", so the row shows 8 and ".5折", which
        // reads as 8.5 in units of ten percent. Any digits after the fourth character are dropped.
        if (titckets.length() > 3) {
            head_titcket = titckets.substring(2, 3);
            foot_titcket = titckets.substring(3, 4);
            holder.tx_v.setText("." + foot_titcket + "折");
        } else if (titckets.length() == 3) {
            head_titcket = titckets.substring(2, 3);
            foot_titcket = titckets.substring(3);
            if (foot_titcket.contains("0")) {
                holder.tx_v.setText("折");
            } else {
                holder.tx_v.setText(foot_titcket + "折");
            }
        } else if (titckets.length() == 2) {
            // A two-character string uses its second character as the large digit.
            head_titcket = titckets.substring(1, 2);
            holder.tx_v.setText("折");
        } else {
            head_titcket = titckets.substring(1, 2);
        }
        holder.tx_tickets.setText(head_titcket);
        holder.tx_voucher.setText(mcard.getCardAtivity() + "[折扣劵]");
        holder.discount_use_icon.setBackgroundResource(R.drawable.rule_tickets);

    }

    /**
     * Only stores the id; the highlight changes once the caller triggers notifyDataSetChanged.
     */
    public void setSelectItemId(String CardId) {
        this.SelectPosition = CardId;
    }
}
