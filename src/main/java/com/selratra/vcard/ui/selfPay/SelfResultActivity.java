/*
 * Shows the details of one finished payment from data passed in the launching Intent, and can
 * follow the shop when the user leaves. onCreate looks up the views in init and then fills them in
 * showInfo, which reads the order entity and the three fee extras; if the order entity is absent
 * the views stay unfilled. The flag field links the follow checkbox set up in showInfo to the
 * title bar's complete button, which sends the follow request through doAddFollow only while flag
 * is true. Leaving through complete or the back key either returns to the main tab screen or
 * broadcasts result_success and finishes every activity tracked by AppManager.
 */
package com.selratra.vcard.ui.selfPay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.follow.FollowRequest;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.GJImageView;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.RoundAngleGJImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 类名有点误导人啊 不是自助买单结果页  而是交易详情页
 */
public class SelfResultActivity extends BaseActivity{
	/**
	 * Tappable follow row; each click flips flag and swaps the drawable shown in image.
	 */
	private View checkBox;
	private ImageView image;
	private TextView name;
	private GJImageView logo;
	private TextView titleStatus;
	private TextView originalPrice;
	private TextView orderPrice;
	private TextView savedMoney;
	private TextView shopName;
	private TextView tradeDate;
	private TextView currentStatus;
	private TextView payWay;
	private TextView gottenBonus;
	/**
	 * Container of the follow row, made visible only when the order's shop is not yet followed.
	 */
	private View focusView;
	
	private TextView sales_dicounts_tips;
	//营销活动使用显示及item布局
	private TextView sale_name;		//营销活动中文名
	LinearLayout lly_view;			//营销活动布局（含分隔线）
	RoundAngleGJImageView shop_discount_logo_result;
	TextView tv_title_result;
	TextView tv_content_result;
	TextView tv_time_result;
	TextView tv_other_result;
	
	/**
	 * True means the shop will be followed when complete is tapped; it becomes true when the
	 * follow row is shown and stays false for shops already followed, so no request is sent for
	 * them.
	 */
	public Boolean flag=false;
	//交易详情bean
	OrderEntity orderEntity;
	/**
	 * Registering with AppManager lets finishAllActivity close this screen too; init must run
	 * before showInfo because showInfo writes into the views that init looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_result);
		 AppManager.getAppManager().addActivity(this);
		   init();
		
		   showInfo();
	}
	
	/**
	 * Must be called after setContentView, since lookups made before the layout is set return
	 * null.
	 */
	public void init(){
		name=(TextView)findViewById(R.id.name);
		image=(ImageView)findViewById(R.id.image_checkbox);
		logo=(GJImageView)findViewById(R.id.logo);
		checkBox=findViewById(R.id.checkbox);
		
		titleStatus=(TextView)findViewById(R.id.status);
		originalPrice=(TextView)findViewById(R.id.original_price);
		orderPrice=(TextView)findViewById(R.id.should_pay_money);
		savedMoney=(TextView)findViewById(R.id.saved_money);
		shopName=(TextView)findViewById(R.id.shop_name);
		tradeDate=(TextView)findViewById(R.id.trade_date);
		currentStatus=(TextView)findViewById(R.id.trade_status);
		payWay=(TextView)findViewById(R.id.pay_way);
		gottenBonus=(TextView)findViewById(R.id.gotten_bonus);
		focusView=findViewById(R.id.focus);
		
		sales_dicounts_tips=(TextView)findViewById(R.id.sales_discount_tips);
		
		sale_name=(TextView)findViewById(R.id.sales_discount_tx);
		lly_view=(LinearLayout)findViewById(R.id.lly_view);
		shop_discount_logo_result=(RoundAngleGJImageView)findViewById(R.id.shop_discount_logo_result);
		tv_title_result=(TextView)findViewById(R.id.tv_title_result);
		tv_content_result=(TextView)findViewById(R.id.tv_content_result);
		tv_title_result=(TextView)findViewById(R.id.tv_title_result);
		tv_time_result=(TextView)findViewById(R.id.tv_time_result);
		tv_other_result=(TextView)findViewById(R.id.tv_other_result);
		
	}
	
	
	/**
	 * Fee parts read from the launching Intent; their sum is shown struck through as the original
	 * price.
	 */
	float mBaseFee;		//原价
	float mExtraFee;	//原价
	
	/**
	 * Amount actually paid, read from the order_money extra.
	 */
	float order_money;	//实付
	/**
	 * Read from the from_scan extra; decides where the complete button leads.
	 */
	boolean isFromScan;
	/**
	 * Float extras that are missing default to 0, so an absent fee simply adds nothing to the sums
	 * below.
	 */
	public void showInfo(){
		isFromScan = getIntent().getBooleanExtra("from_scan", false);
		orderEntity=(OrderEntity)getIntent().getSerializableExtra("result_end");
		mBaseFee = getIntent().getFloatExtra("mBase_Fee",0);
		mExtraFee = getIntent().getFloatExtra("mExtra_Fee",0);
		order_money = getIntent().getFloatExtra("order_money",0);
		if(orderEntity !=null){
			titleStatus.setText(orderEntity.getStatus());
			originalPrice.setText(String.format(getResources().getString(R.string.original_price), mBaseFee+mExtraFee));
			// ORs in the strike-through flag so the paint's existing flags are kept.
			originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
			orderPrice.setText(String.format(getResources().getString(R.string.order_price),order_money));
			// Saved amount is original minus paid: base 100, extra 20 and paid 90 give an original
			// price of 120 and a saved amount of 30.
			savedMoney.setText(String.format(getResources().getString(R.string.saved_money),mBaseFee+mExtraFee-order_money));
			gottenBonus.setText(orderEntity.getGottenBonus()+"");
			shopName.setText(orderEntity.getShopName());
			tradeDate.setText(orderEntity.getCreateTime());
			currentStatus.setText(orderEntity.getSerialNumber());
			payWay.setText(orderEntity.getPaywayName());
			
			// Only the first coupon in the list is displayed; with a null or empty coupon list the
			// whole coupon block is hidden.
			if(orderEntity.getCouponList()!=null&&orderEntity.getCouponList().size()>0){
				lly_view.setVisibility(View.VISIBLE);
				Card mCard=orderEntity.getCouponList().get(0);
				shop_discount_logo_result.loadImagePath(mCard.getLogo());
				tv_title_result.setText(mCard.getPartnerName());
				tv_content_result.setText(mCard.getCouponName());
				
				// Formats the coupon's start and end dates as year-month-day and joins them with 至
				// into a validity range.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				tv_time_result.setText(sdf.format(mCard.getStartDate())+"至"+sdf.format(mCard.getEndDate()));
				tv_other_result.setText("已放入商户劵");
				
			}else{
				lly_view.setVisibility(View.GONE);
			}
			
			
			
			//如果已经关注过了，则不显示关注栏
			if(!orderEntity.isFollowed()){
	              focusView.setVisibility(View.VISIBLE);
	              name.setText(orderEntity.getShopName());
	              if (orderEntity.getPartnerLogo()!=null) {
					logo.loadImagePath(orderEntity.getPartnerLogo());
	              }
					// Pre-selects following, so a user who never touches the checkbox still
					// follows the shop on complete.
					flag= true;
					// Each tap flips flag and shows the matching checked or unchecked drawable.
					checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!flag) {
		                        flag=true;
								image.setImageResource(R.drawable.payresult_check);
							}else{
								flag=false;
								image.setImageResource(R.drawable.payresult_uncheck);
							}
						}
					});
            }else{
                focusView.setVisibility(View.GONE);
		    }
		}
	}
	
	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleView.setMenuRes(R.string.complete, 0);
        titleView.setTitleText("交易详情");
        titleView.setBackVisible(View.GONE);	//返回按钮隐藏，由完成代替
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			
			@Override
			public void onBackClick() {
			    onBackPressed();
			}

			@Override
			public void onMenuClick() {
			    // Follows the shop only if the checkbox is still selected at the moment complete
			    // is tapped.
			    if(flag){
                    doAddFollow();
                }
			    //自助点餐页跳转完成，返回主界面
                if(isFromScan){
                    goToMainActivity();
                }else{
                    // Otherwise announces result_success to local receivers and closes every
                    // activity AppManager tracks.
                    LocalBroadcastManager.getInstance(SelfResultActivity.this).sendBroadcast(new Intent("result_success"));
                    AppManager.getAppManager().finishAllActivity();
                }
			}
		});
		return titleView;
	}
	
	//退出键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key takes the same exit as the non-scan complete path but never sends the
    	// follow request; returning false reports every key, back included, as unhandled.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		LocalBroadcastManager.getInstance(SelfResultActivity.this).sendBroadcast(new Intent("result_success"));
              AppManager.getAppManager().finishAllActivity();
    	}
        return false;
    }
    
    /**
     * CLEAR_TOP removes activities above an existing MainTabActivity in the task so it comes to
     * the front; this screen is finished as well.
     */
    public void goToMainActivity(){
        Intent intent = new Intent(this,MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    //关注商户，成功后发送广播刷新关注列表
    private void doAddFollow() {
        if (orderEntity != null) {
                FollowRequest request = new FollowRequest();
                request.setPartnerId(orderEntity.getPartnerId());
                request.setShopId(orderEntity.getShopId());
                request.setUsername(VCardAppcation.getUsername());
                mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this, "/user/follow",request) {

                    @Override
                    public void onResponse(BaseResponse response) {
                        // Code 4001 counts as success and shows a toast plus a
                        // newFollowNotification broadcast; any other code shows the server's
                        // reason text.
                        if (response.getCode() == 4001) {
                            ToastUtils.showCenterToast(SelfResultActivity.this, null, R.string.follow_success_hint);
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SelfResultActivity.this);
                            Intent intent = new Intent("newFollowNotification");
                            localBroadcastManager.sendBroadcast(intent);
                        }else{
                            ToastUtils.showCenterToast(SelfResultActivity.this, response.getReason(), -1);
                        }
                    }
                });
        }
    }

}
