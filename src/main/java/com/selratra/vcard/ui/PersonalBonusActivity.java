/*
 * Shows a promoter's bonus balance and decides which actions to offer, based on promoter info
 * fetched from the server in onCreate and again in each onResume. showConditionInfo uses the
 * profile status to show either a prompt about the personal profile or the transfer-to-card and
 * cash withdrawal rows, then fills in the withdrawal condition text and the balance. Tapping those
 * rows checks that a payment password is set and that fetched info is present, then opens
 * ChangeVCardCashActivity, the bank info entry screen or ApplyBankCashActivity, passing the
 * promoter id and bank details as extras. The title menu opens BonusDetailActivity for the same
 * promoter.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.promoter.promoterInfo.PromoterInfoEntity;
import com.selratra.vcard.http.data.promoter.promoterInfo.PromoterInfoRequest;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class PersonalBonusActivity extends BaseActivity implements View.OnClickListener {
    View line_two;
    View line_y;
    View line_v;
    private TextView personal_info_tips,personal_balance,tx_common_problem, condition_satisfy;
    PromoterInfoEntity promoterInfoEntity;
    /**
     * Intent extra keys shared with the screens opened from here.
     */
    public static final String IS_PERFECT_INFO_JUDGED = "judged_info";
    public static final  String IS_PERSONAL_BONUS="is_bonus";
    public static final  String COMMON_PROBLEM="common_problem";
    public static final  String BANK_NAME="bank_name";
    public static final  String  ACCOUNT_NAME="account_name";
    public static final  String BANK_ACCOUNT_TAIL="after_four_account";
    public static final  String BANK_TYPE="bank_type";
    public static final  String BANK_ADDRESS="bank_address";
    public static final  String BANK_BALANCE="balance";
    public static final  String CASH_LIMIT_MONEY="cash_limit_money";
    public static final  String NAME="name";
    /**
     * Key under which perfectPersionalInfo passes the whole fetched PromoterInfoEntity.
     */
    public static final  String IS_FROM_PERFECT_PERSIONAL_INFO="web_url_from_perfect_info";
    /**
     * Debounce flag for the cash row: a tap clears it and it is set again 1000 ms later, so
     * repeated taps within that second are ignored.
     */
    private boolean isFastDouble = true;
    /**
     * Read from the "promoter_Id" extra; it is 0 when the extra is absent and is sent unchanged in
     * every request and outgoing intent.
     */
    int promoter_id;
    private LinearLayout lly_change_to_card, lly_personal_info,lly_cash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_bonus);
        init();
        getPromoterInfo();

    }

    /**
     * Each call sends a new request; a response with data replaces promoterInfoEntity and redraws
     * the screen through showConditionInfo.
     */
    private void getPromoterInfo() {
        PromoterInfoRequest request = new PromoterInfoRequest();
        request.setPromoterId(promoter_id);
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<PromoterInfoEntity>>(this, "/user/getPromoterInfo", request) {
            @Override
            public void onResponse(CommonResponse<PromoterInfoEntity> response) {
                promoterInfoEntity = response.getData();
                // A response with null data skips the redraw, so the layout keeps its previous
                // state.
                if (promoterInfoEntity != null){
                    showConditionInfo();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the status and balance after returning from the screens opened here; on first
        // launch this runs right after onCreate's request, so two requests are sent.
        getPromoterInfo();
    }

    private void showConditionInfo() {
        // Statuses 2, 3 and 4 hide transfer and withdrawal and show the profile row with a reason:
        // 2 asks the user to complete the profile, 3 says it is under review, and 4 says it
        // contains errors and must be resubmitted.
        if (promoterInfoEntity.getProfileStatus()==2 || promoterInfoEntity.getProfileStatus()==3 || promoterInfoEntity.getProfileStatus()==4){
            lly_personal_info.setVisibility(View.VISIBLE);
            line_v.setVisibility(View.VISIBLE);
             lly_change_to_card.setVisibility(View.GONE);
            lly_cash.setVisibility(View.GONE);
            line_y.setVisibility(View.GONE);
            line_two.setVisibility(View.GONE);
            if (promoterInfoEntity.getProfileStatus()==2)
                personal_info_tips.setText("完善资料后，才可转账或提现");
            if(promoterInfoEntity.getProfileStatus()==3)
                personal_info_tips.setText("资料正在审核中");
            if(promoterInfoEntity.getProfileStatus()==4)
                personal_info_tips.setText("个人资料有误，请重新提交");
        }else if(promoterInfoEntity.getProfileStatus()==1){
            lly_personal_info.setVisibility(View.GONE);
            line_v.setVisibility(View.GONE);
            lly_change_to_card.setVisibility(View.VISIBLE);
            lly_cash.setVisibility(View.VISIBLE);
            line_y.setVisibility(View.VISIBLE);
            line_two.setVisibility(View.VISIBLE);
        }
        setApplyCash();
        // Formats the balance with two decimals after the currency sign; for example, 12.5 is
        // shown as ￥12.50.
        personal_balance.setText(String.format("￥%1$.2f", promoterInfoEntity.getBalance()));
    }

    private void setApplyCash() {
        if (promoterInfoEntity != null&&promoterInfoEntity.isCanApply()){
            // The limit is cast to int, so a fractional limit such as 99.9 is shown as 99.
            setText(condition_satisfy, R.string.condition_satisfy_tx, (int) promoterInfoEntity.getBaseApplyLimit());
        }else{
            // Shown whenever a new withdrawal cannot be applied for; the text says an application
            // is in progress.
            condition_satisfy.setText("提现申请中");
        }

    }
    private void init() {
        lly_personal_info = (LinearLayout) findViewById(R.id.lly_personal_info);
        personal_info_tips = (TextView) findViewById(R.id.personal_info_tips);
        tx_common_problem = (TextView) findViewById(R.id.tx_common_problem);
        personal_balance = (TextView) findViewById(R.id.personal_balance);
        condition_satisfy = (TextView) findViewById(R.id.condition_satisfy);
        lly_change_to_card = (LinearLayout) findViewById(R.id.lly_change_to_card);
        lly_cash = (LinearLayout) findViewById(R.id.lly_cash);
        line_v=findViewById(R.id.line_v);
        line_y=findViewById(R.id.line_y);
        line_two=findViewById(R.id.line_two);
        promoter_id = getIntent().getIntExtra("promoter_Id", 0);
        lly_change_to_card.setOnClickListener(this);
        lly_cash.setOnClickListener(this);
        tx_common_problem.setOnClickListener(this);
        lly_personal_info.setOnClickListener(this);
        // All action rows start hidden until showConditionInfo knows the profile status.
        lly_change_to_card.setVisibility(View.GONE);
        lly_personal_info.setVisibility(View.GONE);
        lly_cash.setVisibility(View.GONE);
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleBar = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_super_invite_title, null, false);
        titleBar.setBackRes(R.drawable.back_white);
        titleBar.setTitleText(R.string.personal_details);
        // Turns the menu text view of the title layout into the bonus details entry.
        TextView tx_bonus_details= (TextView) titleBar.findViewById(R.id.menu);
        tx_bonus_details.setText(R.string.bonus_details);
        tx_bonus_details.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        titleBar.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onMenuClick() {
                bonusDetailCheck();
            }

            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }
        });
        return titleBar;
    }


    private void bonusDetailCheck(){
        Intent goToBonusDetail=new Intent(this,BonusDetailActivity.class);
        goToBonusDetail.putExtra("promoter_Id",promoter_id);
        startActivity(goToBonusDetail);
    }

    /**
     * Colours and enlarges the number inside the formatted string. The span is measured from the
     * end of the string, so it assumes exactly five characters follow the number in the formatted
     * resource. For example, money 500 in a 20-character result gives start 20-5-3=12 and end 15.
     */
    private void setText(TextView textView, int strRes, int money) {
        String temp = String.format(getString(strRes), money);
        String l = (money + "");
        int start = temp.length() - 5 - l.length();
        int end = temp.length() - 5;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(temp);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6c00")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the profile, transfer and cash rows and on the common problem link.
        switch (v.getId()) {
            case R.id.lly_personal_info:
                perfectPersionalInfo();
                break;
            case R.id.lly_change_to_card:
                // A transfer requires login info that reports a payment password; otherwise the
                // user is asked to set one.
                if (VCardAppcation.getLoginEntity()!=null&&VCardAppcation.getLoginEntity().isHasPayPsw()){
                    changeToVCard();
                    break;
                }
                doSetPayPsw();

                break;
            case R.id.lly_cash:
                if (isFastDouble) {
                    isFastDouble = false;
                    if (VCardAppcation.getLoginEntity()!=null&&VCardAppcation.getLoginEntity().isHasPayPsw()){
                        applyCash();
                    }else {
                        doSetPayPsw();
                    }

                    // Turns the cash row back on one second after the tap.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFastDouble = true;
                        }
                    }, 1000);
                }
                break;
            case R.id.tx_common_problem:
                commonProblem();
                break;

        }

    }

    private void doSetPayPsw(){
        new HintDialogBuilder(this)
                .setButton(R.string.confirm, R.string.cancel)
                .setMessage(R.string.send_setting_pay_psw)
                .setDialogListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Only the confirm button opens SettingPasswordActivity.
                            goToPayPassword();
                        }
                    }
                })
                .show();
    }
    public void goToPayPassword() {
        Intent goToSettingPassword = new Intent(this, SettingPasswordActivity.class);
        startActivity(goToSettingPassword);
    }


    public void perfectPersionalInfo(){
        Intent goToPersonalInfo=new Intent(this,PersonalInfoActivity.class);
        // Passes the most recently fetched info together with the promoter id; the judged flag is
        // always true when the screen is opened from here.
        goToPersonalInfo.putExtra(IS_FROM_PERFECT_PERSIONAL_INFO,promoterInfoEntity);
        goToPersonalInfo.putExtra ("promoter_Id",promoter_id);
        goToPersonalInfo.putExtra(IS_PERFECT_INFO_JUDGED,true);
        startActivity(goToPersonalInfo);
    }

    public void commonProblem() {
        Intent goToWebActivity = new Intent(this, WebViewActivity.class);
        goToWebActivity.putExtra(COMMON_PROBLEM,true);
        startActivity(goToWebActivity);
    }

    private void changeToVCard(){
        Intent goToChangeVCardCash = new Intent(this, ChangeVCardCashActivity.class);
        goToChangeVCardCash.putExtra("promoter_Id",promoter_id);
        // A tap before any info has arrived only shows a centred toast and does not open the
        // screen.
        if (promoterInfoEntity==null){
            ToastUtils.showCenterToast(this,"",R.string.get_data_from_net_tips);
        }else {
            goToChangeVCardCash.putExtra(BANK_BALANCE,promoterInfoEntity.getBalance());
            startActivity(goToChangeVCardCash);
        }

    }
    private void applyCash(){
        if (promoterInfoEntity==null){
            ToastUtils.showCenterToast(this,"",R.string.get_data_from_net_tips);
        }else if(promoterInfoEntity.getBalance() >=promoterInfoEntity.getBaseApplyLimit() && promoterInfoEntity.isCanApply()){//条件满足,进入申请提现界面
            getIntentToApplyBankCash();
        }else{//条件不满足,提示错误信息
            ToastUtils.showCenterToast(this,"",R.string.result_specific_info);
        }
    }

    private void getIntentToApplyBankCash() {

        Intent goToApplyBank;
        // With no bank name on file, the user first enters bank details; otherwise the stored
        // details go straight to ApplyBankCashActivity.
        if (promoterInfoEntity==null||promoterInfoEntity.getBankName()==null){
            goToApplyBank=new Intent(this, ApplyNextWriteBankInfoActivity.class);
            goToApplyBank.putExtra("promoter_Id",promoter_id);
            startActivity(goToApplyBank);
            return;
        }
        goToApplyBank=new Intent(this,ApplyBankCashActivity.class);
        goToApplyBank.putExtra("promoter_Id",promoter_id);
        goToApplyBank.putExtra(BANK_NAME,promoterInfoEntity.getBankName());
        goToApplyBank.putExtra(BANK_ACCOUNT_TAIL,promoterInfoEntity.getBankAccount());
        goToApplyBank.putExtra(BANK_TYPE,promoterInfoEntity.getBankType());
        goToApplyBank.putExtra(BANK_ADDRESS,promoterInfoEntity.getBankAddress());
        goToApplyBank.putExtra(ACCOUNT_NAME,promoterInfoEntity.getAccountName());
        goToApplyBank.putExtra(BANK_BALANCE,promoterInfoEntity.getBalance());
        goToApplyBank.putExtra(CASH_LIMIT_MONEY,promoterInfoEntity.getBaseApplyLimit());
        startActivity(goToApplyBank);
    }

}
