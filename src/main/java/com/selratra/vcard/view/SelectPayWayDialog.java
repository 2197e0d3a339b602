/*
 * Shows a payment-method dialog that displays the user's balance and reports the chosen method to
 * one listener as an index. Only the three-argument constructor inflates the layout and builds the
 * dialog; the one-argument constructor stores just the context. The two pay buttons map to indices
 * 1 and 2. Close maps to -1 and also dismisses the dialog. The listener set through
 * setOnDialogClickListener receives the dialog and that index.
 */
package com.selratra.vcard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.R;

public class SelectPayWayDialog implements View.OnClickListener {
    private Dialog dialog;
    private TextView
            mBalanceHint, mBtnClose, mBalance,
            mBtnPayWithAli, mBtnPayWithWx;
    /**
     * Decides between the selected and greyed styles of the balance row, and whether the shortage
     * hint is shown.
     */
    private boolean mIsEnoughBalance;
    private float mBalanceNum;
    private DialogInterface.OnClickListener mListener;
    Context mContext;

    public SelectPayWayDialog(Context context) {
        mContext = context;

    }

    /**
     * @param enoughBalance   是否足够
     * @param balanceNum      是余额值
     */
    public SelectPayWayDialog(Context context,boolean enoughBalance, float balanceNum) {
        mIsEnoughBalance = enoughBalance;
        mBalanceNum = balanceNum;
        mContext = context;
        initDialog(mContext);
    }



    private void initDialog(Context context) {
        // Any failure while inflating is printed and swallowed, which leaves dialog unset.
        try{
            // 启动layout加载器
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载自定义的layout文件
            View view = inflater.inflate(R.layout.view_select_payway, null);
            initComponents(view);
            // 启动Dialog并设定Style及view
            dialog = new Dialog(context, R.style.DialogStyle);
            dialog.setContentView(view);
        }catch(Exception e){

            e.printStackTrace();
        }


    }

    private void initComponents(View root) {
        mBtnClose = (TextView) root.findViewById(R.id.close_dialog);
        mBalance = (TextView) root.findViewById(R.id.balance_item);
        mBalanceHint = (TextView) root.findViewById(R.id.balance_hint);
        mBtnPayWithAli = (TextView) root.findViewById(R.id.pay_with_aliy);
        mBtnPayWithWx = (TextView) root.findViewById(R.id.pay_with_wx);


        // mBalanceNum fills the placeholder of the dialog_balance string resource, so the
        // constructor must store it before it calls initDialog.
        mBalance.setText(String.format(root.getContext()
                .getResources().getString(R.string.dialog_balance), mBalanceNum));
        if (mIsEnoughBalance) {
            mBalance.setSelected(true);
            mBalance.setTextColor(root.getResources().getColor(R.color.cash_balance_view));
            mBalanceHint.setVisibility(View.GONE);
        } else {
            mBalance.setSelected(false);
            mBalance.setTextColor(root.getResources().getColor(R.color.cash_balance_gone));
            mBalanceHint.setVisibility(View.VISIBLE);
        }
        mBtnClose.setOnClickListener(this);
        mBtnPayWithAli.setOnClickListener(this);
        mBtnPayWithWx.setOnClickListener(this);
        root.findViewById(R.id.balance_layout).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Returns this so the call can be chained, as in new SelectPayWayDialog(ctx, true,
     * 12.5f).setOnDialogClickListener(l).show().
     */
    public SelectPayWayDialog setOnDialogClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The pay buttons report 1 or 2 without dismissing the dialog. Closing it after a
            // choice is left to the listener, which gets the dialog as its first argument.
            case R.id.pay_with_aliy:
                callback(1);
                break;
            case R.id.pay_with_wx:
                callback(2);
                break;
            case R.id.close_dialog:
                // Close dismisses the dialog before notifying, so the listener receives -1 after
                // the dialog is already gone.
                dialog.dismiss();
                callback(-1);
                break;
            default:
                break;
        }
    }

    private void callback(int index) {
        // With no listener set, taps do nothing except the dismissal done by close.
        if (mListener != null) {
            mListener.onClick(dialog, index);
        }
    }

    public Dialog getWrapDialog() {
        return dialog;
    }
}
