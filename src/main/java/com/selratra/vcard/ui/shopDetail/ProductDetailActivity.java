/*
 * Shows one set meal of a shop. onCreate reads the meal id and shop id from the intent, binds the
 * views and sends a meal-detail request, and bindMealDetail then fills the name, prices, menu,
 * service text, coupon button and share button from the returned entity. The coupon button's label
 * in bindMealDetail and its action in onClick both switch on the same coupon status codes, so the
 * two must change together. A custom transparent header replaces the action bar, and its
 * background and title fade in as the scroll view moves down. A local broadcast closes the screen,
 * and onDestroy removes that receiver.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.common.adapter.ImagePagerAdapter;
import com.selratra.vcard.utils.DisplayUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.productNew.ProductMealEntity;
import com.selratra.vcard.http.data.productNew.ProductMealRequest;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountRequest;
import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.view.AutoScrollViewPager;
import com.selratra.vcard.view.IndicatorPageListener;
import com.selratra.vcard.view.SocialShareWindow;
import com.selratra.vcard.view.ShopDetailScrollView;

import java.util.ArrayList;

/**
 * The activity acts as its own click, banner-touch, scroll and page-indicator callback; it passes
 * itself to the image adapter and the indicator listener it creates.
 */
public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener, ImagePagerAdapter.ImagePagerListener,
		ShopDetailScrollView.ScrollListener, IndicatorPageListener.IndicatorPageCallback {

	ShopDetailScrollView scrollView;
	AutoScrollViewPager adPager;
	TextView imageCountText;
	LinearLayout headerLayout;
	LinearLayout titleHeaderLayout;
	TextView titleText;
	TextView nameText;
	TextView priceText;
	TextView originalPriceText;
	TextView menuText;
	TextView serviceText;

	LinearLayout menuLayout;
	LinearLayout serviceLayout;
	LinearLayout originalPriceLayout;
	LinearLayout bottomLayout;

	TextView payText;
	RelativeLayout couponLayout;
	ImageView backButton;
	ImageView shareButton;
	ImageView followButton;
	LinearLayout backLayout;

	View titleBarView;

	ImageView iconView;

	/**
	 * Pixel height used as the header's top margin on KitKat and later; stays 0 on older versions.
	 */
	int statusBarHeight;

	TradeFinishReceiver finishReceiver;
	/**
	 * When true, leaving through a back control also sends the app to its home screen.
	 */
	boolean needsLoginRefresh;

	/**
	 * Listens for the local "trade_finish_loading" action, which closes this screen; onCreate
	 * registers it after the detail request has been sent.
	 */
	private void registerReceiver() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		finishReceiver = new TradeFinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("trade_finish_loading");
		manager.registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	/**
	 * The null check covers a destroy that happens before registerReceiver has run.
	 */
	private void unregisterReceiver() {
		if (finishReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					finishReceiver);
		}
	}

	ImagePagerAdapter imagePagerAdapter;
	/**
	 * Banner image list handed to the adapter; setupAdPager appends the meal picture each time it
	 * runs.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * The meal id travels under the key "Meat_id", which must match the key onCreate reads.
	 */
	public static void start(Context context, Integer mealId, String shopId) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("Meat_id", mealId);
		intent.putExtra("shop_id", shopId);
		context.startActivity(intent);
	}

	Integer mealId;
	String shopId;
	ProductMealEntity mealEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		// getIntExtra yields 0 when the extra is missing, so mealId is never null here.
		mealId = getIntent().getIntExtra("Meat_id", 0);
		shopId = getIntent().getStringExtra("shop_id");
		// initViews runs before the request so every view field is assigned before any binding
		// code uses it.
		initViews();
		requestMealDetail(mealId, shopId);
		registerReceiver();
	}

	/**
	 * Wraps the meal id and shop id in one request and sends it as a MealDetailTask on the
	 * meal-detail path, with the loading string as its progress message.
	 */
	public void requestMealDetail(Integer id, String shopId) {
		ProductMealRequest meatRequest = new ProductMealRequest();
		meatRequest.setMealId(id);
		meatRequest.setShopId(shopId);
		RequestSender
				.send(new MealDetailTask(
						ProductDetailActivity.this,
						ProductDetailActivity.this, "/shop/getMealDetail",
						meatRequest, R.string.loading));
	}

	/**
	 * Every lookup uses the activity layout, so this must run after setContentView; it also hides
	 * the follow icon and the title header and wires the click listeners.
	 */
	public void initViews() {
		imageCountText = (TextView) findViewById(R.id.tv_img_count);
		scrollView = (ShopDetailScrollView) findViewById(R.id.scrollview);
		scrollView.setOnTouchListener(new ScrollTouchListener());
		titleText = (TextView) findViewById(R.id.shop_detail_title);
		adPager = (AutoScrollViewPager) findViewById(R.id.activity_ad_viewpager);
		backButton = (ImageView) findViewById(R.id.img_back);
		followButton = (ImageView) findViewById(R.id.img_follow);
		shareButton = (ImageView) findViewById(R.id.img_share);
		followButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		headerLayout = (LinearLayout) findViewById(R.id.lly_header);
		titleHeaderLayout = (LinearLayout) findViewById(R.id.lly_title_header);
		titleHeaderLayout.setVisibility(View.GONE);
		nameText = (TextView) findViewById(R.id.tv_name);
		priceText = (TextView) findViewById(R.id.tv_price);
		originalPriceText = (TextView) findViewById(R.id.tv_original_price);
		menuText = (TextView) findViewById(R.id.tv_detail_menu);
		serviceText = (TextView) findViewById(R.id.tv_service);

		originalPriceLayout = (LinearLayout) findViewById(R.id.lly_original_price);
		menuLayout = (LinearLayout) findViewById(R.id.lly_menu);
		serviceLayout = (LinearLayout) findViewById(R.id.lly_service);

		payText = (TextView) findViewById(R.id.tv_pay);
		couponLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		backLayout = (LinearLayout) findViewById(R.id.shop_detail_back);
		bottomLayout = (LinearLayout) findViewById(R.id.lly_bottom);
		// The header fills the width and is 110 px tall; on KitKat and later its top margin pushes
		// it below the translucent status bar.
		LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 110);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBarHeight = DisplayUtils.getStatusBarHeight(this);
			// A measured height below 1 is treated as a failed measurement, and 45 px is used
			// instead.
			if (statusBarHeight < 1)
				statusBarHeight = 45;
			headParams.setMargins(0, statusBarHeight, 0, 0);
		} else {
			headParams.setMargins(0, 0, 0, 0);
		}
		headerLayout.setLayoutParams(headParams);
		iconView = (ImageView) findViewById(R.id.img_icon);
		titleBarView = findViewById(R.id.view_header);
		couponLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// Registered last, once titleBarView has been found.
		registerLayoutListener();
	}

	/**
	 * Reads everything from entity.getMealDetail(), so the entity and its detail must be non-null.
	 * Sections are only ever set to GONE here, never back to VISIBLE.
	 */
	public void bindMealDetail(ProductMealEntity entity) {
		titleText.setText(entity.getMealDetail().getSetMealName());
		nameText.setText(entity.getMealDetail().getSetMealName());
		priceText.setText(String.format(
				getResources().getString(R.string.shop_detail_price), entity
						.getMealDetail().getScPrice()));
		// A zero original price hides the struck-through price row; its text is still set below.
		if (entity.getMealDetail().getOriginalPrice() == 0) {
			originalPriceLayout.setVisibility(View.GONE);
		}
		originalPriceText
				.setText(String.format(
						getResources().getString(R.string.shop_detail_price),
						entity.getMealDetail().getOriginalPrice()));
		// OR-ing in the flag keeps whatever flags the paint already has.
		originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		if (TextUtils.isEmpty(entity.getMealDetail().getSetMealInfo())) {
			menuLayout.setVisibility(View.GONE);
		} else {
			menuText.setText(entity.getMealDetail().getSetMealInfo());
		}
		if (TextUtils.isEmpty(entity.getMealDetail().getServiceInfo())) {
			serviceLayout.setVisibility(View.GONE);
		} else {
			serviceText.setText(entity.getMealDetail().getServiceInfo());
		}
		if (!entity.getMealDetail().isHasCoupon()) {
			couponLayout.setVisibility(View.GONE);
		}
		// onClick uses the same codes. 0 takes the coupon, and 1 and 2 share a label but open
		// different screens. Any other value shows a third label with a different bottom
		// background and has no click action.
		int status = entity.getMealDetail().getCouponStatus();
		if (status == 0) {
			// 可领取
			payText.setText("领取项目优惠");
		} else if (status == 1) {
			payText.setText("去买单");
		} else if (status == 2) {
			payText.setText("去买单");
		} else {
			payText.setText("已使用");
			bottomLayout.setBackgroundResource(R.color.shop_detail_btn);
		}
		// Sharing is offered only when share info exists and has both a URL and a description; the
		// title and image URL are not checked here.
		if (entity.getMealDetail().getShareInfo() == null
				|| TextUtils.isEmpty(entity.getMealDetail().getShareInfo()
						.getShareUrl())
				|| TextUtils.isEmpty(entity.getMealDetail().getShareInfo()
						.getDescription())) {
			shareButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Auto-scroll pauses while a finger is down on the banner and is re-evaluated on move and
	 * lift; any other action, such as cancel, leaves it as it is.
	 */
	@Override
	public void handleBannerTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			adPager.stopAutoScroll();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			updateAdAutoScroll();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until setupAdPager has created the adapter. Auto-scroll runs only with two or
	 * more banner items, so a single image stays still.
	 */
	private void updateAdAutoScroll() {
		if (imagePagerAdapter == null || imageUrls == null) {
			return;
		}
		if (imagePagerAdapter.getItems().size() > 1) {
			adPager.startAutoScroll();
		} else {
			adPager.stopAutoScroll();
		}
	}

	/**
	 * Needs mealEntity and its detail to be loaded. setOffscreenPageLimit(3) keeps three pages on
	 * each side of the current one. The indicator listener is sized from the adapter's item count
	 * at this moment, so items added later are not counted.
	 */
	public void setupAdPager() {
		imageUrls.add(mealEntity.getMealDetail().getPic());
		imagePagerAdapter = new ImagePagerAdapter(this, imageUrls);
		imagePagerAdapter.setListener(this);
		adPager.setAdapter(imagePagerAdapter);
		adPager.setOffscreenPageLimit(3);
		adPager.setInterval(5000);
		adPager.setScrollDurationFactor(2.0);
		IndicatorPageListener listener = new IndicatorPageListener(
				imagePagerAdapter.getItems().size());
		listener.setCallback(this);
		adPager.setOnPageChangeListener(listener);
		adPager.setSlideBorderMode(1);
	}

	/**
	 * The indicator callback has no effect on this screen.
	 */
	@Override
	public void updateBannerIndicator(int index) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Nothing happens until the meal detail is loaded and the user is logged in; status values
		// other than 0, 1 and 2 do nothing.
		case R.id.rl_bottom:
			if (mealEntity != null && mealEntity.getMealDetail() != null
					&& VCardAppcation.isLogin()) {
				int status = mealEntity.getMealDetail().getCouponStatus();
				if (status == 0) {
					// 可领取
					requestTakeCoupon(mealEntity.getMealDetail()
							.getCouponCode(), shopId);
				} else if (status == 1) {
					openMerchantCoupon();
				} else if (status == 2) {
					ShopDiscountActivity
							.start(this, mealEntity.getMealDetail()
									.getCouponCode(), mealEntity
									.getMealDetail().getCouponUserId(), shopId,
									mealEntity.getMealDetail().getShopName());
				}
			}
			break;
		case R.id.shop_detail_back:
		case R.id.img_back:
			// onBackPressed runs first, and returnHome follows only when needsLoginRefresh is set.
			onBackPressed();
			if (needsLoginRefresh) {
				VCardAppcation.returnHome(this);
			}
			break;
		case R.id.img_share:
			showShareDialog();
			break;
		}
	}

	/**
	 * Used for status 0; it sends the coupon code and shop id as a TakeCouponTask with the
	 * receive-discount progress message.
	 */
	public void requestTakeCoupon(String couponCode, String shopId) {
		ReceiveDiscountRequest request = new ReceiveDiscountRequest();
		request.setCouponCode(couponCode);
		request.setShopId(shopId);
		RequestSender.send(
				new TakeCouponTask(this, this, "/user/takePnCoupon", request, R.string.receive_discount));
	}

	/**
	 * Copies the coupon fields of the loaded meal into a Card for the merchant coupon screen.
	 * getCouponUserId must be non-null, because toString is called on it.
	 */
	private void openMerchantCoupon() {
		SetMealEntity mealDetail = mealEntity.getMealDetail();
		Card card = new Card();
		card.setCardId(mealDetail.getCouponUserId().toString());
		card.setRemark(mealDetail.getDescription());
		card.setCardType(mealDetail.getCardType());
		card.setIsFree(mealDetail.isFree());
		card.setCouponCode(mealDetail.getCouponCode());
		card.setPayPrice(mealDetail.getPayPrice());
		card.setPartnerName(mealDetail.getPartnerName());
		card.setMoney(mealDetail.getMoney());
		card.setConditionMoney(mealDetail.getConditionMoney());
		MerchantCouponActivity.start(ProductDetailActivity.this, card, shopId,
				mealDetail.getShopName(), false);
	}

	/**
	 * Requires mealEntity to be loaded. Without share info it does nothing; otherwise it shows the
	 * share window at the bottom of the window's decor view.
	 */
	public void showShareDialog() {
		if (mealEntity.getMealDetail().getShareInfo() != null) {
			SocialShareWindow shareDialog = new SocialShareWindow(ProductDetailActivity.this,
					mealEntity.getMealDetail().getShareInfo().getTitle(),
					mealEntity.getMealDetail().getShareInfo().getDescription(),
					mealEntity.getMealDetail().getShareInfo().getImageUrl(),
					mealEntity.getMealDetail().getShareInfo().getShareUrl());
			shareDialog.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Scroll distance at which the title bar becomes fully opaque. The default of 0 disables the
	 * fade in onScrolled.
	 */
	int scrollThreshold;

	/** 页面自带透明标题栏，不用系统标题栏 */
	@Override
	public View setupTitleBar() {
		// Hides the support action bar and returns an empty view in place of a title bar.
		getSupportActionBar().hide();
		return new View(this);
	}

	public void registerLayoutListener() {
		titleBarView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderLayoutListener(this));
	}

	/**
	 * Fades the title bar in with scroll depth. Example: threshold 400 and topNow 300 give alpha
	 * 300/400*255 = 191.25, truncated to 191. At the very top the title bar is cleared. At topNow
	 * >= threshold the title bar is fully opaque. If the threshold is 0, the fade branch is never
	 * taken.
	 */
	@Override
	public void onScrolled(int leftNow, int topNow, int leftOld, int topOld) {
		// A negative offset, or a scroll view at its top, makes both the title bar and the title
		// text transparent.
		if (topNow < 0 || scrollView.getScrollY() == 0) {
			titleBarView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			titleText.setTextColor(getResources().getColor(
					android.R.color.transparent));
		} else if (topNow > 0 && scrollThreshold > 0) {
			float alpha = ((float) Math.min(topNow, scrollThreshold)) / scrollThreshold * 255;
			titleText.setTextColor(Color.argb((int) alpha, 0, 0, 0));
			titleBarView.setBackgroundColor(Color.argb((int) alpha, 255, 255,
					255));
			// The icons turn dark once alpha passes 175, at roughly 69% of the threshold. With a
			// threshold of 400, topNow 270 gives 172.125 and keeps the white icons, while topNow
			// 280 gives 178.5 and switches to black.
			if (alpha > 175) {
				backButton.setBackgroundResource(R.drawable.arrow_black);
				shareButton.setBackgroundResource(R.drawable.share_black);
				followButton.setBackgroundResource(R.drawable.collect_black);
			} else {
				backButton.setBackgroundResource(R.drawable.arrow_white);
				shareButton.setBackgroundResource(R.drawable.share_white);
				followButton.setBackgroundResource(R.drawable.collect_white);
			}
		}
	}

	/**
	 * Clears the title bar on a move while the scroll view is at its top. It returns false, so the
	 * scroll view still handles the touch.
	 */
	private class ScrollTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (v.getScrollY() == 0) {
					titleBarView.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					titleText.setTextColor(getResources().getColor(
							android.R.color.transparent));
				}
				break;
			}
			return false;
		}
	}

	/**
	 * Any matching broadcast closes the screen; the intent's contents are not read.
	 */
	private class TradeFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

}
