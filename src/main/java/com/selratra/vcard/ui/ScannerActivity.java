/*
 * Runs a camera QR scanner and either hands the decoded text back to the caller or acts on it
 * here. onCreate limits the reader to QR codes and reads the intent options. Each new scan either
 * returns as result 200 or goes to showScanResult, which routes by substring: "pnCode" claims a
 * coupon, "code" parses query fields and then contacts "/acquireCoupon" or opens a web page,
 * "shopid" opens self-pay, and other text appears in a dialog. Parsing steps share state through
 * fields set by one method and read by the next, and onResume clears the per-visit state.
 */
package com.selratra.vcard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.UrlManager;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountRequest;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountResponse;
import com.selratra.vcard.http.data.scan.ScanBean;
import com.selratra.vcard.http.data.scan.ScanRequest;
import com.selratra.vcard.ui.discount.NewDiscountActivity;
import com.selratra.vcard.ui.selfPay.SelfPayActivity;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * 扫描二维码类
 */
public class ScannerActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener, QRCodeReaderView.ErrorCallback {

	/**
	 * Intent extra keys and values used by onInitIntent and handleDecodeForVPayUnknown to
	 * configure the scanner and build the outgoing intent.
	 */
	public static final String EXTRA_BASE_URI = "sellato.scanner.extra.baseuri";
	public static final String EXTRA_TITLE_TIPS = "sellato.scanner.extra.tips";
	public static final String EXTRA_BUTTON_TEXT = "sellato.scanner.extra.button.text";
	public static final String EXTRA_ACTION = "sellato.scanner.extra.action";
	public static final String EXTRA_ACTION_TYPE = "sellato.scanner.extra.action.type";
	public final static String EXTRA_ACTION_TYPE_SCAN = "scan";
	public final static String EXTRA_ACTION_TYPE_BTN = "button";
	public static final String EXTRA_RESULT_DATA = "sellato.scanner.extra.result.data";
	public static final String EXTRA_SOURCE_DATA = "sellato.scanner.extra.source.data";
	public final static String EXTRA_ACTION_TYPE_UNKNOWN_CODE = "unknown_code";
	public static final String EXTRA_IS_FOR_RESULT = "sellato.scanner.extra.is.for.result";
	public final static String DEFAULT_ACTION = "sellato.intent.action.VIEW";
	
	
	private static final String TAG ="QRCodeRead";
	
	private QRCodeReaderView mydecoderview;
	private TextView myTextView;
	
	
	boolean isForResult = false;
	private boolean is_from_invite = false;
	/**
	 * Last text handled, used to drop repeated reads of the same code while it stays in view.
	 */
	private String mLastScanText;
	String mSourceData;
	String mBaseUri;
	String mTitleTips;
	String mButtonText;
	String mAction;
	
	
	
	
	/**
	 * Set by getShopId so showScanResult skips the server lookup; reset in onResume.
	 */
	boolean isFromShopId=false;
	/**
	 * codes holds the query string after the last '?', filled by getCode and read by
	 * getCodeFromServer.
	 */
	String codes,final_url,shopId;
	String[] pcode,url_code,url_invite,wx_url_shopId;
	ScanBean bean;

	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_scanner); 
		mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		mydecoderview.setOnQRCodeReadListener(this);
		mydecoderview.setErrorCallback(this);
	    mydecoderview.setBarcodeFormat(EnumSet.of(BarcodeFormat.QR_CODE));
	    mydecoderview.init();
		
		myTextView = (TextView) findViewById(R.id.exampleTextView);			
		
		
		// Receive the intent and execute appropriate action
		onInitIntent(getIntent());
	}
	

	
	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		Log.i(TAG, "handleDecodeForVPay result = "+text);
		// Only consecutive repeats are dropped; a different code in between makes the first one
		// count again.
		if (text != null && text.equals(mLastScanText)) {
			return;
		}
		mLastScanText = text;
		if (isForResult) {

			Intent intent = new Intent();
			intent.putExtra("coderesult", text);
			// The caller receives result code 200 with the raw text under "coderesult".
			setResult(200,intent);
			finish();
		}else{
			showScanResult(text);
		}
		
	}





	private void showScanResult(String text) {
		// Reset per scan; getCode sets it again when the query carries a needLogin parameter.
		is_from_invite = false;
		if(!TextUtils.isEmpty(text)){
			// Checks are case-sensitive and ordered, so text matching several keys takes the first
			// branch.
			if (text.contains("pnCode")) {//跳入新优惠
				setGoToNewDiscount(text);
				return;
			}else if(text.contains("code")){//自由购
				getCode(text);
			}else if(getShopId(text)){
				return;
			}
			
			// Reached only after getCode or the shop id branch; invite links go to setSuperExtra,
			// other code links to the server.
			if (is_from_invite) {
				setSuperExtra(text);
			}else if(!isFromShopId){
				getCodeFromServer(text);
			}
		}

	}





	/**
	 * Expects "...?pnCode=A1&partnerId=P&needLogin=1": the third query item must be needLogin=1,
	 * then the first item's value becomes the coupon code and the second's the partner id, giving
	 * goToDiscount("A1", "P"). Any other shape claims nothing.
	 */
	private boolean setGoToNewDiscount(String text) {
		url_code = text.split("\\?");
		if (url_code.length>=1) {
			if (url_code.length>1 && url_code[1].contains("&")) {
				String[] shopDiscountUrl = url_code[1].split("\\&");
				if (shopDiscountUrl.length>2 && shopDiscountUrl[2].contains("needLogin")) {
					String[] url_invite = shopDiscountUrl[2].split("\\=");
					if (url_invite.length > 1 && "1".equals(url_invite[1])) {
						if (!VCardAppcation.isLogin()) {
							goToShortCutsLogin();
							return true;
						}
						String[] getPnCode = shopDiscountUrl[0].split("\\=");
						String[] getPartnerId = shopDiscountUrl[1].split("\\=");
						// A missing partner value is passed as an empty string, which goToDiscount
						// leaves out of the request.
						if (!TextUtils.isEmpty(getPnCode[1])) {
							goToDiscount(getPnCode[1], getPartnerId.length<2?"":getPartnerId[1]);
						}
					}
				}
			}
			return false;
		}
		return true;
	}
	
	public void goToDiscount(String codeId,String partnerId) {
		ReceiveDiscountRequest request = new ReceiveDiscountRequest();
		request.setCouponCode(codeId);
		if (!TextUtils.isEmpty(partnerId)) {
			request.setPartnerId(partnerId);
		}
		mHttpUtils.performRequest(new VCardVolleyRequest<ReceiveDiscountResponse>(this,
                "/user/takePnCoupon", request, R.string.receive_discount) {

            @Override 
            public void onResponse(ReceiveDiscountResponse response) {
            	// Codes 8011 to 8014 show the server's reason; any other code is treated as a
            	// successful claim.
            	if (response.getCode() == 8011||response.getCode()==8012
            			||response.getCode()==8013||response.getCode()==8014) {
					Toast.makeText(ScannerActivity.this, response.getReason(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(ScannerActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
					goToNewDiscountActivity();
				}

            }
        });
	}

	private void goToNewDiscountActivity() {
		Intent intent = new Intent(ScannerActivity.this, NewDiscountActivity.class);
		intent.putExtra("shop_discount_success", true);
		startActivity(intent);
		finish();
	}

	/**
	 * For "...?shopid=123" the last '='-separated piece, "123", becomes the shop id. Without login
	 * a toast and the login screen appear and true is returned. Text without "shopid" is shown in
	 * the result dialog.
	 */
	private boolean getShopId(String text) {
		if(text.contains("shopid")){
			isFromShopId=true;
			if(VCardAppcation.getLoginEntity()==null){
				ToastUtils.showCenterToast(this, "", R.string.no_login);
				goToShortCutsLogin();
				return true;
			}
			try {
				
				wx_url_shopId = text.split("\\=");
				if(wx_url_shopId.length>1){
					shopId=wx_url_shopId[wx_url_shopId.length-1];
					// A '%' marks a URL-encoded id, so it is decoded as UTF-8 first, e.g. "a%2Fb"
					// becomes "a/b".
					if(shopId.contains("%")){
						setDecodeUrl(shopId);
					}else{
						goToSelfActivity(shopId);
					}
					
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return false;
		}else{
			resultData(text);
		}
		return true;
	}

	private void setDecodeUrl(String decodeURL) {
		try {
			String url = URLDecoder.decode(decodeURL,"UTF-8");
			goToSelfActivity(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


	public void goToSelfActivity(String shopId) {
		Intent SelfPayIntent = new Intent(ScannerActivity.this, SelfPayActivity.class);
		SelfPayIntent.putExtra("shopId", shopId);
		SelfPayIntent.putExtra("from_scan", true);
		startActivity(SelfPayIntent);
	}

	/**
	 * For "...?code=X&needLogin=1", codes becomes "code=X&needLogin=1" and url_invite becomes
	 * ["needLogin", "1"]. Text without '?' throws on url_code[1], which the catch absorbs, leaving
	 * these fields as they were.
	 */
	private void getCode(String text) {
		try {
			url_code= text.split("\\?");
			if(url_code.length>1){
				codes=url_code[url_code.length-1];
			}
			if(url_code[1].contains("&")){
				String[] len=url_code[1].split("\\&");
				if(len[1].contains("needLogin")){
					url_invite=len[1].split("\\=");
					is_from_invite=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setSuperExtra(String text){
		// needLogin=1 requires login; share links on the shop share host get the user's card id
		// appended, other hosts show the dialog. Any other needLogin value opens the link
		// unchanged.
		if(url_invite.length>1 && "1".equals(url_invite[1])){
			if(VCardAppcation.getLoginEntity()==null){
				goToShortCutsLogin();
				}else if(UrlManager.SHOP_SHARE_BASE_URL.equals(Uri.parse(text).getHost())){
					String url_invite = text+"&cardId="+VCardAppcation.getLoginEntity().getCardId();
					goToWebView(url_invite);
					}else{
						resultData(text);
					}
		}else{
				goToWebView(text);
		}
	}

	/**
	 * For codes "code=XYZ", "XYZ" is sent to "/acquireCoupon". A valid result opens the returned
	 * address plus "?cardId=...&code=XYZ"; an invalid one shows the raw text. A null body does
	 * nothing, and a missing login opens the login screen.
	 */
	private void getCodeFromServer(final String text) {
		try {
			if(!TextUtils.isEmpty(codes)&&codes.contains("=")){
				pcode = codes.split("\\=");
				ScanRequest rq = new ScanRequest();
				if(pcode!=null&&pcode.length>1){
					rq.setCode(pcode[1]);
					mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<ScanBean>>(ScannerActivity.this,
			                "/acquireCoupon", rq) {
			            @Override
			            public void onResponse(CommonResponse<ScanBean> response) {
			            	bean = response.getData();
			            	if(bean==null||isNotLogin()){
			            	}else if(bean.getValid()==1){
			            		final_url = bean.getAddress()+"?cardId="+VCardAppcation.getLoginEntity().getCardId()+"&"+codes;
								goToWebView(final_url);
			            	}else{
				            	resultData(text);
			            	}
			            }
			        });
				}else{
					resultData(text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Besides reporting, this opens the login screen when nobody is logged in.
	 */
	private boolean isNotLogin() {
        if(VCardAppcation.getLoginEntity() == null){
        	goToShortCutsLogin();
        	return true;
    	}else{
    		return false;
    	}
    }

	/**
	 * The scanner is not finished here, so it resumes after login and onResume allows the same
	 * code to be read again.
	 */
	private void goToShortCutsLogin() {
		Intent intent = new Intent(ScannerActivity.this,ShortCutsLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Finishes the scanner so back navigation from the page does not return to the camera.
	 */
	private void goToWebView(String final_url) {
		Intent webIntent = new Intent(ScannerActivity.this,WebViewActivity.class);
		webIntent.putExtra("from_scan", true);
		webIntent.putExtra("url_from_scan", final_url);
		startActivity(webIntent);
		finish();
	}

	/**
	 * The dialog's only button closes the scanner.
	 */
	private void resultData(String text) {
		new HintDialogBuilder(ScannerActivity.this).setButton(R.string.close_page)
				.setMessage("扫描结果为："+text)
				.setDialogListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	public void QRCodeNotFoundOnCamImage() {
		return;
	}
	
	
	
   @Override
	public void cameraNotFound() {
		finish();
	} 


    /**
     * Preview restarts on every resume, and clearing the last text lets a code scanned before
     * leaving be handled again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mydecoderview.getCameraManager().startPreview();
        isFromShopId=false;
        mLastScanText = null;
    }

    @Override
    protected void onPause() {
        mydecoderview.getCameraManager().stopPreview();
        super.onPause();
    }

    
    @SuppressLint("InflateParams")
	@Override
    public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_white);
        titleView.setMenuVisible(View.GONE);
		titleView.setTitleText(R.string.scan);
		titleView.setTitleClickListener(new NormalTitleClickListener(this));
		return titleView;
    }



   @Override
   public void onError(int errorReason) {
       // Only reason 1 is reported, as a camera error toast; other reasons are ignored.
       switch (errorReason) {
           // camera error
           case 1:
               Toast.makeText(this, "camera error", Toast.LENGTH_LONG).show();
               break;
           default:
       }
   }
	
	@SuppressWarnings("unused")
	private void handleDecodeForVPayUnknown(String text) {
		Intent intent = new Intent(mAction);
		intent.putExtra(EXTRA_ACTION_TYPE, EXTRA_ACTION_TYPE_UNKNOWN_CODE);
		intent.putExtra(EXTRA_RESULT_DATA, text);
		intent.putExtra(EXTRA_SOURCE_DATA, mSourceData);
		try {
			if (!TextUtils.isEmpty(mBaseUri))
				intent.setData(Uri.parse(mBaseUri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isForResult) {
			setResult(Activity.RESULT_FIRST_USER, intent);
		} else {
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
	

    
    private void handleDecodeForVPayFail() {

		myTextView.setText(R.string.unknown_qrcode);
		myTextView.setTextColor(getResources().getColor(android.R.color.darker_gray));

    }
    
	/**
	 * Must run after myTextView is looked up, since a tips extra is written into it.
	 */
	public void onInitIntent(Intent intent) {
		mBaseUri = intent.getStringExtra(EXTRA_BASE_URI);
		mTitleTips = intent.getStringExtra(EXTRA_TITLE_TIPS);
		mAction = intent.getStringExtra(EXTRA_ACTION);
		mButtonText = intent.getStringExtra(EXTRA_BUTTON_TEXT);
		mSourceData = intent.getStringExtra(EXTRA_SOURCE_DATA);
		isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
		if (TextUtils.isEmpty(mAction)) {
			mAction = DEFAULT_ACTION;
		}

		if (!TextUtils.isEmpty(mTitleTips)) {
			myTextView.setText(mTitleTips);
			myTextView.setTextColor(getResources().getColor(android.R.color.white));
		}
	}

	@Override
	public void onQRCodeReadDebug(String text, ArrayList<Long> failtimes, long totaltime) {
		String showtext = text;
		if (failtimes!=null) {
			long fails = 0;
			for (long i : failtimes) {
				fails+=i;
			}
			showtext += "\n fail times"+failtimes.size()+"/"+(fails/1000.0);
		}
		showtext += "\n totaltime :"+(totaltime/1000.0);
		myTextView.setText(showtext);
		myTextView.setTextColor(getResources().getColor(android.R.color.white));
	}



   
   
   
}
