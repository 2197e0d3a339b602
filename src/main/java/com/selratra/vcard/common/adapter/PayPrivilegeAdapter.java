/*
 * Binds each PayPrivileges entry to a recycled item_pay_privilege row, setting only its content
 * text in tv_name.
 */
package com.selratra.vcard.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.shopDetailNew.PayPrivileges;

/**
 * 买单优惠列表：每行一条优惠内容
 */
public class PayPrivilegeAdapter extends BaseListAdapter<PayPrivileges> {

    public PayPrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse; either way its text is
        // overwritten below, so no earlier entry's content remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pay_privilege, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getContent());
        return convertView;
    }
}
