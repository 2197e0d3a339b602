/*
 * Collects the payment password and, once it is fully typed, sends one of two requests, chosen by
 * the is_from_change extra: a balance recharge to the card (getData) or a cash withdrawal
 * application (getApplyPromoterCash). Both requests use the promoter id, amount, bank name and
 * balance that init reads from intent extras. A recharge response returns the amount to the caller
 * through setResult and finishes. A withdrawal response moves on to PaymentDetailsActivity. On
 * failure the editor is cleared, then code 8001 opens a forgot-password or retry dialog, and any
 * other code opens an error dialog that closes the screen.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.promoter.applyCash.ApplyPromoterCashEntity;
import com.selratra.vcard.http.data.promoter.applyCash.ApplyPromoterRequest;
import com.selratra.vcard.http.data.promoter.promoterRecharge.PromoterRechargeEntity;
import com.selratra.vcard.http.data.promoter.promoterRecharge.PromoterRechargeRequest;
import com.selratra.vcard.ui.password.FindPayPswActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.PasswordEditor;

public class PaymentPasswordActivity extends BaseActivity implements PasswordEditor.OnInputCompleteListener {
    PasswordEditor editor;
    /**
     * Extra keys for PaymentDetailsActivity; their values match the keys that screen reads.
     */
    public static final String BANK_NAME = "bank_name";
    public static final String APPLY_CASH_MONEY = "cash_money";
    /**
     * Key under which the recharge amount is returned to the calling screen.
     */
    public static final String APPLY_RESULT = "cash_result";

    ApplyPromoterCashEntity applyPromoterCashEntity;
    PromoterRechargeEntity promoterRechargeEntity;
    String bank_name;
    Integer promoter_id;
    Integer apply_money;
    String balance;
    boolean isFromChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cash_password);
        init();

    }

    public void init() {
        editor = (PasswordEditor) findViewById(R.id.pay_pass_editor);
        editor.setOnInputCompleteListener(this);
        promoter_id = getIntent().getIntExtra("promoter_Id", 0);
        apply_money = getIntent().getIntExtra("cash_money", 0);
        bank_name = getIntent().getStringExtra("bank_name");
        balance=getIntent().getStringExtra("cash_balance");

        // True only when started for a card recharge; it defaults to false, which selects the
        // withdrawal path.
        isFromChange=getIntent().getBooleanExtra("is_from_change",false);
    }

    @Override
    public void onInputComplete(String password) {
        // The recharge path returns early, so each completed input sends exactly one request.
        if (isFromChange){
            getData(password);
            return;
        }
        getApplyPromoterCash(password);
    }


    private void getData(String password){
        PromoterRechargeRequest request=new PromoterRechargeRequest();
        // The password is sent to the server as an integer, so it must consist of digits only, or
        // parseInt throws.
        request.setPayPass(Integer.parseInt(password));
        request.setPromoterId(promoter_id);
        // Requires the cash_balance extra to be a decimal string; a null or non-numeric value
        // throws before any request is sent.
        request.setRechargeAmount(Float.valueOf(balance));
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<PromoterRechargeEntity>>
                (this,"/user/promoterRecharge",request,R.string.commiting_order){

            @Override
            public void onResponse(CommonResponse<PromoterRechargeEntity> response) {
                promoterRechargeEntity=response.getData();
                if (promoterRechargeEntity.isRechargeResult()){
                    Toast.makeText(PaymentPasswordActivity.this,R.string.apply_cash_success,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(PaymentPasswordActivity.this,R.string.apply_cash_fail,Toast.LENGTH_SHORT).show();
                }
                Intent intent=new Intent();
                // The balance amount is returned whether the recharge result is true or false;
                // only the toast differs.
                intent.putExtra(APPLY_RESULT,Float.valueOf(balance));
                setResult(ChangeVCardCashActivity.CASH_FROM_CHANGE_VCARD,intent);
                PaymentPasswordActivity.this.finish();
            }

            @Override
            protected void onResponseOperationFail(CommonResponse<PromoterRechargeEntity> response) {
                super.onResponseOperationFail(response);
                // Clears the typed digits so the user can enter the password again.
                editor.resetEditor();
                // Code 8001 leads to the dialog offering password recovery or a retry; every other
                // failure goes to handleCommonError, which closes this screen.
                if (response.getCode()==8001) {
                    goToFindPayPassword(response.getReason());
                    return;
                }
                handleCommonError(response.getReason());
            }
        });
    }

    private void goIntent() {
        Intent goToPaymentDetailsActivity = new Intent(this, PaymentDetailsActivity.class);
        goToPaymentDetailsActivity.putExtra(BANK_NAME, bank_name);
        goToPaymentDetailsActivity.putExtra(APPLY_CASH_MONEY, apply_money);
        startActivityForResult(goToPaymentDetailsActivity, PaymentDetailsActivity.RESULT_BACK);
        // Finishing here means that going back from the details screen skips password entry.
        finish();
    }

    private void getApplyPromoterCash(String password) {
        ApplyPromoterRequest request = new ApplyPromoterRequest();
        request.setPromoterId(promoter_id);
        // Converts the whole-number amount to float through its string form; for example, 100
        // becomes "100" and then 100.0f.
        request.setCashAmount(Float.parseFloat(String.valueOf(apply_money)));
        request.setPayPass(Integer.valueOf(password));
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<ApplyPromoterCashEntity>>
                (this, "/user/applyPromoterCash", request, R.string.commiting_order) {
            @Override
            public void onResponse(CommonResponse<ApplyPromoterCashEntity> response) {
                applyPromoterCashEntity = response.getData();
                if (applyPromoterCashEntity.isApplyResult()) {
                    Toast.makeText(PaymentPasswordActivity.this, R.string.apply_cash_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentPasswordActivity.this, R.string.apply_cash_fail, Toast.LENGTH_SHORT).show();
                }
                // Moves on to the details screen even when the apply result is false, after
                // showing the failure toast.
                goIntent();
            }

            @Override
            protected void onResponseOperationFail(CommonResponse<ApplyPromoterCashEntity> response) {
                super.onResponseOperationFail(response);
                editor.resetEditor();
                if (response.getCode()==8001) {
                    goToFindPayPassword(response.getReason());
                    return;
                }
                handleCommonError(response.getReason());
            }
        });
    }



    @Override
    public View setupTitleBar() {
        NormalTitleView titleBar = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleBar.setBackRes(R.drawable.back_white);
        titleBar.setTitleText(R.string.input_payment_password);
        titleBar.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        return titleBar;
    }

    private void goToFindPayPassword(String reason){
        new HintDialogBuilder(this)
                .setButton(R.string.forget_password, R.string.retry)
                .setMessage(reason)
                .setDialogListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button, labelled forget password, is acted on here; it
                        // opens FindPayPswActivity and leaves this screen open for a retry.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(PaymentPasswordActivity.this, FindPayPswActivity.class);
                            startActivity(intent);
                        }
                    }
                })
                .show();
    }

    private void handleCommonError(String msg) {
        // Any button on the error dialog finishes this activity.
        DialogUtils.showErrorDialog(this, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

}
