/*
 * Shows the super promoter screen. While a progress dialog is up, it requests /user/getInviteInfo,
 * then shows the invite code as text, a QR image of the share URL with a logo at its centre, and
 * two reward lines. The dialog is dismissed on every response path and in onDestroy. The title
 * menu opens a rule web page, a link opens the personal bonus screen with the promoter id from the
 * launching intent, and the share button opens a social share window at most once per second.
 */
package com.selratra.vcard.ui.invite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.barcode.BarcodeEncoder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.invite.InviteInfoEntity;
import com.selratra.vcard.ui.PersonalBonusActivity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class SuperExtendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView show_code_img;
    private TextView super_invite_first;
    private TextView super_invite_two;
    private TextView result_invite;
    private TextView check_personal_bonus;
    private Button bt_share;

    public static final String PROMOTER_ID="promoter_Id";
    public static final String IS_PERFECT_PERSIONAL_INFO ="perfect_info";
    public static final String SUPER_EXTEND_WEB ="super_extend_web";
    /**
     * Debounce flag for the share button: it is cleared on a tap and restored 1000 ms later.
     */
    private boolean isFastDouble=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_extend);
        init();
        showProgressDialog();
        getInviteInfo();
    }

    /**
     * Stays null until a reply carries data; shareToNet checks for that.
     */
    InviteInfoEntity inviteInfoEntity;
    /**
     * Decoded once in init and drawn over the centre of each QR image, so init has to run before
     * showQrCode.
     */
    Bitmap logo;
    /**
     * 获取邀请码信息
     */
    private void getInviteInfo() {

        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<InviteInfoEntity>>(this,
                "/user/getInviteInfo", null) {
            @Override
            public void onResponse(CommonResponse<InviteInfoEntity> response) {
                inviteInfoEntity = response.getData();
                // A reply without data only ends the loading state and leaves the views as laid
                // out.
                if (inviteInfoEntity != null) {
                    showDefaultInfo();
                } else {
                    hideProgressDialog();
                }

            }

            @Override
            protected void onResponseOperationFail(CommonResponse<InviteInfoEntity> response) {
                // Both failure paths keep the base class handling and then dismiss the dialog.
                super.onResponseOperationFail(response);
                hideProgressDialog();
            }

            @Override
            protected void onResponseError(VolleyError error, Context context) {
                super.onResponseError(error, context);
                hideProgressDialog();
            }
        });
    }

    public void init(){
        super_invite_first = (TextView) findViewById(R.id.super_invite_first);
        super_invite_two = (TextView) findViewById(R.id.super_invite_two);
        result_invite = (TextView) findViewById(R.id.result_invite);
        check_personal_bonus = (TextView) findViewById(R.id.check_personal_bonus);
        show_code_img = (ImageView) findViewById(R.id.show_code_img);
        bt_share = (Button) findViewById(R.id.bt_share);

        check_personal_bonus.setOnClickListener(this);
        bt_share.setOnClickListener(this);


        logo = BitmapFactory.decodeResource(super.getResources(), R.drawable.ic_qcode);

    }

    public void showDefaultInfo(){
        // Requires inviteInfoEntity to be non-null; it is called only from the response branch
        // that checked this.
        showQrCode(inviteInfoEntity.getInviteCode(),inviteInfoEntity.getShareUrl());
        hideProgressDialog();
        setText(super_invite_first, R.string.invitation_regist_reward, inviteInfoEntity.getRegistReward());
        setText(super_invite_two, R.string.invitation_consume_reward, inviteInfoEntity.getConsumeReward());
    }

    private void showQrCode(String codeInfo,String url) {
        result_invite.setText(codeInfo);
        try {
            // Unlike InviteActivity, the image encodes the share URL while the text shows the
            // invite code.
            BarcodeEncoder encoder = new BarcodeEncoder(url, 600, 600, BarcodeFormat.QR_CODE);
            Bitmap qrCodeBitmap=encoder.encodeAsBitmap();
            // The QR is copied onto a new bitmap of the same size and config. The logo is then
            // centred by taking half its size from half the QR size: a 120-pixel logo on a
            // 600-pixel code starts at 300 - 60 = 240.
            Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(),
                    qrCodeBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

            //在二维码中心画入logo
            canvas.drawBitmap(logo,qrCodeBitmap.getWidth() / 2 - logo.getWidth()/2,qrCodeBitmap.getHeight() / 2 - logo.getHeight()/2, null);
            show_code_img.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same styling rule as in InviteActivity: the number must sit just before the last two
     * characters of the formatted resource.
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

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_super_invite_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("超级推广员");
        TextView menu = (TextView) titleView.findViewById(R.id.menu);
        menu.setText(R.string.invitation_rule);
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {

            @Override
            public void onBackClick() {
                SuperExtendActivity.this.onBackPressed();
            }

            @Override
            public void onMenuClick() {
                showRuleActivity();
            }
        });
        return titleView;
    }

    public void showRuleActivity(){
        Intent intent = new Intent(this, WebViewActivity.class);
        // Only a true boolean under SUPER_EXTEND_WEB is passed; no URL is sent from here.
        intent.putExtra(SUPER_EXTEND_WEB,true);
        startActivity(intent);
    }

    public void checkBonus(){
        Intent intent = new Intent(this, PersonalBonusActivity.class);
        // Forwards the promoter id this screen was started with, or 0 when that extra is absent.
        intent.putExtra(PROMOTER_ID, getIntent().getIntExtra(PROMOTER_ID,0));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.check_personal_bonus:
                checkBonus();
                break;

            case R.id.bt_share:
                // A second tap within one second of the first is ignored; the flag is reset
                // through a runnable posted on the tapped view.
                if(isFastDouble){
                    isFastDouble=false;
                    shareToNet();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFastDouble=true;
                        }
                    },1000);
                }
                break;
        }
    }

    private void shareToNet(){
        final String shareTitle = getResources().getString(R.string.invitation_share_title);
        final String shareContentString = getResources().getString(R.string.invitation_share_content);
        // Returns without a message when the info has not loaded, so a tap before the reply does
        // nothing.
        if (inviteInfoEntity == null) {
            return;
        }
        final String shareUrl = inviteInfoEntity.getShareUrl();

        SocialShareWindow socialWindow = new SocialShareWindow(SuperExtendActivity.this,
                shareTitle,
                shareContentString,
                R.drawable.invite_share_icon,
                shareUrl);

        socialWindow.setTitleId(R.string.invitation_share_window_title);
        socialWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Static so the static hideProgressDialog can reach it; only one dialog is tracked, and each
     * showProgressDialog replaces the reference.
     */
    static ProgressDialog progress;
    private void showProgressDialog() {

        progress = new ProgressDialog(this);
        progress = ProgressDialog.show(this, null, "加载中");
    }

    private static void hideProgressDialog() {
        // The null check and reset mean that after the first call, later calls such as the one in
        // onDestroy do nothing.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing if the activity closes before any response
        // arrives.
        hideProgressDialog();
        super.onDestroy();
    }
}
