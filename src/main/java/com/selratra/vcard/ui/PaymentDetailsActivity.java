/*
 * Confirmation screen shown after a cash withdrawal request; it displays the bank name and amount
 * passed in the "bank_name" and "cash_money" intent extras. init must run before showInfo, because
 * it both finds the views and reads the extras that showInfo writes into them. The single button
 * closes every activity registered with AppManager, including this one, since onCreate registers
 * it.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.view.NormalTitleView;

public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * PaymentPasswordActivity uses this as the request code when it starts this screen.
     */
    public static final  int RESULT_BACK=10;
    private TextView tx_bank_name,apply_cash_money;
    String bank_name;
    Integer apply_money;
    Button btn_apply_cash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_details);
        AppManager.getAppManager().addActivity(this);
        init();
        showInfo();
    }

    public void showInfo(){
        tx_bank_name.setText(bank_name);
        // A missing amount extra defaults to 0, so the text then shows 0 followed by the unit
        // character.
        apply_cash_money.setText(String.valueOf(apply_money+"元"));
    }
    public void init(){
        tx_bank_name= (TextView) findViewById(R.id.tx_bank_name);
        apply_cash_money= (TextView) findViewById(R.id.apply_cash_money);
        btn_apply_cash= (Button) findViewById(R.id.btn_apply_cash);
        bank_name=getIntent().getStringExtra("bank_name");
        apply_money=getIntent().getIntExtra("cash_money",0);
        btn_apply_cash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_apply_cash:
                // Closes every activity tracked by AppManager, which ends the whole flow rather
                // than only this screen.
                AppManager.getAppManager().finishAllActivity();
                break;
        }
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleBar = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleBar.setBackRes(R.drawable.back_white);
        titleBar.setTitleText(R.string.apply_details);
        titleBar.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        return titleBar;
    }
}
