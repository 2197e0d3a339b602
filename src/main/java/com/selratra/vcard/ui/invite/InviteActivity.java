/*
 * Shows the user's own invite code as text and a QR image with two reward lines, and lets the user
 * bind someone else's code by typing or scanning it. onCreate looks up the views, paints the
 * DEFAULTCODE text and default rewards with both buttons greyed out, then requests
 * /user/getInviteInfo. That reply fills inviteInfoEntity, which the self-code check, sharing and
 * the rule screen read later. Typing enables the apply button, and applying or a returned scan
 * calls sendVerifyRequest. A zero inviteRet in the verify reply hides the code-entry area.
 */
package com.selratra.vcard.ui.invite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.barcode.BarcodeEncoder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.invite.InviteInfoEntity;
import com.selratra.vcard.http.data.invite.InvitedRequest;
import com.selratra.vcard.http.data.invite.VerifyInviteRstEntity;
import com.selratra.vcard.ui.ScannerActivity;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.sellato.ui.textview.FButton;

public class InviteActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    private TextView mCodeInput;
    private ImageView mScanBtn;
    private FButton mApplyBtn;
    private ImageView mQrCode;
    private TextView mCode;
    private TextView mRegistRewardTV;
    private TextView mConsumeRewardTV;
    private FButton mShareBtn;
    private View mInviteTop;

    /**
     * Shown until the server reply arrives; InviteRuleActivity falls back to the same 5 and 10
     * when its extras are missing.
     */
    private static final int DEFAULT_REGISTREWARD = 5;
    private static final int DEFAULT_CONSUMEREWARD = 10;

    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    private static final int SCAN = 0;
    public static final String CODE_RESULT = "coderesult";

    private static final String DEFAULTCODE = "加载中";

    private InviteInfoEntity inviteInfoEntity;
    private VerifyInviteRstEntity verifyInviteRstEntity;

    /**
     * SUCCESS is the result code onActivityResult requires before it reads a scanned code.
     */
    public static final int SUCCESS = 200;
    public static final int FAIL = 400;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initComponent();
        // showDefaultInfo must run after initComponent: setOnClickListener makes a view clickable,
        // and setBtnInvalid then turns that off again, so neither button acts before data exists.
        showDefaultInfo();
        getInviteInfo();
    }

    private void initComponent() {
        mCodeInput = (TextView) findViewById(R.id.code_input);
        mScanBtn = (ImageView) findViewById(R.id.code_scan);
        mApplyBtn = (FButton) findViewById(R.id.apply_btn);
        mQrCode = (ImageView) findViewById(R.id.show_RrCode_img);
        mCode = (TextView) findViewById(R.id.show_RrCode_text);
        mRegistRewardTV = (TextView) findViewById(R.id.regist_award);
        mConsumeRewardTV = (TextView) findViewById(R.id.consume_award);
        mShareBtn = (FButton) findViewById(R.id.share_btn);
        mInviteTop = findViewById(R.id.invite_top);

        mCodeInput.addTextChangedListener(this);
        mScanBtn.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    private void showDefaultInfo() {
        showQrCode(DEFAULTCODE);
        setText(mRegistRewardTV, R.string.invitation_regist_reward, DEFAULT_REGISTREWARD);
        setText(mConsumeRewardTV, R.string.invitation_consume_reward, DEFAULT_CONSUMEREWARD);
        setBtnInvalid(mApplyBtn);
        setBtnInvalid(mShareBtn);

    }

    /**
     * 获取邀请码信息
     */
    private void getInviteInfo() {

        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<InviteInfoEntity>>(this,
                "/user/getInviteInfo", null) {
            @Override
            public void onResponse(CommonResponse<InviteInfoEntity> response) {
                    // Only a non-null payload fills the screen and enables the share button, so a
                    // tap on share always finds inviteInfoEntity set.
                    inviteInfoEntity = response.getData();
                    if (inviteInfoEntity != null) {
                        handleInviteInfoResponse();
                        setBtnValid(mShareBtn);
                    }
                }
        });
    }

    /**
     * 处理获取邀请码信息的结果
     */
    protected void handleInviteInfoResponse() {
        boolean hasInvited = inviteInfoEntity.isHasInvited();
        // A user not yet invited gets the code-entry area and a title that wraps its content;
        // handleVerifyResponse reverses both after a successful bind.
        if (!hasInvited) {
            mInviteTop.setVisibility(View.VISIBLE);
            RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(params);
        }
        boolean isOpenShare = inviteInfoEntity.isOpenShare();
        // The share button is only ever made visible here and is never hidden, so with sharing off
        // it keeps its layout visibility.
        if (isOpenShare) {
            mShareBtn.setVisibility(View.VISIBLE);
        }
        showQrCode(inviteInfoEntity.getInviteCode());
        setText(mRegistRewardTV, R.string.invitation_regist_reward, inviteInfoEntity.getRegistReward());
        setText(mConsumeRewardTV, R.string.invitation_consume_reward, inviteInfoEntity.getConsumeReward());
    }

    /**
     * 绑定验证邀请码
     */
    private void sendVerifyRequest() {
        String inputCode = mCodeInput.getText().toString();
        // The apply button is enabled for any non-empty text, so codes that are not exactly four
        // characters are rejected here with a toast and no request is sent.
        if (inputCode.length() != 4) {
            Toast.makeText(this, R.string.invitation_code_length_error, Toast.LENGTH_SHORT).show();
        } else if (inviteInfoEntity != null && TextUtils.equals(inputCode, inviteInfoEntity.getInviteCode())) {
            Toast.makeText(this, R.string.invitation_code_self_error, Toast.LENGTH_SHORT).show();
        } else {

            InvitedRequest request = new InvitedRequest();
            request.setInviteCode(inputCode);

            mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<VerifyInviteRstEntity>>(this, "/user/verifyInvite",
                    request) {
                @Override
                public void onResponse(CommonResponse<VerifyInviteRstEntity> response) {
                        verifyInviteRstEntity = response.getData();
                        if (verifyInviteRstEntity != null) {
                            handleVerifyResponse();
                        }
                    }

                @Override
                protected void onResponseOperationFail(CommonResponse<VerifyInviteRstEntity> response) {
                        // A rejected code shows the server's reason text.
                        Toast.makeText(InviteActivity.this, response.getReason(), Toast.LENGTH_SHORT).show();
                    }
            });
        }
    }

    private void handleVerifyResponse() {
        // Zero in inviteRet means the bind succeeded; any other value leaves the screen unchanged
        // and shows no message.
        if (verifyInviteRstEntity.getInviteRet() == 0) {
            Toast.makeText(this, getString(R.string.invitation_success), Toast.LENGTH_SHORT).show();
            //hideInvateCode
            mInviteTop.setVisibility(View.GONE);
            RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
            // Fixes the title at 100 dp in pixels, for example 200 px at density 2.0; the cast
            // drops any fraction.
            int height = (int) (100 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,height);
            title.setLayoutParams(params);
        }
    }

    private void setBtnInvalid(FButton btn) {
        btn.setClickable(false);
        btn.setButtonColor(getResources().getColor(R.color.gray));
    }

    private void setBtnValid(FButton btn) {
        btn.setClickable(true);
        btn.setButtonColor(getResources().getColor(R.color.dialog_ok));
    }

    /**
     * Sets the text under the image and encodes that same text as a 276 by 276 QR bitmap; if
     * encoding fails, the text is still updated and the previous image stays.
     */
    private void showQrCode(String date) {
        mCode.setText(date);
        try {
            BarcodeEncoder encoder = new BarcodeEncoder(date, 276, 276, BarcodeFormat.QR_CODE);
            mQrCode.setImageBitmap(encoder.encodeAsBitmap());
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats num into the string resource, then colours and enlarges only the digits. This
     * assumes the formatted text ends with the number followed by exactly two characters. Example:
     * a 12-character result for num 5 gives start 12 - 2 - 1 = 9 and end 10, so one digit is
     * styled.
     */
    private void setText(TextView text, int resId, int num) {
        String str = String.format(getString(resId), num);
        int start = str.length() - 2 - ("" + num).length();
        int end = str.length() - 2;

        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6c00")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(style);
    }

    private void shareInvitation() {

        final String shareTitle = getResources().getString(R.string.invitation_share_title);
        final String shareContentString = getResources().getString(R.string.invitation_share_content);
        // Reached only through the share button, which is made clickable only after
        // inviteInfoEntity has been set.
        final String shareUrl = inviteInfoEntity.getShareUrl();

        SocialShareWindow socialWindow = new SocialShareWindow(InviteActivity.this,
                shareTitle,
                shareContentString,
                R.drawable.invite_share_icon,
                shareUrl);

        socialWindow.setTitleId(R.string.invitation_share_window_title);
        socialWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Only toggles the apply button on emptiness; length and self-code rules are checked in
        // sendVerifyRequest.
        if (s.length() == 0) {
            setBtnInvalid(mApplyBtn);
        } else {
            setBtnValid(mApplyBtn);
        }
    }

    private void showInviteRule() {
        // Does nothing until the info request has succeeded; the rule page then receives the
        // server's reward values instead of its defaults.
        if (inviteInfoEntity != null) {
            Intent intent = new Intent(this, InviteRuleActivity.class);
            intent.putExtra(InviteRuleActivity.REGISTREWARD, inviteInfoEntity.getRegistReward());
            intent.putExtra(InviteRuleActivity.CONSUMEREWARD, inviteInfoEntity.getConsumeReward());
            startActivity(intent);
        }
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText(R.string.invite);
        TextView menu = (TextView) titleView.findViewById(R.id.menu);
        menu.setText(R.string.invitation_rule);
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onMenuClick() {
                showInviteRule();
            }
        });
        return titleView;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_scan:
                Intent intent = new Intent(InviteActivity.this, ScannerActivity.class);
                intent.putExtra("sellato.scanner.extra.is.for.result", true);
                startActivityForResult(intent, SCAN);
                break;
            case R.id.apply_btn:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                sendVerifyRequest();
                break;
            case R.id.share_btn:
                shareInvitation();
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned text is read, and verification started, only for this request code and
        // this result.
        if (requestCode == SCAN && resultCode == SUCCESS) {
            // Writing the scanned text fires afterTextChanged, which enables the apply button
            // before verification starts.
            String result = data.getStringExtra(CODE_RESULT);
            mCodeInput.setText(result);
            sendVerifyRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
