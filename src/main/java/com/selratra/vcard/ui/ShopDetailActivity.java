/*
 * Shows one shop, passed in as a serialized ShopListItem. Fields from the list item are drawn at
 * once, then a "/shopDetail" request fills shopDetail and draws the screen again. The shop and
 * shopDetail fields are shared state, and most handlers do nothing until the ones they need are
 * non-null. The screen also handles following the shop, paying with the card, sharing, calling,
 * photos, the map, other branches, a sales web page, and a two-step feedback dialog. In that
 * dialog, onFeedBackClick comes first, then OnTextViewClick, then OnSubmitClick or OnCancelClick.
 */
package com.selratra.vcard.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.JsonParser;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.follow.FollowRequest;
import com.selratra.vcard.http.data.shop.FeedBackRequest;
import com.selratra.vcard.http.data.shop.ShopDetailEntity;
import com.selratra.vcard.http.data.shop.ShopDetailRequest;
import com.selratra.vcard.http.data.shop.ShopDetailResponse;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.pay.PayBillActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.PhoneCallUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.GJImageView;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;
import com.sellato.ui.textview.FButton;

/**
 * 门店详情
 * 
 */
public class ShopDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the ShopListItem as a Serializable.
	 */
	public static final String EXTRA_SHOP = "shop";

	private GJImageView shopLogo;
	private TextView discount;
	private TextView instruction;
	private Button followBtn;
	private GJImageView firstImg;
	private GJImageView secondImg;
	private GJImageView thirdImg;
	private TextView location;
	private TextView distance;
	private TextView recommend;
	private TextView businessHours;
	private TextView moreShops;
	private View moreShopDevider;
	private FButton useCardBtn;
	private RelativeLayout sales_Layout;
	private TextView sales_img;
	private TextView sales_tx_tips;
	private SocialShareWindow shareWindow;

	String city_info;
	/**
	 * Read from the launching intent, then forwarded to ShopBranchesActivity and used as the base
	 * URL in onSalesTips.
	 */
	String pageUrl;
	String addUrl = null;

	boolean isNeedLogin;

	private ShopListItem shop;
	private ShopDetailEntity shopDetail;

	NormalTitleView titleView;

	/**
	 * ShopBranchesActivity reads these two keys from its own intent, so the values set in
	 * onSeeOtherShopsClick reach it unchanged.
	 */
	public static final String IS_NEED_LOGIN_BOOLEAN = "is_need_login";
	public static final String SALES_LIST_TTEM = "url_list_item";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// initComponents must run before showShopInfo. The first showShopInfo call draws only the
		// list-item fields, because the detail request started by getShopInfo answers later.
		initComponents();
		getShopInfo();
		showShopInfo();
	}

	@Override
	public View setupTitleBar() {
		titleView = (NormalTitleView) getLayoutInflater().inflate(
				R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_white);
		titleView.setMenuRes(R.string.share, R.drawable.ic_share);

		titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onMenuClick() {
				if (shop != null && shopDetail != null) {
					showShareWindow();
				}
			}

		});
		return titleView;
	}

	/**
	 * The window is created once and reused, so it keeps the values captured on the first tap. The
	 * discount passed is the minimum discount times 10.0; for example, 0.85 becomes 8.5.
	 */
	private SocialShareWindow showShareWindow() {
		if (shareWindow == null) {
			SocialShareWindow temp = new SocialShareWindow(this, shop.getName(),
					shop.getImageUrl(), shopDetail.getMinDiscount() * 10.0,
					shop.getShopId());
			shareWindow = temp;
		}
		if (!shareWindow.isShowing()) {
			shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
					0);
		}
		return shareWindow;
	}

	private void getShopInfo() {
		city_info = getIntent().getStringExtra("city");
		pageUrl = getIntent().getStringExtra(SALES_LIST_TTEM);
		isNeedLogin = getIntent()
				.getBooleanExtra(IS_NEED_LOGIN_BOOLEAN, false);
		shop = (ShopListItem) getIntent().getSerializableExtra(EXTRA_SHOP);
		// With no shop extra, no request is sent and the screen stays empty. shopDetail is set and
		// the screen redrawn only for response code 4001.
		if (shop != null) {
			ShopDetailRequest request = new ShopDetailRequest();
			request.setShopId(shop.getShopId());

			mHttpUtils
					.performRequest(new VCardVolleyRequest<ShopDetailResponse>(
							this, "/shopDetail", request) {

						@Override
						public void onResponse(ShopDetailResponse response) {
							if (response.getCode() == 4001) {
								shopDetail = response.getData();
								showShopInfo();
							}

						}
					});
		}
	}

	private void initComponents() {
		shopLogo = (GJImageView) findViewById(R.id.shop_logo);
		discount = (TextView) findViewById(R.id.shop_discount);
		instruction = (TextView) findViewById(R.id.shop_instruction);
		followBtn = (Button) findViewById(R.id.follow);
		firstImg = (GJImageView) findViewById(R.id.first_photo);
		secondImg = (GJImageView) findViewById(R.id.second_photo);
		thirdImg = (GJImageView) findViewById(R.id.third_photo);
		location = (TextView) findViewById(R.id.location_content);
		distance = (TextView) findViewById(R.id.distance);
		recommend = (TextView) findViewById(R.id.recommend_content);
		businessHours = (TextView) findViewById(R.id.business_hour_content);
		moreShops = (TextView) findViewById(R.id.show_all_shops);
		moreShopDevider = findViewById(R.id.more_shops_divider);
		useCardBtn = (FButton) findViewById(R.id.use_vcard);
		sales_img = (TextView) findViewById(R.id.sales_img);
		sales_tx_tips = (TextView) findViewById(R.id.sales_tx_tips);
		sales_Layout = (RelativeLayout) findViewById(R.id.sales_Layout);
	}

	/**
	 * Runs twice: before the detail arrives it fills only the discount, distance and title, and
	 * afterwards it also fills the detail views.
	 */
	private void showShopInfo() {
		if (shop != null) {
			discount.setText(shop.getFormatDiscount());
			// A negative distance hides the distance view; otherwise the formatted value is shown
			// with "km" appended.
			if (shop.getDistance() >= 0) {
				distance.setText(shop.getFormatDistance() + "km");
			} else {
				distance.setVisibility(View.GONE);
			}
			titleView.setTitleText(shop.getName());
			if (shopDetail != null) {
				shopLogo.loadImagePath(shopDetail.getLogo());
				if (shopDetail.isFollowed()) {
					hideFollowBtn();
				}
				// Only the first three image URLs are used, for the three photo views, and any
				// further ones are skipped. If there are fewer than three, the remaining views are
				// left as they were.
				if (shopDetail.getImageUrlList() != null) {
					for (int i = 0; i < shopDetail.getImageUrlList().size(); i++) {
						String urlString = shopDetail.getImageUrlList().get(i);
						if (i == 0) {
							firstImg.loadImagePath(urlString);
						} else if (i == 1) {
							secondImg.loadImagePath(urlString);
						} else if (i == 2) {
							thirdImg.loadImagePath(urlString);
						}
					}
				}
				location.setText(shopDetail.getLocation());
				recommend.setText(shopDetail.getRecommend());
				instruction.setText(shopDetail.getInstruction());
				businessHours.setText(shopDetail.getBusinessHours());
				// getIsAtvOn returns a Boolean that may be null, so it is null-checked before
				// comparing. When it is not true, the whole sales block is hidden.
				if (shop.getIsAtvOn() != null && shop.getIsAtvOn() == true) {
					sales_img.setText(shop.getCatchline());
					sales_tx_tips.setText(shop.getRemark());
					sales_Layout.setVisibility(View.VISIBLE);
					sales_img.setVisibility(View.VISIBLE);
					sales_tx_tips.setVisibility(View.VISIBLE);
				} else {
					sales_Layout.setVisibility(View.GONE);
					sales_img.setVisibility(View.GONE);
					sales_tx_tips.setVisibility(View.GONE);
				}
				// if shop is the one of many shops, show a "Total n shops" view
				if (shopDetail.getTotalShops() > 1) {
					String format = getResources().getString(
							R.string.total_shops);
					moreShops.setText(String.format(format,
							shopDetail.getTotalShops()));
					moreShops.setVisibility(View.VISIBLE);
					moreShopDevider.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Also used after a successful follow or payment. It sets two of useCardBtn's four corner
	 * radii to corner_radius (the pixel value truncated to int) and the other two to zero.
	 */
	private void hideFollowBtn() {
		followBtn.setVisibility(View.GONE);
		int radius = (int) getResources().getDimension(R.dimen.corner_radius);
		useCardBtn.setCornerRadius(0, 0, radius, radius);
	}

	/**
	 * Each JSON extra is added only when its object is loaded, so MoreDiscountActivity may receive
	 * neither, one or both.
	 */
	public void onNextLevelDiscountClick(View view) {
		Intent intent = new Intent(this, MoreDiscountActivity.class);
		if (shop != null) {
			intent.putExtra("shopJson", JsonParser.toJson(shop));
		}
		if (shopDetail != null) {
			intent.putExtra("shopDetailJson", JsonParser.toJson(shopDetail));
		}
		startActivity(intent);
	}

	public void onLocationClick(View view) {
		if (shop != null && shopDetail != null) {
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("shopName", shop.getName());
			intent.putExtra("shopLatitude", shopDetail.getLatitude());
			intent.putExtra("shopLongitude", shopDetail.getLongitude());
			startActivity(intent);
		}
	}

	/**
	 * OnTextViewClick replaces this builder and dialog, so the dismiss calls in the later handlers
	 * act on whichever dialog was created most recently.
	 */
	AlertDialog.Builder Builder;
	AlertDialog alertDialog;
	EditText feedback_detail;

	/**
	 * Step one of feedback: shows the non-cancelable dialog where the user picks a feedback type.
	 */
	public void onFeedBackClick(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View companyInfo = inflater.inflate(R.layout.feedback_type_layout, null);
		Builder = new AlertDialog.Builder(this).setView(companyInfo);
		Builder.setCancelable(false);
		alertDialog = Builder.create();
		alertDialog.getWindow().setWindowAnimations(R.style.WindowStyle);
		alertDialog.show();
	}

	FeedBackRequest request;

	/**
	 * Step two: closes the type dialog and opens the detail dialog. The clicked view's tag must be
	 * a decimal integer string, because Integer.parseInt turns it into the feedback type. Each
	 * call creates a fresh FeedBackRequest, so nothing from an earlier attempt carries over.
	 */
	public void OnTextViewClick(View view) {
		alertDialog.dismiss();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View companyInfo = inflater
				.inflate(R.layout.feedback_detail_layout, null);
		Builder = new AlertDialog.Builder(this).setView(companyInfo);
		TextView textView = (TextView) companyInfo.findViewById(R.id.typename);
		feedback_detail = (EditText) companyInfo
				.findViewById(R.id.feedback_detail);
		TextView textlength = (TextView) companyInfo
				.findViewById(R.id.textlength);
		feedback_detail.addTextChangedListener(new myTextWatcher(textlength));
		String detail_title = ((TextView) view).getText().toString();
		request = new FeedBackRequest();
		String tag = (String) ((TextView) view).getTag();
		int feedBackType = Integer.parseInt(tag);
		request.setType(feedBackType);
		textView.setText(detail_title);
		Builder.setCancelable(false);
		alertDialog = Builder.create();
		alertDialog.getWindow().setWindowAnimations(R.style.WindowStyle);
		alertDialog.show();
	}

	class myTextWatcher implements TextWatcher {
		private TextView text;

		public myTextWatcher(TextView textview) {
			text = textview;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length over 80; for example, 12 characters shows "12/80".
			text.setText(s.length() + "/80");
		}
	}

	/**
	 * Depends on OnTextViewClick having set request and feedback_detail, and on shop being loaded.
	 * The card id is added only when logged in. The thank-you toast and the dismiss happen
	 * whatever the response code is.
	 */
	public void OnSubmitClick(View view) {
		String feedBackContent = feedback_detail.getText().toString().trim();
		request.setMsg(feedBackContent);
		request.setScene(1);
		request.setShopid(shop.getShopId());
		if (VCardAppcation.isLogin()) {
			String cardid = VCardAppcation.getLoginEntity().getCardId();
			request.setCardid(cardid);
		}
		mHttpUtils
				.performRequest(new VCardVolleyRequest<BaseResponse>(this,
						"/feedback", request) {

					@Override
					public void onResponse(BaseResponse response) {
						Toast.makeText(
								ShopDetailActivity.this,
								"谢谢您的反馈!",
								Toast.LENGTH_SHORT).show();
						alertDialog.dismiss();
					}
				});
	}

	public void OnCancelClick(View view) {
		alertDialog.dismiss();
	}

	public void onUseCardClick(View view) {
		if (VCardAppcation.isLogin()) {
			// Request code 1 equals RequestCode, which onActivityResult checks.
			startActivityForResult(new Intent(this, PayBillActivity.class), 1);
		} else {
			DialogUtils.showLoginDialog(this);
		}
	}

	private static final int RequestCode = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from the payment screen hides the follow button, the same way a
		// successful follow does.
		if (requestCode == RequestCode && resultCode == 1) {
			hideFollowBtn();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onFollowClick(View view) {
		if (VCardAppcation.isLogin()) {
			doAddFollow();
		} else {
			DialogUtils.showLoginDialog(this);
		}
	}

	/**
	 * Does nothing until both shop and shopDetail are loaded. On code 4001 it shows a toast, hides
	 * the button and sends a local broadcast with action "newFollowNotification". Any other code
	 * shows the server's reason in a toast.
	 */
	private void doAddFollow() {
		if (shop != null && shopDetail != null) {
			FollowRequest request = new FollowRequest();
			request.setPartnerId(shop.getPartnerId());
			request.setShopId(shop.getShopId());
			request.setUsername(VCardAppcation.getUsername());

			mHttpUtils
					.performRequest(new VCardVolleyRequest<BaseResponse>(this,
							"/user/follow", request) {
						@Override
						public void onResponse(BaseResponse response) {
							if (response.getCode() == 4001) {
								ToastUtils
										.showCenterToast(
												ShopDetailActivity.this,
												null,
												R.string.follow_success_hint);
								hideFollowBtn();
								LocalBroadcastManager
										.getInstance(ShopDetailActivity.this)
										.sendBroadcast(
												new Intent(
														"newFollowNotification"));
							} else {
								ToastUtils.showCenterToast(
										ShopDetailActivity.this,
										response.getReason(), -1);
							}
						}
					});
		}
	}

	public void onMakePhoneCallClick(View view) {
		if (shopDetail != null) {
			PhoneCallUtils.makeCall(this, shopDetail.getServicePhone());
		}
	}

	public void onPhotosClick(View view) {
		if (shopDetail != null) {
			Intent intent = new Intent(this, PhotosActivity.class);
			intent.putExtra("imageUrls", shopDetail.getBigImagesUrls());
			startActivity(intent);
		}
	}

	/**
	 * Forwards the partner and shop ids, along with pageUrl and isNeedLogin, so the branch list
	 * builds sales links the same way this screen does.
	 */
	public void onSeeOtherShopsClick(View view) {
		Intent intent = new Intent(this, ShopBranchesActivity.class);
		intent.putExtra(ShopBranchesActivity.EXTRA_PARTNER_ID,
				shop.getPartnerId());
		intent.putExtra(ShopBranchesActivity.EXTRA_SHOP_ID, shop.getShopId());
		intent.putExtra(ShopDetailActivity.SALES_LIST_TTEM, pageUrl);
		intent.putExtra(ShopDetailActivity.IS_NEED_LOGIN_BOOLEAN, isNeedLogin);
		startActivity(intent);
	}

	/**
	 * If the page needs a login and the user is not logged in, only the login dialog is shown.
	 * Otherwise, when a login is needed, the card id is appended to the URL; for example,
	 * "page?a=1" becomes "page?a=1&cardId=X", and "page" becomes "page?cardId=X".
	 */
	public void onSalesTips(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("city", city_info);
		intent.putExtra("title", shop.getRemark());
		if (isNeedLogin && !VCardAppcation.isLogin()) {
			DialogUtils.showLoginDialog(this);
		} else {
			addUrl = pageUrl;
			if (isNeedLogin) {
				if (pageUrl.contains("?")) {
					addUrl += ("&cardId=" + VCardAppcation.getLoginEntity()
							.getCardId());
				} else {
					addUrl += ("?cardId=" + VCardAppcation.getLoginEntity()
							.getCardId());
				}
			}
			intent.putExtra("webUrl", addUrl);
			startActivity(intent);
		}

	}

}
