/*
 * Lets the user pick a recharge amount and a payment channel, then passes both to
 * PayWithThirdParty and reacts to its result. Each preset button writes a fixed amount in
 * hundredths of a yuan into mAmount and shows it as text. The other-amount button swaps that label
 * for an editable field, which onRecharge parses only when confirm is pressed. The radio group
 * keeps payWays in step with the checked channel. PayWithThirdParty calls back onPayActionFinish;
 * on success a dialog shows the balance and the recharged sum, and dismissing it returns RESULT_OK
 * and closes the screen.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.pay.PayWithThirdParty;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.PriceUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.ProgressHUD;
import com.sellato.ui.textview.FButton;

/**
 * @ClassName: [RechargeActivity]
 * @Description: [ 充值界面 ]
 */
public class RechargeActivity extends BaseNormalTitleActivity implements View.OnClickListener,
        PayWithThirdParty.OnThirdPartyPayFinishListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Seven preset buttons plus mBtnOtherAmount form one exclusive group, so setButtonsSelected
     * must clear every one of them for only the tapped button to stay selected.
     */
    private Button mBtnThirtyYuan, mBtnOneHundredYuan, mBtnThreeHundredYuan, mBtnFiveHundredYuan, mBtnOneThousandYuan,
    mBtnTwoThousandYuan, mBtnFiveThousandYuan;
    private Button mBtnOtherAmount;
    /**
     * Label for the chosen preset; each amount tap sets its visibility opposite to
     * mEditRechargeAmount, and onRecharge relies on that pairing to decide where the amount comes
     * from.
     */
    private TextView mRechargeAmount;
    private EditText mEditRechargeAmount;
    private RadioGroup mPayModeGroup;
    private FButton mConfirmRecharge;
    /**
     * Amount in hundredths of a yuan: the ￥30.00 preset stores 3000, and handleRechargeSuccess
     * divides by 100 to show 30.0. It keeps the last preset value while the other-amount field is
     * shown, until onRecharge overwrites it.
     */
    private long mAmount;

    /**
     * Stays Alipay until the user changes the radio selection, because initView attaches the
     * listener without reading the group's current check.
     */
    private OrderEntity.PayWays payWays = OrderEntity.PayWays.Alipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initView selects the ￥100 preset, so a confirm tap with no other choice sends 10000.
        initView();
    }

    @Override
    public void setTitleView(NormalTitleView titleView) {
        titleView.setTitleText(R.string.app_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Every preset case runs the same four steps; only the label and mAmount differ, and
            // mAmount must be the label value times 100 to stay consistent.
            case R.id.thirty_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥30.00");
                mAmount = 3000L;
                setButtonsSelected(view);
                break;
            case R.id.one_hundred_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥100.00");
                mAmount = 10000L;
                setButtonsSelected(view);
                break;
            case R.id.three_hundred_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥300.00");
                mAmount = 30000L;
                setButtonsSelected(view);
                break;
            case R.id.five_hundred_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥500.00");
                mAmount = 50000L;
                setButtonsSelected(view);
                break;
            case R.id.one_thousand_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥1000.00");
                mAmount = 100000L;
                setButtonsSelected(view);
                break;
            case R.id.two_thousand_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥2000.00");
                mAmount = 200000L;
                setButtonsSelected(view);
                break;
            case R.id.five_thousand_yuan:
                mRechargeAmount.setVisibility(View.VISIBLE);
                mEditRechargeAmount.setVisibility(View.GONE);
                mRechargeAmount.setText("￥5000.00");
                mAmount = 500000L;
                setButtonsSelected(view);
                break;
            // mAmount is left untouched here; the typed value is read only when confirm is
            // pressed.
            case R.id.other_amount:
                mRechargeAmount.setVisibility(View.GONE);
                mEditRechargeAmount.setVisibility(View.VISIBLE);
                setButtonsSelected(view);
                break;
            case R.id.confirm_recharge:
                onRecharge();
                break;
            default:
                break;
        }
    }

    /**
     * Clears all eight amount buttons before selecting the tapped view, so any new button added to
     * the group must also be cleared here.
     */
    private void setButtonsSelected(View view) {
        mBtnFiveHundredYuan.setSelected(false);
        mBtnFiveThousandYuan.setSelected(false);
        mBtnOneHundredYuan.setSelected(false);
        mBtnOneThousandYuan.setSelected(false);
        mBtnThirtyYuan.setSelected(false);
        mBtnOtherAmount.setSelected(false);
        mBtnThreeHundredYuan.setSelected(false);
        mBtnTwoThousandYuan.setSelected(false);
        view.setSelected(true);
    }

    private void onRecharge() {
        // The edit field's visibility is the only signal that a custom amount is active.
        if (mEditRechargeAmount.getVisibility() == View.VISIBLE) {
            mAmount = PriceUtils.currency2Long(mEditRechargeAmount.getText().toString());
        }
        // Zero or negative amounts, whether preset or parsed from the field, stop here with a
        // toast, and no payment starts.
        if (mAmount <= 0) {
            ToastUtils.showCenterToast(this, null, R.string.money_num_not_avail);
        } else {
            // A new PayWithThirdParty is built per tap; the activity serves both as its context
            // and as the listener that receives onPayActionFinish.
            PayWithThirdParty payWithThirdParty = new PayWithThirdParty(this);
            payWithThirdParty.recharge(payWays, mAmount, this);
        }
    }

    private void initView() {
    	mRechargeAmount = (TextView) findViewById(R.id.recharge_amount_tv);
    	mEditRechargeAmount = (EditText) findViewById(R.id.edit_recharge_amount);
        mBtnThirtyYuan = (Button) findViewById(R.id.thirty_yuan);
        mBtnOneHundredYuan = (Button) findViewById(R.id.one_hundred_yuan);
        mBtnThreeHundredYuan = (Button) findViewById(R.id.three_hundred_yuan);
        mBtnFiveHundredYuan = (Button) findViewById(R.id.five_hundred_yuan);
        mBtnOneThousandYuan = (Button) findViewById(R.id.one_thousand_yuan);
        mBtnTwoThousandYuan = (Button) findViewById(R.id.two_thousand_yuan);
        mBtnFiveThousandYuan = (Button) findViewById(R.id.five_thousand_yuan);
        mBtnOtherAmount = (Button) findViewById(R.id.other_amount);
        mPayModeGroup = (RadioGroup) findViewById(R.id.pay_mode_group);
        mConfirmRecharge = (FButton) findViewById(R.id.confirm_recharge);
        mBtnThirtyYuan.setOnClickListener(this);
        mBtnOneHundredYuan.setOnClickListener(this);
        mBtnThreeHundredYuan.setOnClickListener(this);
        mBtnFiveHundredYuan.setOnClickListener(this);
        mBtnOneThousandYuan.setOnClickListener(this);
        mBtnTwoThousandYuan.setOnClickListener(this);
        mBtnFiveThousandYuan.setOnClickListener(this);
        mBtnOtherAmount.setOnClickListener(this);
        mConfirmRecharge.setOnClickListener(this);
        // performClick goes through onClick, so it sets the label, mAmount and selection state
        // just as a real tap would; it must come after the click listeners above are set.
        mBtnOneHundredYuan.performClick();
        // Attached after the default amount is chosen; until the user changes the check, payWays
        // keeps its field default.
        mPayModeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPayActionFinish(boolean isSuccess, OrderEntity.PayWays payWays,
            CommonResponse<OrderEntity> response) {
        // On failure the response's reason is shown through ProgressHUD with a duration argument
        // of 2000.
        if (isSuccess) {
            handleRechargeSuccess();
        } else {
            ProgressHUD.showError(RechargeActivity.this, response.getReason(), 2000);
        }
    }

    /**
     * <p>充值成功-显示充值信息及关闭该界面，将结果返回调用页面
     */
    private void handleRechargeSuccess() {
        // Fills the success text with the logged-in user's balance from VCardAppcation and mAmount
        // converted to yuan, so 10000 becomes 100.0.
        String msg = String.format(getResources().getString(R.string.rechager_success),
                VCardAppcation.getLoginEntity().getRealBalance(), mAmount / 100f);
        DialogUtils.showSuccessDialog(RechargeActivity.this, msg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The result is set and the screen finished only after the dialog button is
                // pressed, so the caller sees RESULT_OK once the user has acknowledged it.
                RechargeActivity.this.setResult(RESULT_OK);
                RechargeActivity.this.finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two known radio buttons leave payWays unchanged.
        switch (checkedId) {
            case R.id.ali_pay :
                payWays = OrderEntity.PayWays.Alipay;
                break;
            case R.id.wx_pay :
                payWays = OrderEntity.PayWays.WXPay;
                break;
            default:
                break;
        }
    }
}
