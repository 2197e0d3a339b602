/*
 * Shows the bill confirmation page. It reads the order from the host PayBillActivity, fetches the
 * user's usable coupons, picks a default coupon and works out the amount to pay locally, while
 * also asking the server for a trial amount for the chosen coupon. The amount to pay is kept in
 * payAmount; -1 there means no coupon amount has been computed yet, so the card fee applies.
 * Entering the pay password either commits a balance payment, or, when the balance is short, opens
 * a pay-way dialog that leads to recharge or to Alipay or WeChat payment followed by a server
 * result check. A successful payment updates the activity's order and replaces this fragment with
 * PayResultFragment, which also gets handler messages 702 and 703 from here.
 */
package com.selratra.vcard.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.CommitDiscountPopupWindow;
import com.selratra.vcard.adapter.DiscountListViewAdapter;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.dicount.CardList;
import com.selratra.vcard.http.data.dicount.CardRequest;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.PayResultEntity;
import com.selratra.vcard.pay.PayWithThirdParty;
import com.selratra.vcard.ui.RechargeActivity;
import com.selratra.vcard.ui.password.FindPayPswActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.view.PasswordEditor;
import com.selratra.vcard.view.SelectPayWayDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 确认账单
 */
public class CommitBillFragment extends Fragment implements View.OnClickListener, PasswordEditor.OnInputCompleteListener,
        PayWithThirdParty.OnThirdPartyPayFinishListener, DialogInterface.OnClickListener,CommitDiscountPopupWindow.ILVItemOnClickListener,CommitDiscountPopupWindow.IOnClickListener {

    private TextView shopName;

    private TextView originalPrice;

    TextView savedMoney;

    private TextView balance;

    private TextView changePayway;

    /**
     * Request code for RechargeActivity; onActivityResult matches it before refreshing the balance
     * text.
     */
    private final int requestCode = 2030;

    /**
     * -1 is a sentinel for "not computed yet": isBalanceEnough then compares the card fee instead,
     * and TipsDialog skips its check. Every coupon path clamps this value to 0 or more.
     */
    float payAmount = -1;

    DiscountListViewAdapter adapter;

    TextView dicount_tx;

    /**
     * Coupon list from /user/getPayCardInfoNew. It is null until that response arrives, and a null
     * or empty list makes the coupon row do nothing when tapped.
     */
    CardList cardList;

    public TextView orderPrice;

    private PasswordEditor editor;

    RelativeLayout discount_llyout;

    TextView use_dicount;

    TextView right_icon;

    TextView down_rmb;

    /**
     * True only after the "not used" choice; onInputComplete then commits with an empty card id
     * and skips the server trial comparison.
     */
    boolean isTypeSelect = false;

    /**
     * Coupon currently applied to the local amount.
     */
    Card mCard;

    /**
     * Id of the applied coupon, or null when none. It is used for the popup's marked row, the
     * server trial, third-party payment and the balance commit.
     */
    String onclickId;

    public OrderEntity order;

    String dic_money;

    /**
     * Latest server trial result from getDiscountInfo; onInputComplete compares its card fee with
     * the local payAmount before committing.
     */
    OrderEntity resultMoney;

    CommitDiscountPopupWindow discountPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commit_bill, container, false);
        initComponents(view);
        return view;
    }

    /**
     * Called when a coupon is picked in the popup. The coupon is recorded and marked, the server
     * trial is requested, and the local amount is worked out by card type: 1 is a discount rate, 2
     * is a voucher, and any other type is a spend-and-reduce coupon.
     */
    @Override
    public void ILVItemListener(AdapterView<?> parent, View view, int position, long id) {
        if(discountPopup!=null){
            mCard = (Card)discountPopup.getAdapter().getItem(position);
            onclickId = mCard.getCardId();
            discountPopup.getAdapter().setSelectPosition(onclickId);
            getDiscountInfo(onclickId);
            down_rmb.setVisibility(View.VISIBLE);

            if (mCard.getCardType() == 1) {// 如果是第一种
                down_rmb.setText(mCard.getFloatDiscountFromInt() + "折");

                getTypeDiscount(mCard);

            } else {

                if (mCard.getCardType() == 2) {// 如果是第二种
                    dic_money = mCard.getFloatMoney() + "";
                    down_rmb.setText("减少" + dic_money + "元");

                    getVoucher(mCard);

                } else {// 如果是第三种
                    dic_money = mCard.getFloatMoney() + "";
                    down_rmb.setText("减少" + dic_money + "元");

                    getFullDicount(mCard);
                }
            }
            // Clearing both flags makes the popup reopen with this coupon marked, and makes the
            // password step compare the server trial instead of committing directly.
            isNoSelect = false;

            isTypeSelect = false;

            TipsDialog();

        }
    }

    /**
     * When true, the popup opens with no coupon marked.
     */
    boolean isNoSelect = false;

    @Override
    public void IOnClickListener(View view) {
        setNoUseOnclick();
    }

    /**
     * Puts the page in the "no coupon" state: the amount becomes the plain card fee, so it is no
     * longer -1 and TipsDialog can check it against the balance.
     */
    private void setNoUseOnclick() {
        down_rmb.setVisibility(View.VISIBLE);
        down_rmb.setText("未使用");
        payAmount = order.getRealCardFee();
        orderPrice.setText(String.format("￥%1$.2f", payAmount));
        isNoSelect = true;
        onclickId = null;
        // With no coupon, the saving shown is the order's own saved money.
        savedMoney.setText(String.format("省%1$.2f", order.getRealSavedMoney()));
        isTypeSelect = true;
        TipsDialog();

    }

    /**
     * 余额不足时弹出切换支付方式的dialog
     */
    public void TipsDialog() {
        // A payAmount of -1 is skipped here; the delayed handler check after onResume covers that
        // case through isBalanceEnough.
        if (payAmount != -1 && payAmount > VCardAppcation.getLoginEntity().getRealBalance()) {
            showChangePaywayDialog();
        }
    }

    /**
     * 第三种方式，满减
     *
     * @param mFullMoney
     */
    private void getFullDicount(Card mFullMoney) {
        // Spend-and-reduce coupon. Example: card fee 100, condition 80, reduction 20 gives 80;
        // with a card fee of 70 the condition fails and 70 is paid.
        if (order != null) {
            float fullAndMoney = order.getRealCardFee();
            if (fullAndMoney >= mFullMoney.getFloatConditionMoney()) {
                payAmount = fullAndMoney - mFullMoney.getFloatMoney();
                savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
                // A reduction larger than the fee gives 0 instead of a negative amount.
                if (payAmount <= 0.0f) {
                    payAmount = 0.0f;
                }
            } else {
                payAmount = fullAndMoney;
                savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
            }
            orderPrice.setText(String.format("￥%1$.2f", payAmount));
        }
    }

    /**
     * 第二种方式，代金券
     *
     * @param cardVoucher
     */
    private void getVoucher(Card cardVoucher) {
        if (order != null) {
            // The voucher is first checked against the order total. Example: total 30 and voucher
            // 40 pays 0, and the whole total of 30 is shown as saved.
            if (order.getRealTotalFee() - cardVoucher.getFloatMoney() < 0) {// 代金券金额超过订单总额
                payAmount = 0.0f;
                savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee()));
                orderPrice.setText(String.format("￥%1$.2f", payAmount));
            } else {
                // Otherwise the voucher comes off the card fee. Example: card fee 45 and voucher
                // 10 gives 35.
                payAmount = order.getRealCardFee() - cardVoucher.getFloatMoney();
                if (payAmount > 0.0f) {
                    orderPrice.setText(String.format("￥%1$.2f", payAmount));
                    savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
                } else {
                    payAmount = 0.0f;
                    orderPrice.setText(String.format("￥%1$.2f", payAmount));
                    savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
                }
            }
        }
    }

    /**
     * Discount-rate coupon: the card fee is multiplied by the rate, and the saving is capped at
     * the coupon's money. Example: fee 100 and rate 0.8 save 20; with a cap of 30 the user pays
     * 80, and with a cap of 15 they pay 85.
     */
    private void getTypeDiscount(Card mDiscountMonney) {
        if (order != null) {
            float shopOrderMoney = order.getRealCardFee();
            float cardDiscountMoney = shopOrderMoney * mDiscountMonney.getFloatDiscount();
            float orderAndCardMoney = shopOrderMoney - cardDiscountMoney;// 折扣优惠掉的金额
            if (orderAndCardMoney <= mDiscountMonney.getFloatMoney()) {
                payAmount = shopOrderMoney * mDiscountMonney.getFloatDiscount();
            } else {
                payAmount = shopOrderMoney - mDiscountMonney.getFloatMoney();
                if (payAmount <= 0.0f) {
                    payAmount = 0.0f;
                }
            }
            orderPrice.setText(String.format("￥%1$.2f", payAmount));
            savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
        }
    }

    private void initComponents(View view) {
        shopName = (TextView) view.findViewById(R.id.shop_name);
        originalPrice = (TextView) view.findViewById(R.id.original_price);
        orderPrice = (TextView) view.findViewById(R.id.should_pay_money);

        savedMoney = (TextView) view.findViewById(R.id.saved_money);
        balance = (TextView) view.findViewById(R.id.balance);
        changePayway = (TextView) view.findViewById(R.id.change_payway);
        changePayway.setOnClickListener(this);

        // Adds the strike-through flag so the original price shows crossed out next to the price
        // actually paid.
        originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        editor = (PasswordEditor) view.findViewById(R.id.pay_pass_editor);
        editor.setOnInputCompleteListener(this);

        // 给切换折扣的按钮添加事件
        discount_llyout = (RelativeLayout) view.findViewById(R.id.dicount_rl_lyout);
        dicount_tx = (TextView) view.findViewById(R.id.dicount_tx);
        use_dicount = (TextView) view.findViewById(R.id.use_dicount);
        down_rmb = (TextView) view.findViewById(R.id.down_rmb);
        right_icon = (TextView) view.findViewById(R.id.right_icon);
        discount_llyout.setOnClickListener(this);


        use_dicount.setVisibility(View.VISIBLE);
        right_icon.setVisibility(View.VISIBLE);
        dicount_tx.setVisibility(View.VISIBLE);
        // Opens the soft keyboard so the password editor can take input at once.
        InputMethodManager inputMegr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMegr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Runs last because it writes into the views looked up above.
        showOrderInfo();
    }

    /**
     * 显示订单信息，商铺名称、实际支付金额、优惠省钱、账户余额。
     */
    private void showOrderInfo() {
        // The cast requires the host to be PayBillActivity. The order is kept in a field that
        // every payment step reads.
        PayBillActivity activity = (PayBillActivity) getActivity();
        if (activity != null) {
            order = activity.getOrder();

            if (order != null) {

                // The coupon request is asynchronous, so its response may later overwrite the
                // order price and saved texts written just below.
                getDicountData();

                shopName.setText(order.getShopName());
                originalPrice.setText(String.format(getResources().getString(R.string.original_price), order.getRealTotalFee()));
                orderPrice.setText(String.format(getResources().getString(R.string.order_price), order.getRealCardFee()));
                savedMoney.setText(String.format(getResources().getString(R.string.saved_money), order.getRealSavedMoney()));
                balance.setText(String.format(getResources().getString(R.string.balance_num), VCardAppcation.getLoginEntity().getRealBalance()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1200 ms after the page resumes, the handler checks the balance and offers another pay
        // way if it is short.
        mhandler.sendEmptyMessageDelayed(1080002, 1200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 离开本页（支付成功进入结果页）后不再检查余额
        mhandler.removeMessages(1080002);
    }

    /**
     * Handles only message 1080002, which onResume posts and onPause removes.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1080002: // 延时检查余额
                    if (!isBalanceEnough()) {
                        showChangePaywayDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isBalanceEnough() {
        // While payAmount is -1, the card fee is compared instead. Example: card fee 50 and
        // balance 40 gives false.
        return (payAmount == -1 ? order.getRealCardFee() : payAmount) <= VCardAppcation.getLoginEntity().getRealBalance();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dicount_rl_lyout:// 点击优惠券
                // With no coupon list, or an empty one, the tap is ignored.
                if (cardList == null || cardList.getCoupons().size() < 1) {// 没有折扣信息
                } else {

                    if (isNoSelect) {// 未使用优惠券
                        discountPopup = new CommitDiscountPopupWindow(getActivity(), cardList, null);
                    } else {// 标记当前选中的优惠券
                        discountPopup = new CommitDiscountPopupWindow(getActivity(), cardList, onclickId);
                    }
                    discountPopup.setItemListener(this);

                    discountPopup.setListener(this);

                    // The popup is shown at the bottom centre over the activity's scroll_v view,
                    // with this fragment handling both item picks and the "not used" button.
                    discountPopup.showAtLocation((View) getActivity().findViewById(R.id.scroll_v), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.change_payway:
                showChangePaywayDialog();
                break;
        }
    }

    /**
     * Asks for coupons usable on this card fee and shop. In the response it sets the coupon label
     * and picks a default coupon, or falls back to the "not used" state.
     */
    private void getDicountData() {
        CardRequest rq = new CardRequest();
        rq.setMoney(order.getCardFee());
        rq.setShopId(order.getShopId());
        rq.setNoUsed(true);

        HttpUtils mHttpUtils = new HttpUtils(getActivity());
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<CardList>>(getActivity(), "/user/getPayCardInfoNew", rq) {

            @Override
            public void onResponse(CommonResponse<CardList> response) {
                cardList = response.getData();
                // With no data, nothing else sets an amount, so the balance is checked here
                // against the card fee.
                if (cardList == null) {
                    use_dicount.setText("无优惠劵");
                    use_dicount.setBackgroundResource(R.drawable.pay_shop_no_dicount);
                    if (!isBalanceEnough()) {// 余额不足时
                        showChangePaywayDialog();
                    }
                } else {
                    if (cardList != null && cardList.getCoupons().size() < 1) {// 没有可用优惠劵时
                        use_dicount.setText("未使用优惠劵");
                        use_dicount.setBackgroundResource(R.drawable.pay_shop_no_dicount);
                    } else {
                        // Each coupon is given the order total before the list is sorted by Card's
                        // natural order.
                        for(Card card : cardList.getCoupons()) {
                            card.setPayMoney(order.getTotalFee(),true);
                        }

                        ArrayList<Card> list = cardList.getCoupons();
                        Collections.sort(list);
                        use_dicount.setText(list.size() + "张可用优惠劵");
                        // The first shop coupon (classify 1) in sorted order wins and ends the
                        // search. Other entries keep setting the default from the head of the
                        // list, so a shop coupon found later replaces them. Example: for [voucher,
                        // shop coupon] the shop coupon is chosen if its condition holds.
                        boolean isGetShopDiscount = true;// 只选取第一张符合条件的优惠券
                        for (int i = 0; i < list.size(); i++) {
                            if (isGetShopDiscount) {
                                if (list.get(i).getCardClassify() == 1) {// 如果是商铺的
                                    isGetShopDiscount = false;
                                    // A true result means the coupon's condition was not met or
                                    // there is no order: the page falls back to the "not used"
                                    // state, so the pay password still pays the card fee.
                                    if (selectShopOrVcardDiscount(list, i)) {
                                        setNoUseOnclick();
                                        return;
                                    }
                                } else {
                                    // Non-shop entries look at index 0, not entry i. A type-0 head
                                    // must pass its condition check or the page drops to "not
                                    // used"; any other head is taken as it is.
                                    if (list.get(0).getCardType() == 0) {
                                        if (selectCardDiscount(list, 0)) {
                                            setNoUseOnclick();
                                            return;
                                        }
                                    } else {
                                        mCard = list.get(0);
                                        onclickId = mCard.getCardId();
                                    }
                                }
                            }
                        }
                        // The server trial is requested only when a coupon id was set above.
                        if(!TextUtils.isEmpty(onclickId)){
                            getDiscountInfo(onclickId);
                        }
                        // Type 0 is priced like a spend-and-reduce coupon, 1 as a rate and 2 as a
                        // voucher; any other type leaves the amount from the selection step
                        // unchanged.
                        int Type = mCard.getCardType();
                        down_rmb.setVisibility(View.VISIBLE);
                        // Same flag reset as after a manual pick, so the password step waits for
                        // the server trial to match.
                        isTypeSelect = false;
                        isNoSelect = false;
                        switch (Type) {
                            case 0:
                                down_rmb.setText("减少" + mCard.getFloatMoney() + "元");
                                getFullDicount(mCard);
                                break;
                            case 1:
                                down_rmb.setText(mCard.getFloatDiscountFromInt() + "折");
                                getTypeDiscount(mCard);
                                break;
                            case 2:
                                down_rmb.setText("减少" + mCard.getFloatMoney() + "元");
                                getVoucher(mCard);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 选择商铺或者VCard的优惠
     *
     * @param list
     * @param i
     */
    private boolean selectShopOrVcardDiscount(ArrayList<Card> list, int i) {
        // Returns true when there is no order or the card fee is below the coupon's condition. On
        // success it sets payAmount, mCard, onclickId and the saved text; the switch in the caller
        // then updates the price text. Example: fee 100, condition 100, reduction 10 gives 90.
        if (order == null) {
            return true;
        }
        float fullAndMoney = order.getRealCardFee();
        if (fullAndMoney >= list.get(i).getFloatConditionMoney()) {
            payAmount = fullAndMoney - list.get(i).getFloatMoney();
            mCard = list.get(i);
            onclickId = mCard.getCardId();
            savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
            return false;
        } else {
            onclickId = null;
            return true;
        }
    }

    /**
     * 选择会员卡的优惠
     *
     * @param list
     * @param i
     */
    private boolean selectCardDiscount(ArrayList<Card> list, int i) {
        if (order == null) {
            return true;
        }
        float fullAndMoney = order.getRealCardFee();
        if (fullAndMoney >= list.get(i).getFloatConditionMoney()) {
            payAmount = fullAndMoney - list.get(i).getFloatMoney();
            mCard = list.get(i);
            onclickId = mCard.getCardId();
            savedMoney.setText(String.format("省%1$.2f", order.getRealTotalFee() - payAmount));
            return false;
        } else {
            onclickId = null;
            return true;
        }
    }


    /**
     * -1 is DialogInterface.BUTTON_POSITIVE and clears the typed password. 0 goes to recharge only
     * if the balance is still short, 1 pays with Alipay, and 2 pays with WeChat Pay.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -1:
                editor.resetEditor();
                break;
            case 0:
                if (!isBalanceEnough()) {
                    goToRecharge();
                }
                break;
            case 1:
                payWithThirdParty(OrderEntity.PayWays.Alipay);
                // Sent after starting third-party payment so PayResultFragment gets the coupon
                // amount.
                sendMsg();
                break;
            case 2:
                payWithThirdParty(OrderEntity.PayWays.WXPay);
                sendMsg();
                break;
        }
        // The dialog is closed whatever choice was made.
        dialog.dismiss();
    }

    /**
     * When coupons exist and one is chosen, a computed payAmount goes to PayResultFragment.
     * Otherwise the page switches to "not used", which resets the amount to the card fee.
     */
    private void sendMsg() {
        if (cardList != null && cardList.getCoupons().size() >= 1 && !isTypeSelect) {
            if (payAmount != -1) {
                SendMsgToPayResult();
            }
        } else {
            setNoUseOnclick();
        }
    }

    /**
     * text is the entered pay password. A short balance reopens the pay-way dialog; otherwise the
     * order is committed, with the coupon only if the server trial matches.
     */
    @Override
    public void onInputComplete(String text) {
        if (order != null) {
            if (!isBalanceEnough()) {// 弹出让你切换付款方式
                showChangePaywayDialog();
            } else {
                if (cardList != null && cardList.getCoupons().size() >= 1) {
                    if (isTypeSelect) {// 如果是未使用就直接提交不需要比较
                        doCommitOrder(text, "");
                        // 703 is sent as soon as the request is queued, before its response.
                        PayResultFragment.mhandler.sendEmptyMessage(703);
                    } else { // 否则比较本地计算的金额与服务端试算结果是否一致
                        // Without a server trial or a local amount, the input is ignored.
                        if (resultMoney == null || payAmount == -1) {
                            return;
                        }

                        // The local amount is rounded to two decimals through format and parse,
                        // then compared exactly with the server's card fee. Example: 85.004
                        // becomes 85.00. On a mismatch, nothing is committed.
                        if (resultMoney.getRealCardFee() == Float.parseFloat(String.format("%1$.2f", payAmount))) {
                            SendMsgToPayResult();
                            doCommitOrder(text, onclickId);
                        } else {
                            return;
                        }
                    }
                } else {
                    doCommitOrder(text, "");
                    PayResultFragment.mhandler.sendEmptyMessage(703);
                }
            }
        }
    }

    /**
     * 发送信息到PayResultFragment去更新金额
     */
    private void SendMsgToPayResult() {
        // Message 702 carries payAmount boxed as a Float in obj, sent to PayResultFragment's
        // static handler.
        Message msg = PayResultFragment.mhandler.obtainMessage();
        msg.what = 702;
        msg.obj = payAmount;
        PayResultFragment.mhandler.sendMessage(msg);
    }

    /**
     * 获取使用该优惠券后服务端试算的订单金额
     */
    private void getDiscountInfo(String id) {
        // Posts the order serial number and coupon id. Each pick starts a new request, and
        // whichever response arrives last is stored in resultMoney.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderId", order.getSerialNumber());
        paramMap.put("cardId", id);
        HttpUtils mHttpUtils = new HttpUtils(getActivity());
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<OrderEntity>>(getActivity(), "/user/tradeProbeWithCard", paramMap) {
            @Override
            public void onResponse(CommonResponse<OrderEntity> response) {
                resultMoney = response.getData();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick an option, which
     * onClick(DialogInterface, int) handles. It is also told whether the balance covers the
     * amount.
     */
    private void showChangePaywayDialog() {
        if (order != null) {
            SelectPayWayDialog dialog = new SelectPayWayDialog(getActivity(), isBalanceEnough(), VCardAppcation.getLoginEntity().getRealBalance());
            dialog.getWrapDialog().setCancelable(false);
            dialog.setOnDialogClickListener(this).show();
        }
    }

    private void goToRecharge() {
        // The typed password is cleared before leaving for recharge.
        editor.resetEditor();
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void payWithThirdParty(OrderEntity.PayWays payway) {
        PayWithThirdParty payWithThirdParty = new PayWithThirdParty(this);
        // A null coupon id is sent as an empty string.
        payWithThirdParty.directPayWithThirdParty(order.getSerialNumber(), payway, getActivity(), onclickId == null ? "" : onclickId);
    }

    /**
     * Posts the trade id, password and coupon id while showing a progress message. On failure the
     * editor is cleared; code 8001 offers password recovery, and any other failure shows an error
     * that finishes the activity.
     */
    private void doCommitOrder(String payPass, String id) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("tradeId", order.getSerialNumber());
        paramMap.put("payPass", payPass);
        paramMap.put("cardId", id);
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<PayResultEntity>>(getActivity(), "/user/tradeConfirm", paramMap, R.string.commiting_order) {
            @Override
            public void onResponse(CommonResponse<PayResultEntity> response) {
                handleSuccessPayWithBalance(response);
            }

            @Override
            protected void onResponseOperationFail(CommonResponse<PayResultEntity> response) {
                editor.resetEditor();
                if (response.getCode() == 8001) {
                    goToFindPayPassword(response.getReason());
                } else {
                    handleCommonError(response.getReason());
                }
            }
        });
    }

    /**
     * The user info from the response is applied before the order is updated and the result page
     * is shown.
     */
    private void handleSuccessPayWithBalance(CommonResponse<PayResultEntity> response) {
        VCardAppcation.getApplication().updateUserInfo(response.getData().getUserInfo());
        OrderEntity o = response.getData().getTrade();
        updateOrderInfo(o);
        showPayResult();
    }

    /**
     * Copies coupons, pay way and status into the activity's existing order object, so later
     * readers of that object see the result.
     */
    private void updateOrderInfo(OrderEntity o) {
        PayBillActivity activity = (PayBillActivity) getActivity();
        OrderEntity oldOrderEntity = activity.getOrder();
        oldOrderEntity.setCouponList(o.getCouponList());
        oldOrderEntity.setPayway(o.getPayWay());
        oldOrderEntity.setStatus(o.getStatus());
    }

    private void showPayResult() {
        PayResultFragment fragment = new PayResultFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        ft.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets the page switch go through even if the network callback
        // arrives after the activity saved its state.
        ft.commitAllowingStateLoss();
    }

    private void goToFindPayPassword(String reason) {
        // The positive button opens FindPayPswActivity; the retry button only closes the dialog,
        // leaving an editor that was already cleared.
        new HintDialogBuilder(getActivity()).setButton(R.string.forget_password, R.string.retry).setMessage(reason).setDialogListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) { //忘记密码
                    Intent intent = new Intent(getActivity(), FindPayPswActivity.class);
                    startActivity(intent);
                }
            }
        }).show();
    }

    private void handleCommonError(String reason) {
        DialogUtils.showErrorDialog(getActivity(), reason, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button on the error dialog closes the whole payment activity.
                getActivity().finish();
            }
        });
    }

    /**
     * A successful third-party payment is still confirmed with the server; a failure shows the
     * response reason.
     */
    @Override
    public void onPayActionFinish(boolean isSuccess, final OrderEntity.PayWays payWays, CommonResponse<OrderEntity> response) {
        if (isSuccess) {
            checkPayResult(payWays);
        } else {
            DialogUtils.showErrorDialog(getActivity(), response.getReason());
        }
    }

    /**
     * Asks /user/directPayResult for the trade. On success the pay way used is stored on the
     * returned order before it is copied into the activity's order.
     */
    private void checkPayResult(final OrderEntity.PayWays payWays) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("tradeId", order.getSerialNumber());
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<OrderEntity>>(getActivity(), "/user/directPayResult", paramMap, R.string.confirming_pay_result) {
            @Override
            public void onResponse(CommonResponse<OrderEntity> response) {
                response.getData().setPayway(payWays);
                updateOrderInfo(response.getData());
                showPayResult();
                //更新用户信息
                VCardAppcation.getApplication().updateUserInfoFromWeb();
            }

            @Override
            protected void onResponseOperationFail(CommonResponse<OrderEntity> response) {
                handleStatusNotSyn(payWays);
            }
        });
    }

    /**
     * Shown when the server has not confirmed the payment yet: retry asks again, and cancel
     * finishes the activity.
     */
    private void handleStatusNotSyn(final OrderEntity.PayWays payWays) {
        new HintDialogBuilder(getActivity()).setButton(R.string.retry, R.string.cancel).setMessage(R.string.status_not_syn).setDialogListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) { //重试
                    checkPayResult(payWays);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) { //取消
                    getActivity().finish();
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from recharge refreshes the balance text; payAmount stays as it
        // was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            updateBalanceInfo();
        }
    }

    private void updateBalanceInfo() {
        // Reads the balance from the login entity, so it shows whatever value that entity holds
        // after recharge.
        balance.setText(String.format(getResources().getString(R.string.balance_num), VCardAppcation.getLoginEntity().getRealBalance()));
    }

}
