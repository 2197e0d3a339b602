/*
 * Lets the user pay an order received through intent extras with the app balance, WeChat Pay or
 * Alipay, using three checkboxes that selectCheckBox keeps to one selection. The pay button leads
 * to one of two paths. A third-party payment goes through PayWithThirdParty, and its reported
 * result is checked against /user/directPayResult. A balance payment opens the inner PayDialog,
 * which collects a payment password and posts /user/tradeConfirm. On success both paths open
 * SelfResultActivity with the order, the fee extras, the amount and the scan flag. init must run
 * before show, because show reads the fields and views that init sets.
 */
package com.selratra.vcard.ui.selfPay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.dialog.SelfDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.PayResultEntity;
import com.selratra.vcard.pay.PayWithThirdParty;
import com.selratra.vcard.ui.discount.SelfPayShopDiscountActivity;
import com.selratra.vcard.ui.password.FindPayPswActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.PasswordEditor;

import java.util.HashMap;

public class SelfPayChildActivity extends BaseActivity implements View.OnClickListener, PayWithThirdParty.OnThirdPartyPayFinishListener {

    /**
     * Extra key under which the paid order entity is handed to SelfResultActivity.
     */
    public static final String RESULT_END = "result_end";

    private TextView tv_shop_name, tv_pay_money, tv_pay_cash, tv_pay_cash_extra;
    private CheckBox cb_cash, cb_wx, cb_pay;
    private Button btn_pay_selected;
    OrderEntity orderEntity;
    /**
     * Boxed value filled from the float extra "order_money" (0 when absent). Comparisons below
     * unbox it.
     */
    Float order_money;
    /**
     * Read from the intent and only passed on to the result screen; nothing here uses them in a
     * calculation.
     */
    float mBaseFee, mExtraFee;


    /**
     * When true, the result screen also receives "from_scan" set to true.
     */
    boolean isFromScan;
    /**
     * When true, from_cardID is read from the "card_id" extra and sent as cardId with a balance
     * payment.
     */
    boolean isExitCardID;
    String from_cardID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_child_pay);

        AppManager.getAppManager().addActivity(this);
        // init reads the extras and binds the views, so show, which fills two of those views, has
        // to come after it.
        init();
        show();
    }

    private void show() {
        if (orderEntity != null) {
            tv_shop_name.setText(orderEntity.getShopName());
            // Two decimals plus the yuan suffix, e.g. 12.5 becomes "12.50元".
            tv_pay_money.setText(String.format("%1$.2f元", order_money));
        }
    }

    public void init() {
        isFromScan = getIntent().getBooleanExtra("from_scan", false);
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("order_entity");
        order_money = getIntent().getFloatExtra("order_money", 0);
        mBaseFee = getIntent().getFloatExtra("mBase_Fee", 0);
        mExtraFee = getIntent().getFloatExtra("mExtra_Fee", 0);

        isExitCardID = getIntent().getBooleanExtra("update_card_id", false);
        if (isExitCardID) {
            from_cardID = getIntent().getStringExtra("card_id");
        }

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_pay_cash = (TextView) findViewById(R.id.tv_pay_cash);
        tv_pay_cash_extra = (TextView) findViewById(R.id.tv_pay_cash_extra);
        cb_cash = (CheckBox) findViewById(R.id.cb_cash);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        cb_pay = (CheckBox) findViewById(R.id.cb_pay);
        btn_pay_selected = (Button) findViewById(R.id.btn_pay_selected);

        tv_pay_cash_extra.setText(String.format(getResources().getString(R.string.balance_num), VCardAppcation.getLoginEntity().getRealBalance()));
        // The default choice depends on the balance. If it covers the amount, the balance option
        // is styled as available and preselected. Otherwise it is greyed out and WeChat is
        // preselected. Example: amount 30, balance 25 gives WeChat.
        if (order_money <= VCardAppcation.getLoginEntity().getRealBalance()) {
            tv_pay_cash.setTextColor(getResources().getColor(R.color.cash_balance_view));
            tv_pay_cash_extra.setTextColor(getResources().getColor(R.color.cash_balance_new));

            selectCheckBox(cb_cash, cb_pay, cb_wx);

            // A zero amount leaves only the balance box checked, matching onClick, which refuses
            // WeChat and Alipay for zero.
            if (order_money == 0.0f) {
                cb_cash.setChecked(true);
                cb_pay.setChecked(false);
                cb_wx.setChecked(false);
            }
        } else {
            tv_pay_cash.setTextColor(getResources().getColor(R.color.cash_balance_gone));
            tv_pay_cash_extra.setTextColor(getResources().getColor(R.color.cash_balance_gone));

            selectCheckBox(cb_wx, cb_pay, cb_cash);
        }
        cb_pay.setOnClickListener(this);
        cb_wx.setOnClickListener(this);
        cb_cash.setOnClickListener(this);
        btn_pay_selected.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_cash:

                // A click has already toggled the box before this listener runs. A refusal
                // therefore unchecks only the clicked box and leaves the other two as they were.
                // An accepted click checks it and clears the others.
                if (order_money > VCardAppcation.getLoginEntity().getRealBalance()) {
                    Toast.makeText(this, "超币余额不足", Toast.LENGTH_SHORT).show();
                    cb_cash.setChecked(false);
                } else {
                    selectCheckBox(cb_cash, cb_pay, cb_wx);
                }

                break;
            case R.id.cb_wx:

                // Zero-amount orders may only be paid from the balance.
                if (order_money == 0.0f) {
                    Toast.makeText(this, "请选择超币支付", Toast.LENGTH_SHORT).show();
                    cb_wx.setChecked(false);
                } else {
                    selectCheckBox(cb_wx, cb_pay, cb_cash);
                }

                break;
            case R.id.cb_pay:

                if (order_money == 0.0f) {
                    Toast.makeText(this, "请选择超币支付", Toast.LENGTH_SHORT).show();
                    cb_pay.setChecked(false);
                } else {
                    selectCheckBox(cb_pay, cb_wx, cb_cash);
                }

                break;
            case R.id.btn_pay_selected:
                selectOnlyPay();
                break;
        }
    }

    /**
     * Acts only when exactly one box is checked. The three conditions exclude each other, so at
     * most one payment starts, and nothing happens when none is checked.
     */
    private void selectOnlyPay(){
        if (cb_wx.isChecked() || cb_cash.isChecked() || cb_pay.isChecked()) {
            if (cb_wx.isChecked() && !cb_pay.isChecked() && !cb_cash.isChecked()) {
                //微信支付
                payWithThirdParty(OrderEntity.PayWays.WXPay);
            }

            if (!cb_wx.isChecked() && cb_pay.isChecked() && !cb_cash.isChecked()) {
                //支付宝支付
                payWithThirdParty(OrderEntity.PayWays.Alipay);
            }

            if (!cb_wx.isChecked() && !cb_pay.isChecked() && cb_cash.isChecked()) {
                //超帮卡支付
                if (orderEntity != null) {
                    // Not cancelable, so the back key does not dismiss it. Only the close icon or
                    // a successful payment closes it.
                    dialog = new PayDialog(this, orderEntity, order_money, isFromScan);
                    dialog.getWrapDialog().setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onPayActionFinish(boolean isSuccess, final OrderEntity.PayWays payWay,CommonResponse<OrderEntity> data) {
        if (orderEntity != null) {
            if (isSuccess) {
                checkPayResult(payWay);
            } else {
                DialogUtils.showErrorDialog(this,data.getReason());
            }
        }
    }

    /**
     * Asks the server for the status of the trade by its serial number. On success the user info
     * is refreshed after the result screen is started. On an operation failure the user gets a
     * hint dialog: retry calls this method again, as often as chosen, and cancel closes the
     * activity.
     */
    private void checkPayResult(final OrderEntity.PayWays payWay) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("tradeId", orderEntity.getSerialNumber());

        HttpUtils.request(new VCardVolleyRequest<CommonResponse<OrderEntity>>(this,
                "/user/directPayResult", paramMap, R.string.confirming_pay_result) {
            @Override
            public void onResponse(CommonResponse<OrderEntity> response) {
                // The server entity is tagged with the method chosen here before its fields are
                // copied.
                response.getData().setPayway(payWay);
                successResultAndThird(response);
                VCardAppcation.getApplication().updateUserInfoFromWeb();
            }

            @Override
            protected void onResponseOperationFail(CommonResponse<OrderEntity> response) {
               handleStatusNotSyn(payWay);
            }
        });
    }
    
    private void handleStatusNotSyn(final OrderEntity.PayWays payWay){
        new HintDialogBuilder(this).setButton(R.string.retry, R.string.cancel)
                .setMessage(R.string.status_not_syn)
                .setDialogListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            checkPayResult(payWay);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE){
                            finish();
                        }
                    }
                }).show();
    }

    /**
     * Copies coupon list, pay way and status from the server entity into the local order, and
     * moves the local followed flag onto the server entity. The server entity is then what the
     * result screen receives.
     */
    public void successResultAndThird(final CommonResponse<OrderEntity> response) {
        final OrderEntity respEntity = response.getData();
        orderEntity.setCouponList(respEntity.getCouponList());
        orderEntity.setPayway(respEntity.getPayWay());
        orderEntity.setStatus(respEntity.getStatus());
        respEntity.setFollowed(orderEntity.isFollowed());
        goToResultEndAndThird(respEntity);
    }

    /**
     * The parameter shadows the orderEntity field, so the entity sent is the one passed in.
     */
    public void goToResultEndAndThird(final OrderEntity orderEntity) {

        Intent intent = new Intent(this, SelfResultActivity.class);
        intent.putExtra(RESULT_END, orderEntity);
        intent.putExtra("mBase_Fee", mBaseFee);
        intent.putExtra("mExtra_Fee", mExtraFee);
        // order_money is a boxed Float, so Java picks the Serializable overload of putExtra here,
        // not the float one.
        intent.putExtra("order_money", order_money);
        if (isFromScan) {
            intent.putExtra("from_scan", true);
        }
        startActivity(intent);
    }

    /**
     * Holds the balance-payment dialog most recently created by selectOnlyPay.
     */
    PayDialog dialog;
    private void payWithThirdParty(OrderEntity.PayWays payway) {
        PayWithThirdParty payWithThirdParty = new PayWithThirdParty(this);
        // This activity is the listener, so the outcome arrives in onPayActionFinish. The card id
        // falls back to "" when from_cardID is null or empty.
        payWithThirdParty.directPayWithThirdParty(orderEntity.getSerialNumber(),
                payway, this, (!TextUtils.isEmpty(from_cardID)) ? from_cardID : "");
    }

    /**
     * Wraps an Android Dialog around a password editor for paying from the balance. It keeps its
     * own copies of order, amount and scan flag, and reads the card id and fees from the activity.
     * Completing the password posts the trade. Success closes the dialog and opens the result
     * screen. Failure resets the editor, hides the keyboard and shows either a password hint or an
     * error.
     */
    class PayDialog implements View.OnClickListener,
            PasswordEditor.OnInputCompleteListener {

        private Dialog dialog;
        TextView tv_shop_name_pop, tv_shop_money;
        PasswordEditor pay_pass_editor;
        ImageView tv_close;
        InputMethodManager imm;
        OrderEntity orderEntity;
        Float order_money;
        boolean isFromScan;

        public PayDialog(Context context, OrderEntity orderEntity, Float order_money, boolean isFromScan) {
            // Any exception while building is caught and only printed. If that happens before the
            // Dialog is created, getWrapDialog returns null.
            try {
                this.orderEntity = orderEntity;
                this.order_money = order_money;
                this.isFromScan = isFromScan;
                initDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initDialog(Context context) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View view = inflater.inflate(
                    R.layout.activity_self_pay_pop, null);
            tv_shop_name_pop = (TextView) view.findViewById(R.id.tv_shop_name_pop);
            tv_shop_money = (TextView) view.findViewById(R.id.tv_shop_money);
            tv_close = (ImageView) view.findViewById(R.id.tv_close);
            pay_pass_editor = (PasswordEditor) view.findViewById(R.id.pay_pass_editor);

            pay_pass_editor.setOnInputCompleteListener(this);
            tv_close.setOnClickListener(this);
            //超帮卡支付
            dialog = new Dialog(context, R.style.DialogStyle);
            dialog.setContentView(view);
            tv_shop_name_pop.setText(orderEntity.getShopName());
            tv_shop_money.setText(String.format("%1$.2f元", order_money));

            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open so the password can be typed at once. HideInputMethod or
            // the close icon toggles it back.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }

        @Override
        public void onInputComplete(String password) {
            if (orderEntity != null) {
                commitOrderToServer(password,
                        (isExitCardID) ? from_cardID : "");
            }
        }

        private void commitOrderToServer(final String payPass, final String cardId) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("tradeId", orderEntity.getSerialNumber());
            paramMap.put("payPass", payPass);
            paramMap.put("cardId", cardId);

            // Shows the commiting_order progress text while tradeConfirm runs.
            HttpUtils.request(new VCardVolleyRequest<CommonResponse<PayResultEntity>>(
                    SelfPayChildActivity.this, "/user/tradeConfirm", paramMap, R.string.commiting_order) {
                @Override
                public void onResponse(CommonResponse<PayResultEntity> response) {
                    handleSuccessPayWithBalance(response);
                }

                @Override
                protected void onResponseOperationFail(CommonResponse<PayResultEntity> response) {
                    //关闭键盘
                    pay_pass_editor.resetEditor();
                    HideInputMethod();
                    // 8001: wrong payment password
                    if (response.getCode() == 8001) {
                        goToFindPayPassword(response.getReason());
                    } else {
                        // Any other failure code goes to an error dialog whose button closes the
                        // whole activity.
                        handleCommonError(response.getReason());
                    }
                }
            });
        }

        private void HideInputMethod() {
            if (imm != null) {
                // HIDE_IMPLICIT_ONLY is the same flag the close icon uses to drop the keyboard.
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }

        private void handleSuccessPayWithBalance(CommonResponse<PayResultEntity> response) {
            // Stores the user info returned with the trade, e.g. the reduced balance, in the
            // application before leaving the screen.
            VCardAppcation.getApplication().updateUserInfo(response.getData().getUserInfo());
            successResult(response);
        }

        public void successResult(final CommonResponse<PayResultEntity> response) {
            // Unlike the third-party path, the coupon list is not copied onto the local order
            // here.
            OrderEntity respEntity = response.getData().getTrade();
            //更新本地购买订单关注字段
            orderEntity.setPayway(respEntity.getPayWay());
            orderEntity.setStatus(respEntity.getStatus());
            respEntity.setFollowed(orderEntity.isFollowed());
            // Dismisses only while showing, so a dialog already closed is left alone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            HideInputMethod();
            goToResultEnd(respEntity);
        }

        public void goToResultEnd(final OrderEntity orderEntity) {

            // Same extras as goToResultEndAndThird. order_money here is the dialog's copy, which
            // holds the value passed when it was built.
            Intent intent = new Intent(SelfPayChildActivity.this, SelfResultActivity.class);
            intent.putExtra(RESULT_END, orderEntity);
            intent.putExtra("mBase_Fee", mBaseFee);
            intent.putExtra("mExtra_Fee", mExtraFee);
            intent.putExtra("order_money", order_money);
            if (isFromScan) {
                intent.putExtra("from_scan", true);
            }
            startActivity(intent);
        }

        private void goToFindPayPassword(String reason) {
            // The positive button opens password recovery. The retry button only closes this hint,
            // leaving the dialog open with its editor cleared for another attempt.
            new HintDialogBuilder(SelfPayChildActivity.this)
                    .setButton(R.string.forget_password, R.string.retry)
                    .setMessage(reason)
                    .setDialogListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(SelfPayChildActivity.this, FindPayPswActivity.class);
                                startActivity(intent);
                            }
                        }
                    }).show();
        }

        private void handleCommonError(String reason) {
            DialogUtils.showErrorDialog(SelfPayChildActivity.this, reason, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button on the error dialog closes the payment screen.
                    finish();
                }
            });
        }


        public void show() {
            // Relies on initDialog having created the Dialog.
            dialog.show();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_close:
                    // Closing only hides the dialog and keyboard; the user stays on the method
                    // screen and can pick again.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    break;
            }
        }


        public Dialog getWrapDialog() {
            return dialog;
        }

    }

    /**
     * Whatever the parameter names, the first argument is checked and the other two are cleared;
     * callers pass the boxes in any order.
     */
    private void selectCheckBox(CheckBox pay, CheckBox wx, CheckBox cash) {
        pay.setChecked(true);
        wx.setChecked(false);
        cash.setChecked(false);
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("订单支付");
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                // The back arrow asks for confirmation via backResult instead of closing directly.
                backResult();
            }
        });
        return titleView;
    }

    public void backResult() {
        // The positive button returns with a result code. The other button just dismisses the
        // dialog and keeps the screen open.
        new SelfDialogBuilder(this)
                .setButton(R.string.update_pay_money, R.string.retry_pay_new)
                .setMessage(getResources().getString(R.string.retry_pay))
                .setDialogListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            // Set before closing so the code reaches the activity that started
                            // this one for a result.
                            setResult(SelfPayShopDiscountActivity.FromPayResultCode);
                            onBackPressed();
                            finish();
                        }
                    }
                })
                .show();
    }
}
