/*
 * Shows one merchant coupon and decides what its action button does. start() packs either a held
 * coupon's numeric id (wrapped in a Card) or a coupon code plus the IS_FROM_SHOP_DETAIL flag.
 * onCreate reads that back, sets a first button state and fetches the coupon from
 * /user/getCouponInfo while a non-cancelable progress dialog is up. The response is cached in
 * info, useShow() and then the canUse check refine the button, and onClick acts on the integer
 * state kept in IMMEDIATELY_USE. The screens opened from here receive the same code-or-id pair, so
 * each of them can load the coupon itself.
 */
package com.selratra.vcard.ui.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.SelfProgressDialog;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountRequest;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountResponse;
import com.selratra.vcard.http.data.shopDiscountInfo.ShopDiscountInfoEntity;
import com.selratra.vcard.http.data.shopDiscountInfo.ShopDiscountInfoRequest;
import com.selratra.vcard.http.data.shopDiscountInfo.ShopDiscountInfoResponse;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.RoundAngleGJImageView;

public class ShopDiscountActivity extends BaseActivity implements View.OnClickListener {
	public static final String SHOP_DISCOUNT_CODE = "shop_code_discount_int";
	public static final String SHOP_DETAIL_DISCOUNT_CODE = "shop_code_discount_string";
	public static final String SHOP_DISCOUNT_INFO = "shop_code_discount_info";
    public static final String IS_FROM_SHOP_DETAIL = "is_from_shop_detail";
    public static final String GET_SHOP_DISCOUNT_SUCCESS = "shop_discount_success";
    

    RoundAngleGJImageView shop_logo;
	ShopDiscountInfoEntity info;
	/**
	 * Button state shared by every step: -1 before any setup, 0 use now, 1 used, 2 expired, 3
	 * claim, 4 already claimed, 5 pay the shown price, 6 not usable now. onClick ignores 1, 2, 4
	 * and 6, and -1 matches no branch, so a tap before setup does nothing.
	 */
	private int IMMEDIATELY_USE = -1;
	SelfProgressDialog dialog;
	LinearLayout lly_discount_detail, lly_use_shop_store;
	TextView tv_title, tv_discount_money, tv_discount_remark, tv_available_time, tv_available_conditions, tv_limit;
	TextView tv_use_discount;
	ImageView img_line;
	LinearLayout lly_limit, lly_discount_cash;
	View view_cash;
    /**
     * True when the screen was opened with a coupon code; every request and every outgoing intent
     * checks it to decide whether the code or the numeric id is sent.
     */
    boolean isFromDetail = false;
	/**
	 * Coupon code on the code path; it stays null on the id path, so the claim branch in onClick
	 * has nothing to send there.
	 */
	String shop_detail_id = null;

	Card shopCard = null;
	/**
	 * Numeric coupon id parsed from the Card on the id path; it stays -1 on the code path.
	 */
	int shop_list_child_id = -1;


	/**
	 * 打开优惠券：持有的券（couponUserId）按券 id 查看，否则按券码领取；门店 id 和名称一并带上
	 */
	public static void start(Context context, String couponCode, Integer couponUserId, String shopId, String shopName) {
		Intent intent = new Intent(context, ShopDiscountActivity.class);
		// A positive couponUserId wins even when couponCode is also given; null, 0 or a negative
		// value falls back to the code path, which also sets the flag that getDataFromIntent
		// reads.
		if (couponUserId != null && couponUserId > 0) {
			Card card = new Card();
			card.setCardId(couponUserId.toString());
			intent.putExtra(SHOP_DISCOUNT_CODE, card);
		} else {
			intent.putExtra(SHOP_DETAIL_DISCOUNT_CODE, couponCode);
			intent.putExtra(IS_FROM_SHOP_DETAIL, true);
		}
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_discount_view);
        AppManager.getAppManager().addActivity(this);
		initView();
		// The dialog goes up before the request is sent and only comes down through HideDialog in
		// the response, failure or error callback.
		ShowDialog("加载数据中",false);
        getDataFromIntent();
	}

	public void initView() {


		view_cash = findViewById(R.id.view_cash);
		lly_discount_cash = (LinearLayout) findViewById(R.id.lly_discount_cash);
		img_line = (ImageView) findViewById(R.id.img_line);
		img_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		shop_logo = (RoundAngleGJImageView) findViewById(R.id.shop_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_discount_remark = (TextView) findViewById(R.id.tv_discount_remark);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		tv_available_conditions = (TextView) findViewById(R.id.tv_available_conditions);
		tv_available_time = (TextView) findViewById(R.id.tv_available_time);
		tv_discount_money = (TextView) findViewById(R.id.tv_discount_money);
		tv_use_discount = (TextView) findViewById(R.id.tv_use_discount);
		lly_discount_detail = (LinearLayout) findViewById(R.id.lly_discount_detail);
		lly_use_shop_store = (LinearLayout) findViewById(R.id.lly_use_shop_store);
		lly_limit = (LinearLayout) findViewById(R.id.lly_limit);
		tv_use_discount.setOnClickListener(this);
		lly_discount_detail.setOnClickListener(this);
		lly_use_shop_store.setOnClickListener(this);

	}
	
	public void getDataFromIntent(){
		// Only the flag picks the path, so the extra names must match what start() wrote: a Card
		// under SHOP_DISCOUNT_CODE, or a string under SHOP_DETAIL_DISCOUNT_CODE.
		isFromDetail = getIntent().getBooleanExtra(IS_FROM_SHOP_DETAIL,false);
		if(isFromDetail){
			getCardFromDetail();
		}else{
			getCardFromShopDiscountList();
		}
	}

    /**
     * 是从门店详情过来的
     */
    private void getCardFromDetail() {
    	shop_detail_id = getIntent().getStringExtra(SHOP_DETAIL_DISCOUNT_CODE);
		tv_use_discount.setText("立即领取");
		// Starts in the claim state; useShow later switches to 4 if the server says the coupon can
		// no longer be taken.
		IMMEDIATELY_USE = 3;
		tv_use_discount.setTextColor(getResources().getColor(R.color.status_text));
		tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge);
		getDiscountFromNet(shop_detail_id, -1);
    }
    
	@SuppressWarnings("deprecation")
	private void getCardFromShopDiscountList() {
		// A missing Card extra leaves shopCard null, and then no request is sent.
		shopCard = (Card) getIntent().getSerializableExtra(SHOP_DISCOUNT_CODE);
		if (shopCard != null) {
			// isUsed 1 means used and 2 means expired; any other value, such as 0, gives the
			// use-now state 0.
			if (shopCard.getIsUsed() == 1) {
				tv_use_discount.setText("已使用");
				tv_use_discount.setTextColor(getResources().getColor(R.color.text_gray));
				tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge_gray);
				IMMEDIATELY_USE = 1;
			} else if (shopCard.getIsUsed() == 2) {
				tv_use_discount.setText("已过期");
				IMMEDIATELY_USE = 2;
				tv_use_discount.setTextColor(getResources().getColor(R.color.text_gray));
				tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge_gray);
			} else {
				tv_use_discount.setText("立即使用");
				IMMEDIATELY_USE = 0;
				tv_use_discount.setTextColor(getResources().getColor(R.color.status_text));
				tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge);
			}
			// getCardId() must hold decimal digits, or Integer.valueOf throws
			// NumberFormatException; start() builds it from an Integer, so coupons opened through
			// it meet this.
			shop_list_child_id = Integer.valueOf(shopCard.getCardId());
			getDiscountFromNet(null, shop_list_child_id);
		}
	}

	public void getDiscountFromNet(String detail_id, int list_child_id) {
		ShopDiscountInfoRequest request = new ShopDiscountInfoRequest();
		// Longitude and latitude are narrowed from double to float to fit the request fields.
		request.setLongitude((float) getCurrentLocation().getLongitude());
		request.setLatitude((float) getCurrentLocation().getLatitude());
        // The branch follows isFromDetail, not which argument is set, so callers pass null or -1
        // for the argument that is not used.
        if (isFromDetail) {
        	request.setCouponCode(detail_id);
        } else {
			request.setCouponId(list_child_id);
		}
		mHttpUtils.performRequest(new VCardVolleyRequest<ShopDiscountInfoResponse>(this,"/user/getCouponInfo",request) {

			@Override
			public void onResponse(ShopDiscountInfoResponse response) {
				// info is kept for onClick and the outgoing intents; if the response has no data
				// it stays null and gotoFullOrProjectActivity does nothing.
				info = response.getData();
				HideDialog();
				if (info != null) {
					useShow();
					// Checked after useShow so that canUse == 0 overrides whatever state useShow
					// chose; a null canUse leaves that state as is.
					if (info.getCanUse() != null && info.getCanUse() == 0) {
						IMMEDIATELY_USE = 6;//暂无法使用
						tv_use_discount.setText("暂无法使用");
						tv_use_discount.setTextColor(getResources().getColor(R.color.text_gray));
						tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge_gray);
					}
					tv_title.setText(info.getPartnerName());
					tv_discount_remark.setText(info.getCardAtivity());
					tv_available_conditions.setText(info.getRemark());
					tv_available_time.setText(info.getValidTime());
					shop_logo.loadImagePath(info.getLogo());
				}
			}

			@Override
			protected void onResponseOperationFail(ShopDiscountInfoResponse response) {
				super.onResponseOperationFail(response);
				HideDialog();
			}

			@Override
			protected void onResponseError(VolleyError error, Context context) {
				super.onResponseError(error, context);
				HideDialog();
			}

		});
	}

	@SuppressWarnings("deprecation")
	private void useShow() {
		// Code path: the state comes from canGet (3 claim, 4 claimed). Id path: a free coupon
		// keeps the state set from the Card's isUsed, and a paid one moves to 5 unless it is
		// already used.
		if (isFromDetail) {
			tv_limit.setText("每人限领" + info.getLimitNum() + "张");
			if (info.isCanGet()) {
				IMMEDIATELY_USE = 3;
				tv_use_discount.setText("立即领取");
				tv_use_discount.setTextColor(getResources().getColor(R.color.status_text));
				tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge);
			} else {
				IMMEDIATELY_USE = 4;
				tv_use_discount.setText("已领取");
				tv_use_discount.setTextColor(getResources().getColor(R.color.text_gray));
				tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge_gray);
			}
			// Type 0 hides the cash-value row; any other type shows the value joined directly to
			// the 元 suffix, so it appears in its default string form.
			if (info.getCardType() == 0) {
				lly_discount_cash.setVisibility(View.GONE);
				view_cash.setVisibility(View.GONE);
			} else {
				view_cash.setVisibility(View.VISIBLE);
				lly_discount_cash.setVisibility(View.VISIBLE);
				tv_discount_money.setText(info.getFloatCardValue() + "元");
			}
		} else {
			if (info.isFree()) {// 免费
				if (info.getCardType() == 0) {
					lly_discount_cash.setVisibility(View.GONE);//隐藏抵用额
					view_cash.setVisibility(View.GONE);//隐藏抵用额
				} else {
					view_cash.setVisibility(View.VISIBLE);
					lly_discount_cash.setVisibility(View.VISIBLE);
					tv_discount_money.setText(info.getFloatCardValue() + "元");// 抵用额
				}
			} else {// 购买
				// Only isUsed == 1 keeps the used state and the 已使用 label; every other value
				// switches the button to the pay state 5.
				if (shopCard.getIsUsed() == 1) {
					IMMEDIATELY_USE = 1;
				} else {
					// The price is formatted with two decimals, so a pay price of 9.9 shows as
					// 立即使用￥9.90.
					tv_use_discount.setText(String.format("立即使用￥%1$.2f", info.getFloatPayPrice()));// 订单支付金额
					IMMEDIATELY_USE = 5;//立即使用
					tv_use_discount.setTextColor(getResources().getColor(R.color.status_text));//设置字体颜色
					tv_use_discount.setBackgroundResource(R.drawable.activity_discount_btn_rouge);//设置背景色
				}
				// This branch reads the type from the response, not from the Card extra.
				if (info.getCardType() == 0) {
					lly_discount_cash.setVisibility(View.GONE);//隐藏抵用额
					view_cash.setVisibility(View.GONE);//隐藏抵用额
				} else {
					view_cash.setVisibility(View.VISIBLE);
					lly_discount_cash.setVisibility(View.VISIBLE);
					tv_discount_money.setText(info.getFloatCardValue() + "元");// 抵用额
				}
			}
			tv_limit.setText("每人限领" + info.getLimitNum() + "张");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_use_discount:
			if (IMMEDIATELY_USE == 2 || IMMEDIATELY_USE == 1 || IMMEDIATELY_USE == 4 || IMMEDIATELY_USE == 6) {
				return;
			}
			// State 0 is routed by card type in gotoFullOrProjectActivity; state 3 needs a
			// non-empty coupon code, which only the code path sets.
			if (IMMEDIATELY_USE == 0) {//立即使用
				gotoFullOrProjectActivity();
			} else if (IMMEDIATELY_USE == 3) { // 立即领取
				if (!TextUtils.isEmpty(shop_detail_id)) {
					goToDiscount(shop_detail_id);
				}
			}
            else if (IMMEDIATELY_USE == 5) { //购买优惠券
				Intent intent = new Intent(this, SelfPayShopDiscountActivity.class);
                // Payment gets the numeric id boxed as an Integer, the cached info and a flag
                // marking where it came from; nothing starts on the code path.
                if (!isFromDetail) {
                	intent.putExtra(SHOP_DISCOUNT_CODE, Integer.valueOf(shop_list_child_id));
                	intent.putExtra("card_info", info);
					intent.putExtra("is_from_project", true);
                	startActivity(intent);
                }
			}
			break;
		case R.id.lly_discount_detail:
			goToShopDetail();
			break;
		case R.id.lly_use_shop_store:
			goToStore();
			break;
		}
	}

	/** 跳项目头款/满减卷界面 */
	private void gotoFullOrProjectActivity() {
			// Does nothing until info has loaded. Card type 0 opens payment with the numeric id
			// (id path only), type 3 opens validation, and any other type does nothing.
			if (info != null) {
			if (info.getCardType() == 0) {
					Intent intent = new Intent(this, SelfPayShopDiscountActivity.class);
                    if (!isFromDetail) {
                    	intent.putExtra(SHOP_DISCOUNT_CODE, Integer.valueOf(shop_list_child_id));
                    	intent.putExtra("card_info", info);
                    	startActivity(intent);
                    }
			} else if (info.getCardType() == 3) {
				goToValidate();
			}
        }
    }

	public void goToDiscount(String codeId) {
		ReceiveDiscountRequest request = new ReceiveDiscountRequest();
		request.setCouponCode(codeId);
        mHttpUtils.performRequest(new VCardVolleyRequest<ReceiveDiscountResponse>(this,
                "/user/takePnCoupon",request, R.string.receive_discount) {
                    @Override
                    public void onResponse(ReceiveDiscountResponse response) {
						// Codes 8011 to 8014 show the server's reason text and keep this screen
						// open; any other code that reaches onResponse counts as a successful
						// claim, which opens NewDiscountActivity with GET_SHOP_DISCOUNT_SUCCESS
						// and finishes this screen.
						if (response.getCode() == 8011 || response.getCode() == 8012 || response.getCode() == 8013
								|| response.getCode() == 8014) {
                            Toast.makeText(ShopDiscountActivity.this,response.getReason(),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ShopDiscountActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ShopDiscountActivity.this,NewDiscountActivity.class);
                            intent.putExtra(GET_SHOP_DISCOUNT_SUCCESS,true);
                            startActivity(intent);
                            ShopDiscountActivity.this.finish();
                        }
                    }
        });
    }

    private void goToValidate() {
    	// 跳转到验证界面
		Intent intent = new Intent(this, ValidateShopDiscountActivity.class);
        // Uses the same code-or-id convention as the other outgoing intents and adds the loaded
        // info, so the validation screen already has the coupon data.
        if (isFromDetail) {
        	intent.putExtra(SHOP_DETAIL_DISCOUNT_CODE, shop_detail_id);
            intent.putExtra(IS_FROM_SHOP_DETAIL,true);
        } else {
        	intent.putExtra(SHOP_DISCOUNT_CODE, shop_list_child_id);
		}
		intent.putExtra(SHOP_DISCOUNT_INFO, info);
        startActivity(intent);
    }

	private void goToStore() {
    	// 跳转到门店使用界面
		Intent intent = new Intent(this, ShopStoreDiscountActivity.class);
        if (isFromDetail) {
			intent.putExtra(SHOP_DETAIL_DISCOUNT_CODE, shop_detail_id);
            intent.putExtra(IS_FROM_SHOP_DETAIL,true);
        } else {
			intent.putExtra(SHOP_DISCOUNT_CODE, shop_list_child_id);
		}
        startActivity(intent);
    }

	private void goToShopDetail() {
		Intent tent = new Intent(this, ShopDiscountDetailActivity.class);
		if (isFromDetail) {
			tent.putExtra(SHOP_DETAIL_DISCOUNT_CODE, shop_detail_id);
            tent.putExtra(IS_FROM_SHOP_DETAIL,true);
        } else {
            // The id goes as a plain int extra; ShopDiscountDetailActivity reads it back with
            // getSerializableExtra and toString, which works because the Bundle stores it boxed as
            // an Integer.
            tent.putExtra(SHOP_DISCOUNT_CODE, shop_list_child_id);
		}
        startActivity(tent);
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView)getLayoutInflater().inflate(R.layout.view_normal_title,null,false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("商户劵");
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        return titleView;
    }

    private void ShowDialog(String tips, boolean isCancelable) {
        dialog = new SelfProgressDialog(this, tips);
        if (!isCancelable) {
            // Made non-cancelable so the user cannot dismiss the loading dialog before a callback
            // hides it.
            dialog.getWrapDialog().setCancelable(false);
        }
        dialog.showDialog();
    }

    private void HideDialog() {
        // The null check covers a call made before ShowDialog; each ShowDialog builds a new
        // dialog, so only the latest one is hidden.
        if (dialog != null) {
            dialog.hideDialog();
        }
    }
}
