/*
 * Lets a promoter move part of a cash balance onto a card by entering a whole-number amount. init
 * reads the promoter id and balance from the intent, wires the input watcher and buttons, and
 * shows the balance in the hint. The watcher keeps the latest text in temp and toggles the clear
 * icon and the button's opacity. The transfer button checks temp against the balance and opens
 * PaymentPasswordActivity for a result. If that screen returns the expected code with data, the
 * input panel is hidden and a success panel shows the returned amount; its button leaves the
 * screen.
 */
package com.selratra.vcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class ChangeVCardCashActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Serves as the request code for the password screen and also as the result code that
     * onActivityResult expects.
     */
    public static final Integer CASH_FROM_CHANGE_VCARD=56;
    /**
     * Extra keys under which the amount and the from-change marker are sent to the password
     * screen.
     */
    public static final  String CASH_BALANCE="cash_balance";
    public static final  String IS_FROM_CHANGE="is_from_change";
    private EditText et_input_cash;
    ImageView delete_et;
    Button bt_change_cash;

    private LinearLayout lly_change,lly_change_success;
    private TextView change_success_vcard_tx;
    Integer promoter_id;
    /**
     * Available balance from the intent; when it is absent it is 0, so every positive amount
     * exceeds it.
     */
    float  balance;
    NormalTitleView titleView;
    private  Button btn_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_transfer);
        init();
    }

    private void init() {
        promoter_id=getIntent().getIntExtra("promoter_Id",0);
        balance=getIntent().getFloatExtra("balance",0);
        lly_change= (LinearLayout) findViewById(R.id.lly_change);
        et_input_cash= (EditText) findViewById(R.id.et_input_cash);


        delete_et= (ImageView) findViewById(R.id.delete_et);
        bt_change_cash= (Button) findViewById(R.id.bt_change_cash);
        et_input_cash.addTextChangedListener(listener);
        delete_et.setVisibility(View.GONE);
        lly_change_success= (LinearLayout) findViewById(R.id.lly_change_success);
        change_success_vcard_tx= (TextView) findViewById(R.id.change_success_vcard_tx);
        btn_success= (Button) findViewById(R.id.btn_success);
        
        delete_et.setOnClickListener(this);
        // Half opacity marks the button as inactive while the field is empty; the button stays
        // clickable, and changeToVCard rejects empty input.
        bt_change_cash.setAlpha((float) 0.5);
        bt_change_cash.setOnClickListener(this);
        btn_success.setOnClickListener(this);


        // The hint shows the balance with two decimals, for example 12.5 as 12.50.
        et_input_cash.setHint(String.format("最多可转入￥%1$.2f元",balance));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_et:{
                // Clearing the text also fires the watcher, which hides this icon again.
                et_input_cash.setText(null);
            }break;

            case R.id.bt_change_cash:{
                changeToVCard();
            }break;

            case R.id.btn_success:{

                onBackPressed();
                //返回逻辑


            }break;

            
        }
    }

    @Override
    public View setupTitleBar() {
        titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText(R.string.personal_details);
        titleView.setTitleClickListener(new NormalTitleClickListener(ChangeVCardCashActivity.this) {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        return titleView;
    }

    private void  changeToVCard(){

        // The input must be non-empty and a non-zero whole number. Text that is not an integer or
        // is outside int range is treated as zero.
        if (et_input_cash.getText().length()>0&&temp.length()!=0&&parseAmount(temp)!=0){

          String  temp_cash = ""+temp;
            // The balance is truncated to an int, so with a balance of 10.80 an amount of 11 is
            // refused and 10 is accepted.
            if (Integer.valueOf(temp_cash)>(int)balance){
                ToastUtils.showCenterToast(this,"",R.string.result_input_no_enough);

            }else {

                Intent intent=new Intent(ChangeVCardCashActivity.this,PaymentPasswordActivity.class);
                intent.putExtra("promoter_Id",promoter_id);
                // The amount is sent as a String, not as a number.
                intent.putExtra(CASH_BALANCE,temp_cash);
                intent.putExtra(IS_FROM_CHANGE,true);
                startActivityForResult(intent, CASH_FROM_CHANGE_VCARD);
            }
        }else {
            ToastUtils.showCenterToast(this,"",R.string.result_input_error);
        }


    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, such as "12.5", "abc" or "99999999999", so
     * such input fails the check just like an empty field.
     */
    private static int parseAmount(CharSequence s){
        try {
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }


    }

    @Override
   protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code, with data and a non-empty field, switches to the success panel;
        // any other outcome leaves the form as it was.
        if (resultCode==CASH_FROM_CHANGE_VCARD&&data!=null&&et_input_cash.length()!=0){
            lly_change.setVisibility(View.GONE);
            titleView.setTitleText(R.string.change_vcard_details);
            // Shows the returned float as Java prints it, for example 10.0 followed by the unit,
            // or 0.0 when the extra is missing.
            change_success_vcard_tx.setText(data.getFloatExtra("cash_result",0)+"元");
            lly_change_success.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Latest input text, set on every change; it stays null until the first edit.
     */
    private  CharSequence temp;
    TextWatcher listener=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           temp=s;


        }
        @Override
        public void afterTextChanged(Editable s) {

            // a lone leading zero is not accepted
            String temp_input=s.toString();
            // Clearing here re-enters the watcher with empty text, so the icon and button are
            // updated for the emptied field.
            if (temp_input.length()==1&&temp_input.equals("0")){
               s.clear();
            }

            // The icon and opacity only follow whether the field has text; the value itself is
            // checked on submit.
            if(temp.length()>0){
                delete_et.setVisibility(View.VISIBLE);
                bt_change_cash.setAlpha(1);
            }
            else {
                delete_et.setVisibility(View.GONE);
                bt_change_cash.setAlpha((float) 0.5);
            }


        }
    };
}
