/*
 * Shows sales activity banners in a cycling image view and opens a tapped banner's page in
 * WebViewActivity. setList must be called before the dialog is first shown, because onCreate
 * passes the current list to the image view. If the activity requires login and the user is not
 * logged in, a tap shows the login dialog instead of opening the page. Otherwise the card id is
 * appended to the page URL when login is required. The close button plays a one-second exit
 * animation and dismisses the dialog when it ends.
 */
package com.selratra.vcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.sale.AtvPageAdrList;
import com.selratra.vcard.http.data.sale.CitySalesEntity;
import com.selratra.vcard.http.data.shop.ShareInfoEntity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.ImageCycleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 售卖活动介绍下dialog
 *
 */
public class SalesDialog extends Dialog implements View.OnClickListener{
	private static final String TAG = "SalesDialog";
	private RelativeLayout re_tip_dialog;
	private ImageButton img_btn_close;
	CitySalesEntity list = null;
	/**
	 * Display options shared by all instances that cache banner images in memory and on disk.
	 */
	public static DisplayImageOptions image_display_advert = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	private Context mcontext;
	private ImageCycleView paper;
	onDialogBtnClickListener listener;
	/**
	 * Holds the last URL built in getUrlAndIsNeedLogin.
	 */
	String addUrlSize=null;
	//透明度动画
	AlphaAnimation alphaAnim;
	//位移动画
	Animation transAnim;
	//缩放动画
	ScaleAnimation scaleAnim;
	//AnimationSet动画集合
	AnimationSet setAnim;
	
	public SalesDialog(Context context) {
		super(context);
		this.mcontext = context;
		
	}

	public SalesDialog(Context context, int theme) {
		super(context, theme);
		this.mcontext = context;
	}
	
	public CitySalesEntity getList() {
		return list;
	}

	public void setList(CitySalesEntity list) {
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_sales);
		init(mcontext);
		
	}

	private void init(Context context) {
		paper = (ImageCycleView) findViewById(R.id.activity_marketing_ad_viewpager);
		img_btn_close = (ImageButton) findViewById(R.id.close);
		// getList() is read here, at creation time; a later setList does not reload the images.
		paper.setImageResources(getList(), mAdCycleViewListener);
		re_tip_dialog = (RelativeLayout) findViewById(R.id.rl_yout_dialog);
		img_btn_close.setOnClickListener(this);
	}
	
	public ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(final AtvPageAdrList info, int postion, View imageView,ShareInfoEntity shareInfo) {
			// The activity is not started when the login dialog is shown instead.
			Intent it = new Intent(mcontext, WebViewActivity.class);
			if(shareInfo!=null && shareInfo.isShare()){
			  it.putExtra("sale_share_info", shareInfo);
			}
			getUrlAndIsNeedLogin(info, it);
			// This is the same test as in getUrlAndIsNeedLogin: the page opens only when login is
			// not required or the user is logged in. The dialog is dismissed in both cases.
			if (!(list != null && list.isNeedLogin() && !VCardAppcation.isLogin())) {
				mcontext.startActivity(it);
			}
			dismiss();
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					image_display_advert);
		}
	};
	
	/**
	 * Either shows the login dialog or puts the page URL into the intent as webUrl. With a null
	 * list or an empty banner list no URL is added, and the activity starts without one.
	 */
	private void getUrlAndIsNeedLogin(final AtvPageAdrList info,Intent it) {
		if (list != null && list.isNeedLogin() && !VCardAppcation.isLogin()) {
			DialogUtils.showLoginDialog(mcontext);
		} else {
			if(list!=null){
				if (list.getAtvPageAdrList() == null || list.getAtvPageAdrList().size() < 1) {
				} else {
					addUrlSize = info.getPageAdr().toString();
					if(list.isNeedLogin()){
						// Chooses the separator by whether the URL already has a query:
						// "page.html" becomes "page.html?cardId=42", and "page.html?a=1" becomes
						// "page.html?a=1&cardId=42".
						if(info.getPageAdr().contains("?")){
							addUrlSize = addUrlSize+"&cardId="+ VCardAppcation.getLoginEntity().getCardId();
						}else{
							addUrlSize = addUrlSize+"?cardId="+VCardAppcation.getLoginEntity().getCardId();
						}
					}
					it.putExtra("webUrl",addUrlSize);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key dismisses the dialog before the default key handling runs.
		dismiss();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The outer listener hears every click before the close handling, so it must be set
		// through setListener first.
		listener.onDialogBtnClick(v);
		switch(v.getId()){
		case R.id.close:
			Log.d(TAG, "---动画---");
			alertDialogExitAnim();
			break;
		
		}
		
	}
	
	/** 
	 * @category 外部按钮的点击
	 */
	 public void setListener(onDialogBtnClickListener listener) {
		this.listener = listener;
	}
	 
	public static interface onDialogBtnClickListener {

		void onDialogBtnClick(View v);

	}
	
	
	 /**
	   * @category关闭dialog 动画
	   */
	  public void alertDialogExitAnim() {
		//透明度动画
		alphaAnim = new AlphaAnimation(0.5f,0.0f);
		//位移动画
		transAnim = AnimationUtils.loadAnimation(mcontext, R.anim.sales_translate_scale);
		//缩放动画
		scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE,re_tip_dialog.getWidth(), Animation.ABSOLUTE, re_tip_dialog.getHeight());
		//AnimationSet动画集合
		setAnim = new AnimationSet(true);
		// The scale pivot is the layout's width and height in absolute pixels, its bottom-right
		// corner, so the view shrinks toward that point while fading from half opacity to none.
		setAnim.addAnimation(alphaAnim);
		setAnim.addAnimation(scaleAnim);
		setAnim.addAnimation(transAnim);
		// A duration set on the AnimationSet applies to all three child animations, replacing the
		// duration from the XML translation.
		setAnim.setDuration(1000);
		// Without fill-after, the view returns to its normal look at the end, just as the dialog
		// is dismissed.
		setAnim.setFillAfter(false);
		re_tip_dialog.startAnimation(setAnim);
		// The listener is attached right after startAnimation, but the animation only runs on a
		// later frame, so onAnimationEnd still fires and dismisses the dialog.
		setAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {	
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismiss();
				}
			});
	  }
	  
	 
}
