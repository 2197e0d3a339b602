/*
 * Lets the user redeem a coupon at a chosen store. init fills the coupon card from a serialized
 * intent extra, and onCreate shows a loading dialog that cannot be cancelled. getData and
 * getFromNet then fetch the applicable stores the same way the store list screen does, and the
 * first store is preselected into shopId. Tapping the store row opens
 * DiscountShopStoreSelectDialog, whose item callback replaces shopId and the shown name. Tapping
 * the use button sends the coupon id and shopId to the write-off endpoint and, when data comes
 * back, opens ValidateShopDiscountSuccessActivity. The activity registers with AppManager, and the
 * success screen calls AppManager's finishAllActivity.
 */
package com.selratra.vcard.ui.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.DiscountShopStoreSelectDialog;
import com.selratra.vcard.dialog.SelfProgressDialog;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.ShopListDiscountEntity.ShopListDiscountRequest;
import com.selratra.vcard.http.data.ShopStore.ShopStoreEntity;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListEntity;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListResponse;
import com.selratra.vcard.http.data.shopDiscountInfo.ShopDiscountInfoEntity;
import com.selratra.vcard.http.data.shopProjectDiscountUse.ShopProjectDiscountEntity;
import com.selratra.vcard.http.data.shopProjectDiscountUse.ShopProjectDiscountRequest;
import com.selratra.vcard.http.data.shopProjectDiscountUse.ShopProjectDiscountResponse;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.RoundAngleGJImageView;

public class ValidateShopDiscountActivity extends BaseActivity implements View.OnClickListener, DiscountShopStoreSelectDialog.IOnLVItemClickListener{
	
	int shop_list_child_id =-1;
	String shop_detail_id;
	boolean isFromDetail = false;
	
	TextView tv_title;
	TextView tv_content;
	TextView tv_time;
	TextView shop_name;
	LinearLayout lly_select_store_shop;
	RoundAngleGJImageView shop_discount_logo;
	
	Button btn_use_discount;
	DiscountShopStoreSelectDialog dialog;
	/**
	 * Holds the selected store id. It is empty until the store response arrives or the user picks
	 * from the dialog, and the use button requires it to be non-empty.
	 */
	String shopId;
	SelfProgressDialog dialogLoading;
	/**
	 * Set by the store list response and read by onClick to build the selection dialog, so the
	 * picker does nothing before the response arrives.
	 */
	ShopStoreListEntity entity;
	
	@Override
	public View setupTitleBar() {
		NormalTitleView view = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null,false);
        view.setBackRes(R.drawable.back_white);
        view.setTitleText("验证卡劵");
        view.setTitleClickListener(new NormalTitleClickListener(this) {

            @Override
            public void onBackClick() {
                ValidateShopDiscountActivity.this.onBackPressed();
            }
        });
        return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_shop_store);
		AppManager.getAppManager().addActivity(this);
		init();
		// The dialog is shown before the request starts and is hidden in each of the three
		// callbacks: success, network error and operation failure.
		ShowDialog("加载中", false);
		//发起网络访问获取适用门店
		getData();
	
	}
	
	public void init(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_discount_logo = (RoundAngleGJImageView) findViewById(R.id.shop_discount_logo);
		btn_use_discount = (Button) findViewById(R.id.btn_use_discount);
		
		lly_select_store_shop = (LinearLayout) findViewById(R.id.lly_select_store_shop);
		
		ShopDiscountInfoEntity entity = (ShopDiscountInfoEntity) getIntent().getSerializableExtra("shop_code_discount_info");
	
		// If the extra is missing, neither click listener is attached, so the store row and the
		// use button do nothing.
		if(entity!=null){
		tv_title.setText(entity.getPartnerName());
		tv_content.setText(entity.getRemark());
		shop_discount_logo.loadImagePath(entity.getLogo());
		tv_time.setText(entity.getValidTime());
		lly_select_store_shop.setOnClickListener(this);
		btn_use_discount.setOnClickListener(this);
		}
	}
	
	public void getData(){
		
		isFromDetail = getIntent().getBooleanExtra("is_from_shop_detail", false);
		if(isFromDetail){
			shop_detail_id = getIntent().getSerializableExtra("shop_code_discount_string").toString().trim();
			getFromNet(-1,shop_detail_id);
		}
		else{
			shop_list_child_id = Integer.valueOf(getIntent().getSerializableExtra("shop_code_discount_int").toString().trim());
			getFromNet(shop_list_child_id,null);
			
			
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_select_store_shop://弹出选择门店的对话框
			// Requires a loaded list with at least one store. The current shopId is handed to the
			// dialog along with the stores.
			if(entity!=null&&entity.getShops().size()>=1){
				dialog = new DiscountShopStoreSelectDialog(this,entity.getShops(),shopId);
				dialog.getWrapDialog().setCancelable(false);			
				dialog.setListener(this);
				dialog.show();
			}
			break;
		case R.id.btn_use_discount:
			// Proceeds only with a positive coupon id and a chosen store. On the detail launch
			// shop_list_child_id stays -1, so this check does not pass.
			if(shop_list_child_id>=1&& !TextUtils.isEmpty(shopId)){
				useDiscount(shop_list_child_id,shopId);
			}
			break;
		default:
			break;
		}	
	}

	public void getFromNet(int couponId,String codeId){
		
		ShopListDiscountRequest mRequest = new ShopListDiscountRequest();
		mRequest.setLatitude((float) getCurrentLocation().getLatitude());
		mRequest.setLongitude((float) getCurrentLocation().getLongitude());
		
		if(isFromDetail){
			mRequest.setCouponCode(codeId);
		}
		else{
			mRequest.setCouponId(couponId);
		}
		
		mHttpUtils.performRequest(new VCardVolleyRequest<ShopStoreListResponse>(
                this, "/user/getCouponShopList", mRequest) {
            @Override
            public void onResponse(ShopStoreListResponse response) {
                entity = response.getData();
            	// The dialog is hidden before the data is inspected, so it closes even when the
            	// data is null.
            	HideDialog();
                if (entity != null&&(entity==null||entity.getShops().size()>=1)) {
                    // The first store becomes the default selection shown to the user and used for
                    // redemption.
                    shop_name.setText(entity.getShops().get(0).getName());
                    shopId = entity.getShops().get(0).getShopId();
                }
            }
            @Override
            protected void onResponseError(VolleyError error, Context context) {
            	// Runs the base error handling first, then closes the loading dialog.
            	super.onResponseError(error, context);
            	HideDialog();
            }
            @Override
            protected void onResponseOperationFail(ShopStoreListResponse response) {
            	super.onResponseOperationFail(response);
            	HideDialog();
            }
        });
		
	
	
	}
	
	/**
	 * No loading dialog is shown here. Only a non-null entity leads to the success screen, and the
	 * shopId parameter hides the field of the same name.
	 */
	private void useDiscount(int couponId,String shopId){
		
		ShopProjectDiscountRequest mRequest = new ShopProjectDiscountRequest();
		mRequest.setCouponId(couponId);
		mRequest.setShopId(shopId);
		
		mHttpUtils.performRequest(new VCardVolleyRequest<ShopProjectDiscountResponse>(
                this, "/user/writeOffPnCoupon", mRequest) {
            @Override
            public void onResponse(ShopProjectDiscountResponse response) {
            	ShopProjectDiscountEntity entity = response.getData();
                
                if (entity != null) {
                	goToSuccessActivity(entity);
                }
            }
        });
		
	}
	
	//跳转到使用成功的页面
	private void goToSuccessActivity(ShopProjectDiscountEntity entity){
		Intent intent = new Intent(this,ValidateShopDiscountSuccessActivity.class);
		// The entity travels as a Serializable extra under the key the success screen reads as
		// VALIDATE_INFO.
		intent.putExtra("validate_info", entity);
		startActivity(intent);
	}

	@Override
	public void OnLvItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {
		//获取点击的item
		if(dialog!=null){
			// The tapped position is used directly as the index into the dialog's adapter to find
			// the chosen store.
			ShopStoreEntity entity = (ShopStoreEntity) dialog.getAdapter().getItem(position);
			shopId = entity.getShopId();
			shop_name.setText(entity.getName());
		}
		
	
	}
	
	private void ShowDialog(String tips,boolean isCancelable){
		// Each call creates a new dialog and overwrites the reference, so HideDialog only reaches
		// the most recent one.
		dialogLoading = new SelfProgressDialog(this,tips);
		if(!isCancelable){
			dialogLoading.getWrapDialog().setCancelable(false);
		}
		dialogLoading.showDialog();
	}
	
	private  void HideDialog(){
		// The null check covers calls made before any dialog was created.
		if(dialogLoading!=null){
		dialogLoading.hideDialog();}
	}
}
