/*
 * Shows the long-form details of one merchant coupon. getData reads the same code-or-id pair that
 * ShopDiscountActivity sends, and getDataFromNet posts it to /user/getCouponDetail. The response
 * fills the text views and is kept in entity, so a tap on the phone number can dial the service
 * line. The coupon-number row is shown only when a numeric id was passed in.
 */
package com.selratra.vcard.ui.discount;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDiscountDetail.ShopDiscountDetailEntity;
import com.selratra.vcard.http.data.shopDiscountDetail.ShopDiscountDetailRequest;
import com.selratra.vcard.http.data.shopDiscountDetail.ShopDiscountDetailResponse;
import com.selratra.vcard.utils.PhoneCallUtils;
import com.selratra.vcard.view.NormalTitleView;

public class ShopDiscountDetailActivity extends BaseActivity implements View.OnClickListener{
    TextView tv_detail;
    TextView tv_use_rule;
    TextView tv_discount_name;
    TextView tv_discount_type;
    TextView tv_discount_number;
    TextView tv_discount_limit;
    TextView tv_discount_time;
    TextView tv_discount_tel;
    LinearLayout lly_number;
    String shop_detail_id;
    int shop_list_child_id = -1;
    boolean isFromDetail = false;
    ShopDiscountDetailEntity entity;

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView)getLayoutInflater().inflate(R.layout.view_normal_title,null,false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("商户劵详情");
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        return titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_shop_detail);
        initView();

        getData();
    }

    public void initView(){
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_use_rule = (TextView) findViewById(R.id.tv_use_rule);
        tv_discount_name = (TextView)findViewById(R.id.tv_discount_name);
        tv_discount_type = (TextView)findViewById(R.id.tv_discount_type);
        tv_discount_number = (TextView)findViewById(R.id.tv_discount_number);
        tv_discount_limit = (TextView)findViewById(R.id.tv_discount_limit);
        tv_discount_time = (TextView)findViewById(R.id.tv_discount_time);
        tv_discount_tel = (TextView)findViewById(R.id.tv_discount_tel);
        lly_number = (LinearLayout)findViewById(R.id.lly_number);
        tv_discount_tel.setOnClickListener(this);
    }

    public void getData(){
        // Both extras are read through getSerializableExtra and then toString, so the extra the
        // flag points to must be present; if it is missing, a NullPointerException is thrown.
        isFromDetail = getIntent().getBooleanExtra(ShopDiscountActivity.IS_FROM_SHOP_DETAIL,false);
        if(isFromDetail){
            shop_detail_id = getIntent().getSerializableExtra(ShopDiscountActivity.SHOP_DETAIL_DISCOUNT_CODE).toString().trim();
            getDataFromNet(-1,shop_detail_id);
        }else{
            // The id arrives as a boxed int, and its text is trimmed and parsed back, e.g. 57
            // becomes "57" and then 57 again; a non-numeric value would throw
            // NumberFormatException.
            shop_list_child_id = Integer.valueOf(getIntent().getSerializableExtra(ShopDiscountActivity.SHOP_DISCOUNT_CODE).toString().trim());
            getDataFromNet(shop_list_child_id,null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_discount_tel : //拨打电话
                // Dials only after the detail has loaded, and only when the response included a
                // service number.
                if (entity!=null&&!TextUtils.isEmpty(entity.getServiceTel())) {
                    PhoneCallUtils.makeCall(this, entity.getServiceTel());
                }
                break;
        }
    }
    public void getDataFromNet(int couponId,String codeId){
        ShopDiscountDetailRequest request = new ShopDiscountDetailRequest();
        // As in ShopDiscountActivity, isFromDetail picks code or id, and the other argument is
        // ignored.
        if (isFromDetail) {
        	request.setCouponCode(codeId);
        } else {
        	request.setCouponId(couponId);
		}
        mHttpUtils.performRequest(new VCardVolleyRequest<ShopDiscountDetailResponse>(this,"/user/getCouponDetail",request) {
            @Override
            public void onResponse(ShopDiscountDetailResponse response) {
                entity = response.getData();
                if(entity != null){
                    tv_detail.setText(entity.getDetailInfo());
                    tv_use_rule.setText(entity.getRuleInfo());
                    tv_discount_tel.setText(entity.getServiceTel());
                    tv_discount_name.setText(entity.getName());
                    // Only types 0 and 3 get a label; any other type leaves whatever text the
                    // layout set.
                    if (entity.getCouponType() == 0) {
                    	tv_discount_type.setText("满减券");
					} else if (entity.getCouponType() == 3) {
						tv_discount_type.setText("项目券");
					}
                    // Appending an empty string turns the count into text, so setText uses the
                    // string overload instead of treating the int as a resource id.
                    tv_discount_limit.setText(entity.getUsageCount()+"");
                    tv_discount_time.setText(entity.getValidTime());
                    // The number row depends on the id passed in, not on the response: on the code
                    // path the id stays -1 and the row is hidden, while an id of 57 shows the row
                    // with getCardUniqueId().
                    if(shop_list_child_id<1){
                        lly_number.setVisibility(View.GONE);
                    }else{
                        lly_number.setVisibility(View.VISIBLE);
                        tv_discount_number.setText(entity.getCardUniqueId());
                    }
                    Log.d("","------>" + entity);
                }
            }
        });
    }
}
