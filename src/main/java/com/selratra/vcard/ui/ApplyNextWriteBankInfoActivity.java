/*
 * Collects and binds a bank card: account number, holder, bank type, bank name and branch address.
 * When launched with is_bonus true it prefills the form from intent extras; otherwise it starts
 * empty. One watcher regroups the account number into blocks of four separated by spaces and keeps
 * the cursor in step. A second watcher on the other four fields, together with the clear icon,
 * only adjusts the next button's alpha. Next validates the form, shows a progress dialog, posts
 * the space-free values to /user/bindBankInfo and, on a response with data, opens
 * ApplyBankCashActivity with the returned card and balance.
 */
package com.selratra.vcard.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.promoter.bankInfo.BindBankInfoEntity;
import com.selratra.vcard.http.data.promoter.bankInfo.BindBankInfoRequest;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class ApplyNextWriteBankInfoActivity extends BaseActivity implements View.OnClickListener {
    int promoter_id;
    /**
     * Full account string from the after_four_account extra, passed to setBankInfo with its spaces
     * removed.
     */
    String bank_account_tail;
    float balance;
    String bank_type;
    /**
     * Set from the is_bonus extra; only when true are the card extras read and the form prefilled.
     */
    boolean isPersonal;
    String bank_user_name;
    String bank_detail_address;
    ImageView img_delete;
    String bank_name;
    private Button btn_next;
    private EditText tx_bank_accounts;
    private EditText tx_bank_user;
    private EditText tx_bank_names;
    private EditText tx_bank_detail_name;
    private EditText tx_bank_type;
    private CharSequence temp;
    private CharSequence cash_temp;
    /**
     * Last account text produced by the grouping watcher; setBankInfo reads its length to place
     * the cursor.
     */
    String formatted_accounts;
    /**
     * Held per instance. hideProgressDialog dismisses whichever dialog this screen showed
     * last.
     */
    ProgressDialog progress;
    /**
     * Result of the last bind request; applyBank takes the card and balance it forwards from here.
     */
    BindBankInfoEntity bindBankInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cash);
        AppManager.getAppManager().addActivity(this);
        init();
    }

    private void init() {
        promoter_id = getIntent().getIntExtra("promoter_Id", 0);
        isPersonal = getIntent().getBooleanExtra("is_bonus", false);
        // Without is_bonus the card fields stay null and the form starts empty.
        if (isPersonal) {
            bank_name = getIntent().getStringExtra("bank_name");
            bank_account_tail = getIntent().getStringExtra("after_four_account");
            balance = getIntent().getFloatExtra("balance", 0);
            bank_type = getIntent().getStringExtra("bank_type");
            bank_user_name = getIntent().getStringExtra("account_name");
            bank_detail_address = getIntent().getStringExtra("bank_address");
        }
        tx_bank_accounts = (EditText) findViewById(R.id.tx_bank_accounts);
        tx_bank_user = (EditText) findViewById(R.id.tx_bank_user);
        tx_bank_type = (EditText) findViewById(R.id.tx_bank_type);
        tx_bank_names = (EditText) findViewById(R.id.tx_bank_names);
        tx_bank_detail_name = (EditText) findViewById(R.id.tx_bank_detail_name);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        btn_next = (Button) findViewById(R.id.btn_next);
        // The four plain fields share colour_listener; only the account field gets listener, which
        // also formats the number.
        tx_bank_user.addTextChangedListener(colour_listener);
        tx_bank_names.addTextChangedListener(colour_listener);
        tx_bank_type.addTextChangedListener(colour_listener);
        tx_bank_detail_name.addTextChangedListener(colour_listener);
        tx_bank_accounts.addTextChangedListener(listener);
        img_delete.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        if (isPersonal) {
            // Arguments go account, holder, type, bank name, address, each with all spaces removed
            // first; the account field's watcher then regroups the number.
            setBankInfo(bank_account_tail.replaceAll(" ", "").trim(), bank_user_name.replaceAll(" ", "").trim(), bank_type.replaceAll(" ", "").trim(), bank_name.replaceAll(" ", "").trim(), bank_detail_address.replaceAll(" ", "").trim());
        }

    }

    private void showProgressDialog() {
        new ProgressDialog(this);
        // ProgressDialog.show creates and shows the dialog in one call; keeping it in progress
        // lets hideProgressDialog dismiss it.
        progress = ProgressDialog.show(this, null, "加载中");
    }

    private void hideProgressDialog() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                // Clearing the field also runs listener, which hides the icon. The check below
                // then sets the alpha from the other four fields alone.
                tx_bank_accounts.setText(null);
                img_delete.setVisibility(View.GONE);
                if (tx_bank_user.getText().toString().trim().length() > 0 || tx_bank_type.getText().toString().trim().length() > 0 || tx_bank_names.getText().toString().trim().length() > 0 || tx_bank_detail_name.getText().toString().trim().length() > 0) {
                    btn_next.setAlpha(1.0f);
                } else {
                    btn_next.setAlpha(0.5f);
                }
                break;
            case R.id.btn_next:
                NextAlterBankInfo();
                break;
            default:
        }
    }

    /**
     * Keeps the account number grouped in fours while it is typed. buffer is emptied in
     * beforeTextChanged and refilled with the new text in onTextChanged, so afterTextChanged
     * formats a copy. isChanged guards re-entry: the setText in afterTextChanged calls this
     * watcher again while isChanged is still true, that nested onTextChanged clears it, and the
     * reformatted text is not formatted a second time.
     */
    TextWatcher listener = new TextWatcher() {
        //字符串的缓冲流
        private StringBuffer buffer = new StringBuffer();

        //保存数组字符
        private char[] tempChar;
        //改变后字符串的长度
        int onTextLength = 0;
        //是否需要重新插入空格
        boolean isChanged = false;
        //改变前字符串的长度
        int beforeTextLength = 0;
        //光标位置
        int location = 0;
        //改变前字符串中空格的个数
        int konggeNumberB = 0;
        //自动添加空格的个数
        int konggeNumberC = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //得到正在输入的字符串
            cash_temp = s;
            //改变前的长度
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                //判断buffer里面是否有数据
                buffer.delete(0, buffer.length());//清空之前的字符
            }
            //保存源字符串的空格个数
            konggeNumberB = 0;
            //获取到字符串的空格个数
            for (int i = 0; i < s.length(); i++) {
                // Spaces counted here are compared in afterTextChanged with the spaces it inserts;
                // only a net gain moves the cursor.
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLength = s.length();
            buffer.append(s.toString());
            //判断字符串的进行是否改变，onTextLength < beforeTextLength 为删除
            if (onTextLength != beforeTextLength && onTextLength > 3 && isChanged == false) {
                isChanged = true;

            } else {
                isChanged = false;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Alpha and clear-icon updates run on every change, before any reformatting. This
            // field is part of the check, so text here always brightens the button; when it is
            // empty, the button dims only if every other field is blank too.
            if (s.length() > 0) {
                if (tx_bank_user.getText().toString().trim().length() > 0 || tx_bank_accounts.getText().toString().trim().length() > 0 || tx_bank_detail_name.getText().toString().trim().length() > 0 || tx_bank_names.getText().toString().trim().length() > 0 || tx_bank_type.getText().toString().trim().length() > 0) {
                    btn_next.setAlpha(1.0f);
                }
                img_delete.setVisibility(View.VISIBLE);
            } else {
                if (tx_bank_user.getText().toString().trim().length() > 0 || tx_bank_accounts.getText().toString().trim().length() > 0 || tx_bank_detail_name.getText().toString().trim().length() > 0 || tx_bank_names.getText().toString().trim().length() > 0 || tx_bank_type.getText().toString().trim().length() > 0) {
                } else {
                    btn_next.setAlpha(0.5f);
                }
                img_delete.setVisibility(View.GONE);
            }


            if (isChanged) {
                //光标的位置
                location = tx_bank_accounts.getSelectionEnd();
                int index = 0;
                // Removes every space from buffer, so grouping starts from digits alone.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                konggeNumberC = 0;
                while (index < buffer.length()) {
                    // index counts positions in the growing result, so a space lands after every
                    // four characters: "123456789" becomes "1234 5678 9", with no trailing space
                    // when the digit count is a multiple of four.
                    if ((index % 5 == 4)) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // When spaces are added, the cursor is placed after the same digits as before. Example: typing the
                // fifth digit of "12345" adds one space, so the cursor goes from 5 to 6, after
                // "1234 5". When spaces are removed, the cursor is not moved back.
                if (konggeNumberC > konggeNumberB) {
                    int digits = 0;
                    for (int i = 0; i < location && i < s.length(); i++) {
                        if (s.charAt(i) != ' ') {
                            digits++;
                        }
                    }
                    // digits / 4 is the number of group spaces before the cursor; with 9 digits
                    // before it, location becomes 9 + 2 = 11.
                    location = digits + digits / 4;

                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                formatted_accounts = buffer.toString();
                // Keeps the cursor within the new text, so setSelection gets a valid index.
                if (location > formatted_accounts.length()) {
                    location = formatted_accounts.length();
                } else if (location < 0) {
                    location = 0;
                }
                // This setText enters the watcher again; isChanged, still true here, makes that
                // nested pass skip formatting.
                tx_bank_accounts.setText(formatted_accounts);
                Editable etable = tx_bank_accounts.getText();
                Selection.setSelection(etable, location);
                Log.d("", "------> " + location);
                isChanged = false;


            }

        }
    };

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
            // Only the four non-account fields are checked. Text in the edited field brightens the
            // button, and the button dims once all four are blank.
            if (s.length() > 0) {
                if (tx_bank_user.getText().toString().trim().length() > 0 || tx_bank_detail_name.getText().toString().trim().length() > 0 || tx_bank_names.getText().toString().trim().length() > 0 || tx_bank_type.getText().toString().trim().length() > 0) {
                    btn_next.setAlpha(1.0f);
                }
            } else {
                if (tx_bank_user.getText().toString().trim().length() > 0 || tx_bank_detail_name.getText().toString().trim().length() > 0 || tx_bank_names.getText().toString().trim().length() > 0 || tx_bank_type.getText().toString().trim().length() > 0) {
                } else {
                    btn_next.setAlpha(0.5f);
                }
            }
        }
    };

    private boolean isBankInfoMissing() {
        boolean check;
        // Missing means fewer than 14 account digits, or any other field blank after spaces are
        // removed; "6222 0000 1234 5" has 13 digits and fails. The fill-in toast is shown here, so
        // callers only test the result.
        if (tx_bank_accounts.getText().toString().replaceAll(" ", "").trim().length() < 14 || tx_bank_names.getText().toString().replaceAll(" ", "").trim().length() == 0 || tx_bank_user.getText().toString().replaceAll(" ", "").trim().length() == 0 || tx_bank_type.getText().toString().replaceAll(" ", "").trim().length() == 0 || tx_bank_detail_name.getText().toString().replaceAll(" ", "").trim().length() == 0) {
            check = true;
            ToastUtils.showCenterToast(this, "", R.string.please_fill_info);
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Builds the bind request from the given values; the caller has already shown the progress
     * dialog, which onResponse hides.
     */
    private void getBankInfo(int p_id, String account, String user, String type, String bankName, String address) {
        BindBankInfoRequest request = new BindBankInfoRequest();
        request.setPromoterId(p_id);
        request.setBankAccount(account);
        request.setName(user);
        request.setBankType(type);
        request.setBankName(bankName);
        request.setBankAddress(address);
        // Apart from hiding the dialog, nothing happens unless the response data is non-null. The success toast needs
        // isBindResult, but moving to the next screen does not.
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<BindBankInfoEntity>>(this, "/user/bindBankInfo", request) {
            @Override
            public void onResponse(CommonResponse<BindBankInfoEntity> response) {
                // Stored in the field before use so applyBank can read it.
                bindBankInfoEntity = response.getData();
                hideProgressDialog();
                if (bindBankInfoEntity != null) {
                    if (bindBankInfoEntity.isBindResult()) {
                        Toast.makeText(ApplyNextWriteBankInfoActivity.this, R.string.bing_is_success, Toast.LENGTH_SHORT).show();
                    }
                    ApplyNextWriteBankInfoActivity.this.applyBank();
                }
            }
        });
    }

    /**
     * The third parameter receives the bank type and fills tx_bank_type, and the fifth receives
     * the branch address; each setSelection puts the cursor at the end of its field.
     */
    private void setBankInfo(String accounts, String bank_user, String address, String bank_name, String bank_detail) {
        tx_bank_accounts.setText(accounts);
        // formatted_accounts is set by listener during the setText above, which reformats only
        // when the account has more than three characters.
        tx_bank_accounts.setSelection(formatted_accounts.length());
        tx_bank_user.setText(bank_user);
        tx_bank_user.setSelection(bank_user.length());
        tx_bank_type.setText(address);
        tx_bank_type.setSelection(address.length());
        tx_bank_names.setText(bank_name);
        tx_bank_names.setSelection(bank_name.length());
        tx_bank_detail_name.setText(bank_detail.toString());
        tx_bank_detail_name.setSelection(bank_detail.length());
        // Brightens the button and shows the clear icon when any prefilled field has text;
        // otherwise both are left as they are.
        if (tx_bank_accounts.getText().toString().trim().length() > 0 || tx_bank_user.getText().toString().trim().length() > 0 || tx_bank_type.getText().toString().trim().length() > 0 || tx_bank_names.getText().toString().trim().length() > 0 || tx_bank_detail_name.getText().toString().trim().length() > 0) {
            btn_next.setAlpha(1.0f);
            img_delete.setVisibility(View.VISIBLE);
        }
    }

    private void NextAlterBankInfo() {
        boolean bankInfoMissing = isBankInfoMissing();
        // A failed check has already shown its toast, so nothing else happens.
        if (bankInfoMissing == false) {
            showProgressDialog();
            // Values are sent without spaces, so the grouping shown in the account field never
            // reaches the request.
            getBankInfo(promoter_id, tx_bank_accounts.getText().toString().replaceAll(" ", "").trim(), tx_bank_user.getText().toString().replaceAll(" ", "").trim(), tx_bank_type.getText().toString().replaceAll(" ", "").trim(), tx_bank_names.getText().toString().replaceAll(" ", "").trim(), tx_bank_detail_name.getText().toString().replaceAll(" ", "").trim());
        }
    }

    /**
     * Runs only after a response with data, so bindBankInfoEntity is set. It opens a new
     * ApplyBankCashActivity without finishing this one.
     */
    private void applyBank() {
        Intent intent = new Intent(this, ApplyBankCashActivity.class);
        intent.putExtra("promoter_Id", promoter_id);
        intent.putExtra("bank_name", bindBankInfoEntity.getBankName());
        intent.putExtra("after_four_account", bindBankInfoEntity.getBankAccount());
        intent.putExtra("bank_type", bindBankInfoEntity.getBankType());
        intent.putExtra("bank_address", bindBankInfoEntity.getBankAddress());
        intent.putExtra("account_name", bindBankInfoEntity.getAccountName());
        // Forwards the returned balance. No cash_limit_money extra is sent, so that screen reads
        // its minimum as 0.
        intent.putExtra("balance", bindBankInfoEntity.getBalance());
        startActivity(intent);
    }

    @Override
    public View setupTitleBar() {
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


}
