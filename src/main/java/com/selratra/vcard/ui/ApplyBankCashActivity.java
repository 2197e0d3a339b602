/*
 * Lets the user enter a whole-number amount to withdraw to a bound bank card, and hands a valid
 * amount to PaymentPasswordActivity. Card, balance and limit details arrive as intent extras in
 * init, and setHideOrView then shows the card's last four digits and the balance hint and starts
 * with the submit button dimmed. A text watcher switches the button's alpha and the clear icon as
 * the field fills or empties. The edit icon opens ApplyNextWriteBankInfoActivity to change the
 * card, and a result code of 10 from the payment screen is passed up and closes this screen.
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
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class ApplyBankCashActivity extends BaseActivity implements View.OnClickListener {
    String bank_user_name;
    String bank_detail_address;
    String bank_name;
    /**
     * Holds the account string passed as after_four_account; setHideOrView displays only its last
     * four non-space characters.
     */
    String bank_account_tail;
    float balance;
    float apply_cash_limit;
    int promoter_id;
    String bank_type;
    TextView tx_view_bank_account;
    ImageView img_alter_bank_info;
    Button btn_apply_sums;
    EditText cash_sums;
    private ImageView img_delete_apply_sums;
    private CharSequence temp;
    /**
     * Cleared while a submit is being handled and set back one second later, so taps within that
     * second are ignored.
     */
    private boolean isFastDouble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_cash);
        AppManager.getAppManager().addActivity(this);
        init();
    }

    private void init() {
        promoter_id = getIntent().getIntExtra("promoter_Id", 0);
        bank_name = getIntent().getStringExtra("bank_name");
        bank_account_tail = getIntent().getStringExtra("after_four_account");
        balance = getIntent().getFloatExtra("balance", 0);
        // Missing extras read as 0, so an absent limit lets any positive amount pass the minimum
        // check, and an absent balance rejects every amount.
        apply_cash_limit = getIntent().getFloatExtra("cash_limit_money", 0);
        bank_type = getIntent().getStringExtra("bank_type");
        bank_user_name = getIntent().getStringExtra("account_name");
        bank_detail_address = getIntent().getStringExtra("bank_address");
        tx_view_bank_account = (TextView) findViewById(R.id.tx_view_bank_account);
        img_alter_bank_info = (ImageView) findViewById(R.id.img_alter_bank_info);
        cash_sums = (EditText) findViewById(R.id.cash_sums);
        btn_apply_sums = (Button) findViewById(R.id.btn_apply_sums);
        img_delete_apply_sums = (ImageView) findViewById(R.id.img_delete_apply_sums);
        cash_sums.addTextChangedListener(colour_listener);
        img_alter_bank_info.setOnClickListener(this);
        btn_apply_sums.setOnClickListener(this);
        img_delete_apply_sums.setOnClickListener(this);
        setHideOrView();
    }

    private void setHideOrView() {
        // Only strings longer than four characters are relabelled; otherwise the layout's own text
        // stays. Example: "6222 0000 1234 5678" becomes "6222000012345678", and the tail 5678 is
        // shown after bank_type.
        if (bank_account_tail.length() > 4) {
            String removeNull = bank_account_tail.toString().replaceAll(" ", "").trim();
            String four_tx = removeNull.substring(removeNull.length() - 4, removeNull.length());
            tx_view_bank_account.setText(bank_type + "(尾号" + four_tx + ")");
        }
        // The balance is shown to two decimals, e.g. 250.5 appears as ￥250.50.
        cash_sums.setHint(String.format("最多可提现￥%1$.2f元", balance));
        // Half alpha only marks the button as inactive; it stays clickable, and applyCash does its
        // own validation.
        btn_apply_sums.setAlpha(0.5f);
        img_delete_apply_sums.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_alter_bank_info:
                applyBank();
                break;
            case R.id.img_delete_apply_sums:
                // Resets the button and the clear icon directly to the empty-field state.
                cash_sums.setText(null);
                btn_apply_sums.setAlpha(0.5f);
                img_delete_apply_sums.setVisibility(View.GONE);
                break;
            case R.id.btn_apply_sums:
                if (isFastDouble) {
                    isFastDouble = false;
                    applyCash();
                    // Posted on the clicked view's queue; it restores isFastDouble after 1000 ms,
                    // even when applyCash only showed a toast.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFastDouble = true;
                        }
                    }, 1000);
                }
                break;
            default:
        }
    }

    TextWatcher colour_listener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp is the CharSequence saved in beforeTextChanged. Text present brightens the
            // button and shows the clear icon, and no text reverses both.
            if (temp.length() > 0) {
                btn_apply_sums.setAlpha(1.0f);
                img_delete_apply_sums.setVisibility(View.VISIBLE);
            } else {
                btn_apply_sums.setAlpha(0.5f);
                img_delete_apply_sums.setVisibility(View.GONE);
            }
        }
    };


    private void applyBank() {
        Intent intent = new Intent(this, ApplyNextWriteBankInfoActivity.class);
        intent.putExtra("promoter_Id", promoter_id);
        intent.putExtra("bank_name", bank_name);
        intent.putExtra("after_four_account", bank_account_tail);
        intent.putExtra("bank_type", bank_type);
        intent.putExtra("bank_address", bank_detail_address);
        intent.putExtra("account_name", bank_user_name);
        // is_bonus true makes the next screen read these extras and prefill its form.
        intent.putExtra("is_bonus", true);
        startActivity(intent);
    }

    /**
     * Text that is not a whole number in int range counts as 0, so it gets the input-error toast.
     */
    public void applyCash() {
        int cash_sums_edit = 0;
        if (cash_sums != null && cash_sums.getText() != null && cash_sums.getText().length() != 0) {
            try {
                cash_sums_edit = Integer.parseInt(cash_sums.getText().toString().trim());
            } catch (NumberFormatException e) {
                cash_sums_edit = 0;
            }
        }
        if (cash_sums.length() == 0 || cash_sums_edit <= 0) {
            ToastUtils.showCenterToast(this, "",
                    R.string.result_input_error);
        } else if (cash_sums_edit < (int) apply_cash_limit) {
            ToastUtils.showCenterToast(this, "",
                    R.string.cash_enough);
        } else if (cash_sums_edit > (int) balance) {
            ToastUtils.showCenterToast(this, "",
                    R.string.result_input_no_enough);
        } else {
            Intent intent = new Intent(this, PaymentPasswordActivity.class);
            // Sends the displayed card label, not the bank_name extra, under the bank_name key.
            intent.putExtra("bank_name", tx_view_bank_account.getText() + "");
            intent.putExtra("promoter_Id", promoter_id);
            intent.putExtra("cash_money", cash_sums_edit);
            // Request code 10; onActivityResult looks at the result code only.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public View setupTitleBar() {
        // The title bar uses a white back arrow, and its back click behaves like the system back
        // key.
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater()
                .inflate(R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText(R.string.apply_bank_cash);
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        return titleView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, so any launched screen that finishes with 10 closes this one
        // after 10 is passed on to this screen's caller.
        if (resultCode == 10) {
            setResult(10);
            finish();
        }
    }
}
