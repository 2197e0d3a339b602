/*
 * Shows the membership card screen: a header with card number, name, balance, saved amount and a
 * level progress bar, above a pull-to-refresh list of rows for coupons, invitations, points and
 * more. The login state decides what the header shows and whether refresh is enabled, and most
 * taps send logged-out users to the quick login screen. Coupon data fetched from the server is
 * compared in the adapter with coupon ids kept in preferences, to decide whether the coupon row
 * shows a "new coupon" or "expiring soon" red dot, and the counts it derives are written back.
 * Local broadcasts for login, user info and tip resets make the screen rebuild its header or
 * redraw the list.
 */
package com.selratra.vcard.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.dicount.CardList;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.ui.bonus.BonusListActivity;
import com.selratra.vcard.ui.discount.NewDiscountActivity;
import com.selratra.vcard.ui.invite.InviteActivity;
import com.selratra.vcard.ui.invite.SuperExtendActivity;
import com.selratra.vcard.ui.pay.PayBillActivity;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.PriceUtils;
import com.selratra.vcard.view.DigitsView;
import com.selratra.vcard.view.EditHintWindow;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellato.ui.textview.FButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click, row click and pull-to-refresh listener, so the header buttons, list rows
 * and refresh gesture all come back to methods on this instance.
 */
public class VCardActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	protected static final String TAG = "VCardActivity";
	private static final String CLICK_FLAG = "invite_click";
	/**
	 * Message code posted 3 seconds after onCreate when logged in; handling it sets isEndTime so
	 * the coupon row runs its tip check again.
	 */
	public static final int SEND_TIPS = 14;
	/**
	 * Built during construction on the main thread, so setViewTip runs on the UI thread, where
	 * touching the adapter is allowed.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_TIPS:
				setViewTip();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Preference keys for the count of new coupons with classify 0 and the count of all other new
	 * coupons, both written by getDiscountTipInfo and read back in onResume.
	 */
	public static final String NEW_CARD_COUPON_NUM = "card_number";
	public static final String NEW_PN_COUPON_NUM = "pn_card_number";
	/**
	 * Preference keys for id lists stored as "|id||id|": every coupon id seen on the last check,
	 * and the ids already recorded as expiring.
	 */
	private static final String SAVE_DISCOUNT_ID = "discount_id";
	private static final String SAVE_OLD_DISCOUNT_ID = "discount_invalid_id";
	/**
	 * Set by the delayed SEND_TIPS message and cleared after each tip computation or tip reset;
	 * while true it forces the coupon row to compute tips.
	 */
	private boolean isEndTime = false;
	/**
	 * Number of expiring coupons not yet recorded as expiring; the coupon row shows the expiring
	 * tip once and resets it to 0.
	 */
	int discountSize = 0;
	int newVcCouponNum = 0;
	int newPnCouponNum = 0;
	/** 保存新vcard卡券是否点击 **/
	public static final String SAVE_NEW_TIPS_CARD = "save_card_tips";
	/** 保存老的小马卡卡券是否点击 **/
	public static final String SAVE_OLD_TIPS_CARD = "save_old_card_tips";
	private PullToRefreshListView mCardDetailList;
	private CardDetailItemAdapter adapter;
	private TextView mCardNumber;
	private TextView mNextLevel;
	private TextView mCurrentLevelCard;// 左下标题卡等级
	private DigitsView mCurrentSaveMoney;
	private TextView mBalanceMoney;
	private SeekBar mLevelProgress;
	private FButton mUseBtn;
	private FButton mPayBtn;
	private TextView mEditCard;
	private RelativeLayout cardView;
	private ImageView mNextLevelBg;// 右上角等级标识
	private TextView mRechargeNum; // +充值
	private RefreshReceiver mReceiver;
	private View mSaveMoneyLayout;

	/**
	 * Indexed by user level 0..5, with index 0 also used for the logged-out placeholder; crowns
	 * and cardBgs use the same indexing.
	 */
	private int[] levelBgs = new int[] { R.drawable.vip2, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3,
			R.drawable.vip4, R.drawable.vip5, };

	private int[] crowns = new int[] { R.drawable.vip1_crown, R.drawable.vip1_crown, R.drawable.vip2_crown,
			R.drawable.vip3_crown, R.drawable.vip4_crown, R.drawable.vip5_crown, };

	private int[] cardBgs = new int[] { R.color.lv1_card_bg, R.color.lv1_card_bg, R.color.lv2_card_bg,
			R.color.lv3_card_bg, R.color.lv4_card_bg, R.color.lv5_card_bg, };
	/**
	 * Has five entries, indices 0..4; styleProgressBarByLevel never reads it for level 5, where
	 * the bar is hidden.
	 */
	private int[] progressDrawables = new int[] { R.drawable.red_card_progress, R.drawable.red_card_progress,
			R.drawable.orange_card_progress, R.drawable.yellow_card_progress, R.drawable.green_card_progress, };
	/**
	 * Latest result of /user/getBriefCoupons; onResume and the tip reset clear it, so tips only
	 * use data fetched after that.
	 */
	private CardList cardList;

	/**
	 * initPage must run before configPageByLoginCondition, because showUserInfo and
	 * showDefaultInfo write to the header views that initHeader looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vcard);
		initPage();
		registerReceiver();
		configPageByLoginCondition();
		if (VCardAppcation.isLogin()) {
			discountUpdateTips();
			mHandler.sendEmptyMessageDelayed(SEND_TIPS, 3000);
			getBooleanFromCard();
		}
	}

	/**
	 * In-memory copies of the two tip preference flags, loaded by getBooleanFromCard; either one
	 * being true makes the coupon row compute tips.
	 */
	boolean isSaveCard;
	boolean isSaveShop;
	String length;
	/**
	 * Scratch buffers, recreated on every getDiscountTipInfo call, that build the id strings
	 * written to preferences.
	 */
	StringBuffer oldSb;
	StringBuffer sb;

	/**
	 * Both flags default to false when the preference has never been written.
	 */
	private void getBooleanFromCard() {

		isSaveCard = PrefsUtils.getBoolean(VCardActivity.this, SAVE_NEW_TIPS_CARD, false);

		isSaveShop = PrefsUtils.getBoolean(VCardActivity.this, SAVE_OLD_TIPS_CARD, false);

	}

	private void initPage() {
		mCardDetailList = (PullToRefreshListView) findViewById(R.id.card_detail_list);
		// 头部名片展示位
		initHeader();

		// 添加选项列表
		setAdapter();
	}

	/**
	 * Rebuilds the four rows each call; the third constructor argument is a row tag kept in the
	 * points field (0 coupons, 1 invite, 2 points, -1 more), and getView shows the bonus only for
	 * tag 2. The promoter check runs on every call, so onResume picks up a change of promoter
	 * state.
	 */
	private void setAdapter() {
		List<CardDetailItem> list = new ArrayList<CardDetailItem>();
		list.add(new CardDetailItem(getResources().getDrawable(R.drawable.dicount_icon),
				getString(R.string.discount_use), 0));
		if (null != VCardAppcation.getLoginEntity() && VCardAppcation.getLoginEntity().isPromoter()) {
			list.add(new CardDetailItem(getResources().getDrawable(R.drawable.invite_icons),
					getString(R.string.vcard_super_extend), 1));
		} else {
			list.add(
					new CardDetailItem(getResources().getDrawable(R.drawable.invite_icon), getString(R.string.invite), 1));
		}
		list.add(new CardDetailItem(getResources().getDrawable(R.drawable.points_icons), getString(R.string.pts_use), 2));
		list.add(new CardDetailItem(getResources().getDrawable(R.drawable.more_icon), getString(R.string.more), -1));
		adapter = new CardDetailItemAdapter(list);
		mCardDetailList.setAdapter(adapter);
		mCardDetailList.setOnItemClickListener(this);
		mCardDetailList.setOnRefreshListener(this);
	}

	/**
	 * Called from onCreate and from the receiver; pull-to-refresh is enabled only for logged-in
	 * users, because updateCardInfo needs a username.
	 */
	private void configPageByLoginCondition() {
		if (VCardAppcation.isLogin()) {
			showUserInfo(VCardAppcation.getLoginEntity());
			mCardDetailList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			showDefaultInfo();
			mCardDetailList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * Drops cached coupons and reloads the new-coupon counts; any positive count persists the
	 * matching tip flag as true, so the tip stays until the reset broadcast. Then the rows are
	 * rebuilt and the edit hint shown, and for logged-in users the animations replay and coupons
	 * are fetched again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("", "---onCreate--");
		if (cardList != null)
			cardList = null;
		newVcCouponNum = PrefsUtils.getInt(this, NEW_CARD_COUPON_NUM, 0);
		newPnCouponNum = PrefsUtils.getInt(this, NEW_PN_COUPON_NUM, 0);
		if (newVcCouponNum > 0)
			PrefsUtils.putBoolean(VCardActivity.this, SAVE_NEW_TIPS_CARD, true);
		if (newPnCouponNum > 0) {
			PrefsUtils.putBoolean(VCardActivity.this, SAVE_OLD_TIPS_CARD, true);
		}
		setAdapter();
		showEditHint();
		if (VCardAppcation.isLogin()) {
			LoginEntity entity = VCardAppcation.getLoginEntity();
			animateAndSetSavedMoney(entity.getRealSavedMoney());
			animateAndSetProgress(entity.getLevelProgress());
			getBooleanFromCard();
			discountUpdateTips();
		}
	}

	/**
	 * On response the cached list is replaced, but the adapter is invalidated only when it holds
	 * at least one coupon, so an empty result leaves the row as last drawn; getCoupons() must be
	 * non-null whenever data is present.
	 */
	private void discountUpdateTips() {
		mHttpUtils.performRequest(new VCardVolleyRequest<
				CommonResponse<CardList>>(VCardActivity.this, "/user/getBriefCoupons", null) {

					@Override
					public void onResponse(CommonResponse<CardList> response) {
						cardList = response.getData();
						if (cardList != null && cardList.getCoupons().size() >= 1 && adapter != null) {
							adapter.notifyDataSetInvalidated();
						}
					}

				});
	}

	/**
	 * Unregisters the receiver added in onCreate; the null check and reset keep a second call from
	 * unregistering twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mReceiver) {
			LocalBroadcastManager.getInstance(VCardActivity.this).unregisterReceiver(mReceiver);
			mReceiver = null;
			isEndTime = false;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
		titleView.setTitleText(R.string.vcard);
		titleView.setBackVisible(View.GONE);
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {

			@Override
			public void onMenuClick() {
				Intent intent = new Intent(VCardActivity.this, ScannerActivity.class);
				VCardActivity.this.startActivity(intent);
			}

		});

		return titleView;
	}

	/**
	 * Use and pay share useBtnIntent; helpers that start their own activity return null, so
	 * nothing is started twice here.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.use_btn: // 使用按钮
			intent = useBtnIntent();
			break;
		case R.id.edit_supercard:
			if (!VCardAppcation.isLogin()) {
				shortcutsLogin();
			} else {
				intent = new Intent(VCardActivity.this, UserProfileActivity.class);
			}
			break;
		case R.id.pay_btn:
			intent = useBtnIntent();
			break;
		default:
			break;
		}
		if (null != intent) {
			startActivity(intent);
		}
	}

	public void shortcutsLogin() {
		Intent intent;
		intent = new Intent(VCardActivity.this, ShortCutsLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Three outcomes: logged out starts login here and returns null; a login entity with a pay
	 * password returns a PayBillActivity intent; otherwise the set-password dialog is shown and
	 * null is returned.
	 */
	private Intent useBtnIntent() {
		Intent intent = null;
		if (VCardAppcation.isLogin()) {
			if (VCardAppcation.getLoginEntity() != null && VCardAppcation.getLoginEntity().isHasPayPsw()) {
				intent = new Intent(VCardActivity.this, PayBillActivity.class);
			} else {
				intent = doSetPayPsw();
			}
		} else {
			intent = new Intent(VCardActivity.this, ShortCutsLoginActivity.class);
			startActivity(intent);
			intent = null;
		}
		return intent;
	}

	/**
	 * Returns null in every case; the dialog's positive button later opens the password screen by
	 * itself, independent of the caller.
	 */
	private Intent doSetPayPsw() {
		new HintDialogBuilder(VCardActivity.this).setButton(R.string.confirm, R.string.cancel)
				.setMessage(R.string.send_setting_pay_psw_detail).setDialogListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							goToPayPassword();
						}
					}

				}).show();
		return null;
	}

	public void goToPayPassword() {
		Intent intent;
		intent = new Intent(VCardActivity.this, SettingPasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns the recharge intent only when logged in; otherwise login is started here and null is
	 * returned.
	 */
	private Intent goToRechargeIntent() {
		Intent intent = null;
		if (VCardAppcation.isLogin()) {
			intent = new Intent(VCardActivity.this, RechargeActivity.class);
		} else {
			goToShortCutsLogin();
		}
		return intent;
	}

	private void goToShortCutsLogin() {
		Intent intent;
		intent = new Intent(VCardActivity.this, ShortCutsLoginActivity.class);
		startActivity(intent);
	}

	private static final String CLICK_FLAG_DISCOUNT = "discount_click";

	/**
	 * Marks the coupon row as clicked and redraws before returning the intent; that flag is read
	 * only in getView's no-tip branch.
	 */
	private Intent getDicountIntent() {
		Intent intent = null;
		if (VCardAppcation.isLogin()) {
			PrefsUtils.putBoolean(VCardActivity.this, CLICK_FLAG_DISCOUNT, true);
			adapter.notifyDataSetChanged();
			intent = new Intent(VCardActivity.this, NewDiscountActivity.class);
		} else {
			goToShortCutsLogin();
		}
		return intent;
	}

	/**
	 * getItemIdAtPosition goes through the list's header-wrapping adapter, so it yields this
	 * adapter's getItemId (the row index 0..3) instead of a raw position that counts header rows;
	 * header rows themselves yield -1 and fall to default.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		int realPosition = (int) parent.getItemIdAtPosition(position);
		switch (realPosition) {
		case 0: // 打折信息
			intent = getDicountIntent();
			break;
		case 1: // 邀请页面
			// Same promoter test as setAdapter, so row 1 opens the screen whose title it shows.
			if (null != VCardAppcation.getLoginEntity() && VCardAppcation.getLoginEntity().isPromoter()) {
				intent = getSuperExtendIntent();
			} else {
				intent = getInviteIntent();
			}
			break;
		case 2: // 积分列表
			intent = getBonusListIntent();
			break;
		case 3:
			intent = new Intent(VCardActivity.this, MoreActivity.class);
			break;
		default:
			break;
		}

		if (null != intent) {
			startActivity(intent);
		}
	}

	private Intent getBonusListIntent() {
		Intent intent = null;
		if (VCardAppcation.isLogin()) {
			intent = new Intent(VCardActivity.this, BonusListActivity.class);
		} else {
			goToShortCutsLogin();
		}
		return intent;
	}

	/**
	 * Setting CLICK_FLAG and redrawing removes row 1's red dot before the invite screen opens.
	 */
	private Intent getInviteIntent() {
		Intent intent = null;
		if (VCardAppcation.isLogin()) {
			PrefsUtils.putBoolean(VCardActivity.this, CLICK_FLAG, true);
			adapter.notifyDataSetChanged();
			intent = new Intent(VCardActivity.this, InviteActivity.class);
		} else {
			goToShortCutsLogin();
		}
		return intent;
	}

	/**
	 * Sets the same CLICK_FLAG as the invite path, so either screen clears row 1's red dot.
	 */
	private Intent getSuperExtendIntent() {
		Intent intent = null;
		if (VCardAppcation.isLogin()) {
			PrefsUtils.putBoolean(VCardActivity.this, CLICK_FLAG, true);
			adapter.notifyDataSetChanged();
			intent = goIntentSuperExtend();
		} else {
			goToShortCutsLogin();
		}
		return intent;
	}

	/**
	 * Starts SuperExtendActivity itself and returns null so callers do not start it again; the
	 * promoter id extra is added only when a login entity exists.
	 */
	private Intent goIntentSuperExtend() {
		Intent intent = new Intent(VCardActivity.this, SuperExtendActivity.class);
		if (null != VCardAppcation.getLoginEntity())
			intent.putExtra("promoter_Id", VCardAppcation.getLoginEntity().getPromoterId());
		startActivity(intent);
		return null;
	}

	public void onRechargeClick(View view) {// 充值
		Intent intent;
		intent = goToRechargeIntent();
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		updateCardInfo();
	}

	/**
	 * Posts the username to /user/cardUserInfo; on response the application's user info is
	 * replaced and the refresh indicator is stopped.
	 */
	private void updateCardInfo() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", VCardAppcation.getUsername());
		mHttpUtils.performRequest(new VCardVolleyRequest<
				CommonResponse<LoginEntity>>(VCardActivity.this, "/user/cardUserInfo", paramMap) {
					@Override
					public void onResponse(CommonResponse<LoginEntity> response) {
						VCardAppcation.getApplication().updateUserInfo(response.getData());
						mCardDetailList.onRefreshComplete();
					}
				});
	}

	@SuppressLint("InflateParams")
	private void initHeader() {
		View view = getLayoutInflater().inflate(R.layout.list_header_vcard, null, false);
		mUseBtn = (FButton) view.findViewById(R.id.use_btn);
		mUseBtn.setOnClickListener(this);
		mPayBtn = (FButton) view.findViewById(R.id.pay_btn);
		mPayBtn.setOnClickListener(this);
		mEditCard = (TextView) view.findViewById(R.id.edit_supercard);
		mCardNumber = (TextView) view.findViewById(R.id.card_number);
		mNextLevel = (TextView) view.findViewById(R.id.next_level);
		mCurrentLevelCard = (TextView) view.findViewById(R.id.current_level_card);
		mCurrentSaveMoney = (DigitsView) view.findViewById(R.id.current_save_money);
		mBalanceMoney = (TextView) view.findViewById(R.id.balance_money);
		mLevelProgress = (SeekBar) view.findViewById(R.id.level_progress);
		cardView = (RelativeLayout) view.findViewById(R.id.card_detail_panel);
		mNextLevelBg = (ImageView) view.findViewById(R.id.level_bg);
		mRechargeNum = (TextView) view.findViewById(R.id.recharge_num);
		mSaveMoneyLayout = view.findViewById(R.id.saved_money_layout);
		// The bar is display only; this disables the original, while the replacements made by
		// styleProgressBarByLevel block touches instead.
		mLevelProgress.setEnabled(false);
		mCardDetailList.getRefreshableView().addHeaderView(view);
	}

	/**
	 * The level must be 0..5 because it indexes the drawable and color arrays. Level 5 hides the
	 * recharge text and removes the saved-money bottom padding. Otherwise both recharge totals use
	 * integer division by 100, e.g. 150050 and 300000 show as 1500 and 3000. The next-level label
	 * is level + 1, so VIP3 shows 4.
	 */
	private void showUserInfo(final LoginEntity loginEntity) {

		mCardNumber.setText("NO." + loginEntity.getFormatedCardId());
		mBalanceMoney.setText(PriceUtils.long2Currency(loginEntity.getBalance()));
		animateAndSetSavedMoney(loginEntity.getRealSavedMoney());
		mUseBtn.setVisibility(View.INVISIBLE);
		mPayBtn.setVisibility(View.VISIBLE);
		
		int level = loginEntity.getLevel();
		if (level == 5) {
			mRechargeNum.setVisibility(View.GONE);
			changeSavedMoneyPartBottom(0);
		} else {
			mRechargeNum
					.setText(String.format(getResources().getString(R.string.recharge_num),
							loginEntity.getTotalRecharge() / 100, loginEntity.getNextRecharge()
							/ 100));
			mRechargeNum.setVisibility(View.VISIBLE);
			changeSavedMoneyPartBottom(
					getResources().getDimensionPixelSize(R.dimen.vcard_saved_money_padding_bottom));
		}
		mCurrentLevelCard.setText("VIP" + level + " " + loginEntity.getCardName());
		mNextLevel.setText("" + (level + 1));
		mNextLevelBg.setBackgroundResource(levelBgs[level]);
		setCardBg(level);
		setLevelProgress(level, loginEntity);
		if (TextUtils.isEmpty(loginEntity.getNickname())) {
			// setFlags replaces every paint flag, so the underline for a phone number and the
			// linear flag for a nickname swap rather than combine.
			mEditCard.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mEditCard.setText(loginEntity.getPhone());
			mEditCard.setOnClickListener(this);
		} else {
			mEditCard.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
			mEditCard.setText(loginEntity.getNickname());
			mEditCard.setOnClickListener(this);
		}

	}

	/**
	 * Keeps the other three paddings and changes only the bottom.
	 */
	private void changeSavedMoneyPartBottom(int bottom) {
		int top = mSaveMoneyLayout.getPaddingTop();
		int right = mSaveMoneyLayout.getPaddingRight();
		int left = mSaveMoneyLayout.getPaddingLeft();
		mSaveMoneyLayout.setPadding(left, top, right, bottom);
	}

	/**
	 * Zero is set directly; any other value counts up from 0 over 1000 ms, with the "text"
	 * property driving DigitsView's setText(int) on each frame.
	 */
	private void animateAndSetSavedMoney(int savedMoney) {
		if (savedMoney == 0) {
			mCurrentSaveMoney.setText(savedMoney);
		} else {
			ObjectAnimator animator = ObjectAnimator.ofInt(mCurrentSaveMoney, "text", 0, savedMoney);
			animator.setDuration(1000);
			animator.start();
		}
	}

	/**
	 * Needs the card panel's background to be a GradientDrawable; SRC_ATOP paints the level color
	 * over its drawn area, keeping the shape.
	 */
	private void setCardBg(int index) {
		GradientDrawable drawable = (GradientDrawable) cardView.getBackground();
		drawable.setColorFilter(getResources().getColor(cardBgs[index]), PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * 设置特权进度, 及历史金额进度
	 */
	private void setLevelProgress(int index, LoginEntity loginEntity) {
		styleProgressBarByLevel(index);
		int progress = 50;
		if (loginEntity != null) {
			progress = loginEntity.getLevelProgress();
		}
		animateAndSetProgress(progress);
		Drawable thumbDrawable = getResources().getDrawable(crowns[index]);
		mLevelProgress.setThumb(thumbDrawable);
		if (index == 5) {
			mLevelProgress.setVisibility(View.GONE);
			mNextLevel.setVisibility(View.GONE);
			mNextLevelBg.setVisibility(View.GONE);
		} else {
			mLevelProgress.setVisibility(View.VISIBLE);
			mNextLevel.setVisibility(View.VISIBLE);
			mNextLevelBg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Animates from 0 over 800 ms only when logged in and non-zero; otherwise the value, e.g. the
	 * placeholder 50, is set at once.
	 */
	private void animateAndSetProgress(int progress) {
		if (VCardAppcation.isLogin() && progress != 0) {
			ObjectAnimator animator = ObjectAnimator.ofInt(mLevelProgress, "progress", 0, progress);
			animator.setDuration(800);
			animator.start();
		} else {
			mLevelProgress.setProgress(progress);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void styleProgressBarByLevel(int index) {
		if (index != 5) {
			SeekBar newProgress = new SeekBar(this);
			newProgress.setLayoutParams(mLevelProgress.getLayoutParams());
			Drawable drawable = getResources().getDrawable(progressDrawables[index]);
			newProgress.setProgressDrawable(drawable);
			newProgress.setId(mLevelProgress.getId());
			newProgress.setPadding(mLevelProgress.getPaddingLeft(), mLevelProgress.getPaddingTop(),
					mLevelProgress.getPaddingRight(), mLevelProgress.getPaddingBottom());
			newProgress.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			cardView.removeView(mLevelProgress);
			mLevelProgress = newProgress;
			cardView.addView(mLevelProgress);
		}
	}

	/**
	 * Placeholder header for logged-out users, using level index 0 art; setLevelProgress(0, null)
	 * sets the bar to 50 without animation.
	 */
	private void showDefaultInfo() {
		mCardNumber.setText(R.string.default_number);
		mEditCard.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
		mEditCard.setText(R.string.default_name);
		mEditCard.setOnClickListener(this);
		mCurrentSaveMoney.setText(999999);
		mUseBtn.setVisibility(View.VISIBLE);
		mPayBtn.setVisibility(View.GONE);
		mNextLevel.setText(R.string.default_level_num);
		mNextLevelBg.setBackgroundResource(levelBgs[0]);
		setCardBg(0);
		mCurrentLevelCard.setText(R.string.defaul_level_name);
		mRechargeNum.setVisibility(View.GONE);
		mBalanceMoney.setText(R.string.default_balance);
		setLevelProgress(0, null);
		changeSavedMoneyPartBottom(
				getResources().getDimensionPixelSize(R.dimen.vcard_saved_money_padding_bottom));
	}

	/**
	 * Called on every resume, and anchored to the name view.
	 */
	private void showEditHint() {
		EditHintWindow window = new EditHintWindow(this, mEditCard);
		window.show();
	}

	/**
	 * Row views looked up once and kept in the row's tag for reuse.
	 */
	class ViewHolder {
		ImageView icon;
		TextView points;
		TextView title;
		ImageView redpoint;
	}

	/**
	 * points holds the row tag set in setAdapter, not a point count.
	 */
	class CardDetailItem {
		Drawable icon;
		String title;
		int points;

		public CardDetailItem(Drawable icon, String title, int points) {
			super();
			this.icon = icon;
			this.title = title;
			this.points = points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

	}

	class CardDetailItemAdapter extends BaseAdapter {
		private List<CardDetailItem> mList;
		private LayoutInflater inflater;

		public CardDetailItemAdapter(List<CardDetailItem> list) {
			mList = list;
			inflater = LayoutInflater.from(VCardActivity.this);
		}

		/**
		 * Overwrites the tag of the second row, which getView then compares against 2.
		 */
		public void setPoints(int points) {
			mList.get(1).setPoints(points);

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * The id equals the position; onItemClick relies on this to map taps to rows.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CardDetailItem item = mList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.vcard_list_item, null, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
				holder.points = (TextView) convertView.findViewById(R.id.card_pts);
				holder.redpoint = (ImageView) convertView.findViewById(R.id.red_point);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageDrawable(item.icon);
			holder.title.setText(item.title);
			holder.redpoint.setVisibility(View.GONE);
			holder.points.setVisibility(View.GONE);

			// The new-coupon tip takes priority over the expiring tip. Showing it clears the
			// recorded expiring ids, so those coupons are counted as expiring again on the next
			// check. The expiring tip resets discountSize, so it appears once per computation.
			if (position == 0) {

				if (isEndTime || (cardList != null && cardList.getCoupons().size() > 0) || isSaveCard || isSaveShop) {
					getDiscountTipInfo();
					if (newVcCouponNum != 0 || newPnCouponNum != 0) {
						holder.redpoint.setVisibility(View.VISIBLE);
						holder.points.setVisibility(View.VISIBLE);
						holder.points.setTextColor(0xffff0000);
						holder.points.setText("你有新的优惠劵");
						PrefsUtils.putString(VCardActivity.this, SAVE_OLD_DISCOUNT_ID, "");
					} else {
						if (discountSize != 0) {
							discountSize = 0;
							holder.redpoint.setVisibility(View.VISIBLE);
							holder.points.setVisibility(View.VISIBLE);
							holder.points.setTextColor(0xffff0000);
							holder.points.setText("你有优惠劵即将过期");
						} else {
							holder.redpoint.setVisibility(View.GONE);
							holder.points.setVisibility(View.GONE);
							holder.points.setText("");
						}
					}
				} else {
					if (!PrefsUtils.getBoolean(VCardActivity.this, CLICK_FLAG_DISCOUNT, false)) {
						holder.points.setText("");
					}
					holder.redpoint.setVisibility(View.GONE);
					holder.points.setVisibility(View.GONE);
				}

			} else if (position == 1 && !PrefsUtils.getBoolean(VCardActivity.this, CLICK_FLAG, false)) {
				holder.redpoint.setVisibility(View.VISIBLE);
				holder.points.setVisibility(View.VISIBLE);
				holder.points.setTextColor(0xffff0000);
				if (null != VCardAppcation.getLoginEntity() && VCardAppcation.getLoginEntity().isPromoter()
						&& VCardAppcation.getLoginEntity().isPromoterStatus()) {
					holder.points.setText(getString(R.string.vcard_super_extend));
				} else {
					holder.points.setText(getString(R.string.invite_hint));
				}
			} else {
				// Only the tag-2 row shows the bonus, grey with two decimals, e.g. 12.5 becomes
				// "12.50", or "0.00" when logged out.
				if (item.points == 2) {
					holder.redpoint.setVisibility(View.GONE);
					holder.points.setVisibility(View.VISIBLE);
					holder.points.setTextColor(0xff888888);
					if (VCardAppcation.isLogin()) {
						holder.points.setText(String.format("%.2f", VCardAppcation.getLoginEntity().getBonus()));
					} else {
						holder.points.setText("0.00");
					}
				} else {
					holder.points.setVisibility(View.GONE);
					holder.redpoint.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		ArrayList<Integer> sortIdList;
		ArrayList<Integer> oldEndIdList;

		/**
		 * Parses both stored id strings into sets, scans the cached coupons to count expiring and
		 * new ones, then stores the current ids for the next comparison. Counts are added to the
		 * current field values. For example, a stored "|3||7|" becomes " 3  7 ", splits to "",
		 * "3", "", "7", and the empty tokens are skipped, giving {3, 7}.
		 */
		private void getDiscountTipInfo() {
			if (cardList != null) {
				sortIdList = new ArrayList<Integer>();
				oldEndIdList = new ArrayList<Integer>();
				sb = new StringBuffer();
				oldSb = new StringBuffer();
				String oldSaveId = PrefsUtils.getString(VCardActivity.this, SAVE_DISCOUNT_ID, "");
				Set<String> saveIdlists = new HashSet<String>();
				if (!oldSaveId.isEmpty()) {
					String[] oldSaveIdArray = oldSaveId.replace("|", " ").split(" ");
					for (int i = 0; i < oldSaveIdArray.length; i++) {
						if (!oldSaveIdArray[i].isEmpty())
							saveIdlists.add(oldSaveIdArray[i]);
					}
				}
				Set<String> oldIds = new HashSet<String>();
				String endSaveId = PrefsUtils.getString(VCardActivity.this, SAVE_OLD_DISCOUNT_ID, "");
				if (!endSaveId.isEmpty()) {
					String[] endSaveIdArray = endSaveId.replace("|", " ").split(" ");
					for (int i = 0; i < endSaveIdArray.length; i++) {
						if (!endSaveIdArray[i].isEmpty()) {
							oldIds.add(endSaveIdArray[i]);
						}
					}
				}
				// 259200000 ms is 72 hours; a coupon whose end is less than that away, or already
				// past, counts once toward discountSize until its id is recorded, and is always
				// re-recorded below.
				for (int i = 0; i < cardList.getCoupons().size(); i++) {
					// 三天内过期
					if (cardList.getCoupons().get(i).getEndDate().getTime() - new Date().getTime() < 259200000L) {
						if (!oldIds.contains(cardList.getCoupons().get(i).getCardId())) {
							discountSize++;
						}
						// Integer.parseInt needs numeric card ids; any other id throws
						// NumberFormatException here.
						oldEndIdList.add(Integer.parseInt(cardList.getCoupons().get(i).getCardId()));
					}
					if (!saveIdlists.contains(cardList.getCoupons().get(i).getCardId())) {
						// A coupon counts as new only if its id was absent on the last check and
						// it started less than 86400000 ms (24 hours) ago; classify 0 goes to one
						// counter and every other value to the second.
						if (new Date().getTime() - cardList.getCoupons().get(i).getStartDate().getTime() < 86400000) {
							if (cardList.getCoupons().get(i).getCardClassify() == 0) {
								newVcCouponNum += 1;
							} else {
								newPnCouponNum += 1;
							}
						}
					}
					sortIdList.add(Integer.parseInt(cardList.getCoupons().get(i).getCardId()));
				}
				for (int i = 0; i < oldEndIdList.size(); i++) {
					oldSb.append("|" + String.valueOf(oldEndIdList.get(i)) + "|");
				}
				PrefsUtils.putString(VCardActivity.this, SAVE_OLD_DISCOUNT_ID, oldSb.toString());
				// Ids are sorted ascending before storing, e.g. 7 and 3 are saved as "|3||7|".
				Collections.sort(sortIdList);
				for (int i = 0; i < sortIdList.size(); i++) {
					sb.append("|" + String.valueOf(sortIdList.get(i)) + "|");
				}
				PrefsUtils.putString(VCardActivity.this, SAVE_DISCOUNT_ID, sb.toString());
				isEndTime = false;
			}
			// The counters are written even when no coupon data is cached, so onResume reads
			// whatever values the fields hold.
			PrefsUtils.putInt(VCardActivity.this, NEW_CARD_COUPON_NUM, newVcCouponNum);
			PrefsUtils.putInt(VCardActivity.this, NEW_PN_COUPON_NUM, newPnCouponNum);
		}
	}

	/**
	 * A login or user-info change rebuilds the header; a tip reset clears the cached coupons and
	 * every tip flag, so the coupon row falls into its no-tip branch on redraw.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "loginStatusChanged") || TextUtils.equals("updateUserInfo", intent.getAction())) {
				configPageByLoginCondition();
				adapter.notifyDataSetChanged();
			} else if (TextUtils.equals(intent.getAction(), UPDATE_ADAPTER)) {
				if (null != cardList)
					cardList = null;
				isEndTime = false;
				isSaveShop = false;
				isSaveCard = false;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Registered with LocalBroadcastManager for the three actions RefreshReceiver handles, so only
	 * in-app broadcasts arrive; onDestroy unregisters it.
	 */
	private void registerReceiver() {
		mReceiver = new RefreshReceiver();
		LocalBroadcastManager manger = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginStatusChanged");
		filter.addAction("updateUserInfo");
		filter.addAction(UPDATE_ADAPTER);
		manger.registerReceiver(mReceiver, filter);
	}

	/** 改变马华卡信息提示状态 */
	public static final String UPDATE_ADAPTER = "update_adapter_tips";

	/**
	 * Invalidating rather than only notifying a change makes the list redraw every row, so row 0
	 * runs its tip check with isEndTime true.
	 */
	private void setViewTip() {
		isEndTime = true;
		adapter.notifyDataSetInvalidated();
	}
}
