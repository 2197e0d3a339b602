/*
 * Receives the WeChat SDK's payment callback, passes the result on inside the app, and closes.
 * onCreate hands the launching intent to the SDK with this activity as the handler, and the SDK
 * calls back into onResp. onResp broadcasts the error code and error text, then finishes.
 */
package com.selratra.vcard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity：把微信的支付结果转成本地广播 "wxpayFinished"（pay/WXPayWays 接收）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent and calls onReq or onResp on this handler.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("wxpayFinished");
        // These extra keys must match what the receiver reads.
        intent.putExtra("wxpayErrorCode", resp.errCode);
        intent.putExtra("wxpayErrorString", resp.errStr);
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The activity sets no layout, so finishing it leaves the screen below showing.
        finish();
    }
}
