/*
 * Shows the stores where a coupon can be used. onCreate builds the list with a header row, then
 * getData reads the launching intent to decide how the coupon is identified. getFromNet posts the
 * current latitude and longitude with that identifier to the coupon shop list endpoint. The
 * response puts the store count in the header and binds the stores to the list through
 * ShopStoreAdapter. getData sets isFromDetail and getFromNet reads it again, so getData must run
 * first.
 */
package com.selratra.vcard.ui.discount;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.adapter.ShopStoreAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.ShopListDiscountEntity.ShopListDiscountRequest;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListEntity;
import com.selratra.vcard.http.data.ShopStore.ShopStoreListResponse;
import com.selratra.vcard.view.NormalTitleView;

public class ShopStoreDiscountActivity extends BaseActivity{
	/**
	 * Stays -1 unless the activity was opened from the shop list, where it is parsed from an
	 * integer extra.
	 */
	int shop_list_child_id =-1;
	String shop_detail_id;
	boolean isFromDetail = false;

	View tv_header;
	TextView tv_header_lv;
	ListView lv_store;
	ShopStoreAdapter adapter;
	
	@Override
	public View setupTitleBar() {
		NormalTitleView view = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null,false);
        view.setBackRes(R.drawable.back_white);
        view.setTitleText("适用门店");
        view.setTitleClickListener(new NormalTitleClickListener(this) {

            @Override
            public void onBackClick() {
                ShopStoreDiscountActivity.this.onBackPressed();
            }
        });
        return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_store_activity);
		// init must run before getData, because the response callback writes into tv_header_lv and
		// lv_store.
		init();
		getData();
	}
	
	public void init(){
		lv_store = (ListView) findViewById(R.id.lv_store);
		tv_header = LayoutInflater.from(this).inflate(R.layout.activity_store_lv_header, null);
		tv_header_lv = (TextView) tv_header.findViewById(R.id.tv_header_lv);
		// Passing false for isSelectable keeps the header row from reacting to taps.
		lv_store.addHeaderView(tv_header,null,false);
		
	}
	
	public void getData(){
		
		// There are two launch modes: a string coupon code when opened from a shop detail, or a
		// numeric id otherwise. For example, an extra whose toString is " 12 " is trimmed and
		// parsed by Integer.valueOf to 12.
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
	
	/**
	 * The request is chosen by the isFromDetail field, not by the arguments, so the -1 passed on
	 * the detail path is never sent.
	 */
	public void getFromNet(int couponId,String codeId){
		
		ShopListDiscountRequest mRequest = new ShopListDiscountRequest();
		// The coordinates are narrowed from double to float for the request.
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
                ShopStoreListEntity entity = response.getData();
                // When the data is null, the list keeps no adapter and the header text is not set.
                if (entity != null) {
                	Log.d("", "------>"+ entity);
                	// The count is the size of the returned list, so a response with 3 shops shows
                	// 3.
                	tv_header_lv.setText("仅展示距离你最近的"+entity.getShops().size()+"家门店");
                	adapter = new ShopStoreAdapter(ShopStoreDiscountActivity.this,entity.getShops());
                	lv_store.setAdapter(adapter);
                }
            }
            
            
        });
		
	
	
	}
	


}
