/*
 * Fills one row per bonus record with its time, a label and signed amount chosen by operation
 * type, and a status label. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.promoter.promoterRecord.BonusRecord;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BonusDetailAdapter extends BaseListAdapter<BonusRecord> {
    Context context;

    public BonusDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_bonus_detail_listview_item, null, false);
            holder = new ViewHolder();
            holder.detail_date = (TextView) convertView.findViewById(R.id.detail_date);
            holder.recharge_vcard = (TextView) convertView.findViewById(R.id.recharge_vcard);
            holder.recharge_effect = (TextView) convertView.findViewById(R.id.recharge_effect);
            holder.vcard_money = (TextView) convertView.findViewById(R.id.vcard_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BonusRecord record = getItem(position);

		// A new formatter per row, in the China locale, shows the time to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        holder.detail_date.setText(sdf.format(record.getOpTime()));
        String money = String.valueOf(record.getOpAmount());
        int temp = record.getOpType();
        // Types 1 and 2 (bonuses from a friend's registration or first purchase) show the amount
        // with a plus sign; types 3 and 4 (buying coins, withdrawal) show it with a minus.
        if (temp == 1) {
            holder.recharge_vcard.setText("好友注册获得奖金");
            holder.vcard_money.setText("+" + money);
        } else if (temp == 2) {
            holder.recharge_vcard.setText("好友首次消费获得奖金");
            holder.vcard_money.setText("+" + money);
        } else if (temp == 3) {
            holder.recharge_vcard.setText("充值超币");
            holder.vcard_money.setText("-" + money);
        } else if (temp == 4) {
            holder.recharge_vcard.setText("提现");
            holder.vcard_money.setText("-" + money);
        }

        int opTemp = record.getOpStatus();
        // Statuses 1 to 4 map to done, awaiting review, processing and rejected; any other value,
        // zero included, shows the transfer-failed label.
        if (opTemp == 1) {
            holder.recharge_effect.setText("(完成)");
        } else if (opTemp == 2) {
            holder.recharge_effect.setText("(待审核)");
        } else if (opTemp == 3) {
            holder.recharge_effect.setText("(处理中)");
        } else if (opTemp == 4) {
            holder.recharge_effect.setText("(驳回)");
        } else
            holder.recharge_effect.setText("(转账失败)");

        return convertView;
    }

    class ViewHolder {
        TextView detail_date;
        TextView recharge_vcard;
        TextView recharge_effect;
        TextView vcard_money;

    }

}
