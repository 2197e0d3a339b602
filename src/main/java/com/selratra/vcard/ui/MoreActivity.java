/*
 * Shows the "more" screen: a list of menu rows for trade records, card rules, version check and
 * app sharing, plus pay-password, login-password and logout rows when the user is logged in.
 * setAdapterUpdate builds menuList in a fixed order and binds it through CardDetailItemAdapter.
 * The click listener maps list positions back to actions, so the two must keep the same order. The
 * rows are rebuilt on each onResume, so they follow the login state and the stored new-version
 * flag. Version checks report back through onUpdateReturned, and a local "finishActivity"
 * broadcast closes the screen; both hooks are released in onDestroy.
 */
package com.selratra.vcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.UrlManager;
import com.selratra.vcard.ui.password.ModifyActivity;
import com.selratra.vcard.ui.password.ModifyLoginActivity;
import com.selratra.vcard.ui.password.ModifyPayActivity;
import com.selratra.vcard.ui.tradeRecord.NewTradeRecordActivity;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseNormalTitleActivity implements UmengUpdateListener {

	/**
	 * One menu row: a drawable resource id, a title, and an optional badge text that the adapter
	 * shows in red when it is not empty.
	 */
	class CardDetailItem {
		int icon;
		String title;
		String description;

		public CardDetailItem(int icon, String title, String description) {
			this.icon = icon;
			this.title = title;
			this.description = description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	// 个人中心列表项
	private List<CardDetailItem> menuList;

	private ListView mMoreListView;

	/* 个人中心列表项适配器 */
	private CardDetailItemAdapter adapter;

	/**
	 * Holds the logout row while it is in menuList, or null otherwise; removeLogoutItem and
	 * onResume check it to tell whether the logged-in rows are present.
	 */
	private CardDetailItem logoutItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_more);

		// Must run before the click listener is set, because this is the step that looks up
		// mMoreListView.
		setAdapterUpdate();

		mMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击个人中心列表项，事件监听器

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions follow the insertion order in setAdapterUpdate: 0 trade record, 1
				// rules, 2 version, 3 share, and only when logged in 4 pay password, 5 login
				// password, 6 logout.
				switch (position) {
				case 0:
					getTradeIntent();
					break;
				case 1:
					vCardRule();
					break;
				case 2:
					checkUpdate();// 版本升级
					break;
				case 3:
					shareApp();
					break;
				case 4:
					// Uses the same flag setPwdAndLogin used to pick the row text: with a pay
					// password already set the user goes to change it, otherwise to set one.
					if (VCardAppcation.getLoginEntity() != null && VCardAppcation.getLoginEntity().isHasPayPsw()) {
						goToAlterPayPassWord();
					} else {
						settingPay();
					}
					break;
				case 5:
					if (VCardAppcation.getLoginEntity() != null && VCardAppcation.getLoginEntity().isHasLoginPsw()) {
						goToAlterLoginPassWord();
					} else {
						settingLogin();
					}
					break;
				case 6:
					doLogout();
					break;
				default:
					break;
				}
			}
		});

		// Registered once per creation and unregistered in onDestroy.
		registerReceiver();

	}
	
	/**设置支付密码*/
	private void settingPay(){
		Intent intent = new Intent(this, SettingPasswordActivity.class);
		startActivity(intent);
	}
	/** 设置登录密码*/
	private void settingLogin(){
		Intent intent = new Intent(this, SettingLoginPasswordActivity.class);
		startActivity(intent);
	}

	
	/**修改支付密码*/
	private void goToAlterPayPassWord() {
		if (VCardAppcation.isLogin()) {
			Intent intent = new Intent(this, ModifyPayActivity.class);
			startActivity(intent);
		} else {
			/* 用户未登录去登录界面 */
			goToShortCutsLogin();
		}
	}
	/** 修改登录密码*/
	private void goToAlterLoginPassWord() {
		if (VCardAppcation.isLogin()) {
			Intent intent = new Intent(this, ModifyLoginActivity.class);
			startActivity(intent);
		} else {
			/* 用户未登录去登录界面 */
			goToShortCutsLogin();
		}
	}
	
	/** 更新个人中心列表项 */
	private void setAdapterUpdate() {

		// Starts a new list on each call, so calls from onCreate, onResume and after logout
		// replace the rows rather than append; a new adapter is bound to the list view each time
		// as well.
		menuList = new ArrayList<CardDetailItem>();

		menuList.add(new CardDetailItem(R.drawable.trade_record_icon, getString(R.string.trade_record), null));
		menuList.add(new CardDetailItem(R.drawable.rule_icons, getString(R.string.card_rule), null));
		// Added third so it lands at position 2, matching the version-check case in the click
		// listener.
		addUpdateItem();
		menuList.add(new CardDetailItem(R.drawable.more_share_app, getString(R.string.share_app), null));

		addLogoutItem();

		adapter = new CardDetailItemAdapter(menuList);

		mMoreListView = (ListView) findViewById(R.id.more_list_view);

		mMoreListView.setAdapter(adapter);

	}

	/**
	 * Adds the rows at positions 4 and 5; each reads "change" or "set" depending on whether the
	 * login entity reports that password exists, and a null login entity gives the "set" variants.
	 */
	private void setPwdAndLogin() {
		if (VCardAppcation.getLoginEntity() != null && VCardAppcation.getLoginEntity().isHasPayPsw()) {
			menuList.add(new CardDetailItem(R.drawable.changepw, getString(R.string.alter_setting_pay_psw), null));
		} else {
			menuList.add(new CardDetailItem(R.drawable.changepw, getString(R.string.setting_pay_psw), null));
		}
		if (VCardAppcation.getLoginEntity() != null && VCardAppcation.getLoginEntity().isHasLoginPsw()) {
			menuList.add(new CardDetailItem(R.drawable.changepw, getString(R.string.alter_setting_login_psw), null));
		} else {
			menuList.add(new CardDetailItem(R.drawable.changepw, getString(R.string.setting_login_psw), null));
		}
	}

	private void getTradeIntent() {
		if (VCardAppcation.isLogin()) {
			Intent intent = new Intent(this, NewTradeRecordActivity.class);
			startActivity(intent);
		} else {
			/* 用户未登录去登录界面 */
			goToShortCutsLogin();

		}

	}

	private void goToShortCutsLogin() {
		Intent intent = new Intent(this, ShortCutsLoginActivity.class);
		startActivity(intent);
	}

	/** 添加版本提示 */
	private void addUpdateItem() {
		// The stored newVersionAvailable flag, false when absent, decides whether the version row
		// carries the red "new" badge.
		if (PrefsUtils.getBoolean(MoreActivity.this, "newVersionAvailable",
				false))// 判断版本是否更新
			menuList.add(new CardDetailItem(R.drawable.refresh, getString(R.string.version_upgrade), "new"));
		else
			menuList.add(new CardDetailItem(R.drawable.refresh, getString(R.string.version_upgrade), null));

	}

	private void addLogoutItem() {
		// Logged-out users get no password or logout rows, so the list stops at four entries.
		if (VCardAppcation.isLogin()) {
			setPwdAndLogin();
			
			logoutItem = new CardDetailItem(R.drawable.exit, getString(R.string.exit), null);
			menuList.add(logoutItem);
		}
	}

	/** 前往修改密码界面 */
	private void goToModifyActivity() {
		if (VCardAppcation.isLogin()) {
			Intent intent = new Intent(this, ModifyActivity.class);
			startActivity(intent);
		} else {
			/* 用户未登录去登录界面 */
			goToShortCutsLogin();
		}
	}

	/**
	 * {@link BaseNormalTitleActivity}
	 */
	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.more);
	}

	/**
	 * umeng版本更新
	 */
	@Override
	public void onUpdateReturned(int updateStatus,
			UpdateResponse updateResponse) {
		// Only status 0 and 1 are acted on; any other status is ignored.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(this, updateResponse);
			break;
		case 1: // has no update
			Toast.makeText(this, R.string.app_update_hint, Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		setAdapterUpdate();

		// Adds the logged-in rows only if they are absent, then tells the adapter to redraw.
		if (VCardAppcation.isLogin() && logoutItem == null) {
			addLogoutItem();

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listener set in checkUpdate, so the update agent no longer reports to this
		// activity.
		UmengUpdateAgent.setUpdateListener(null);
		unregisterReceiver();
	}

	/**
	 * Caches the three child views of a row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
	}

	class CardDetailItemAdapter extends BaseAdapter {

		/**
		 * This is the same list object the activity passes in, so changes made to menuList show
		 * after notifyDataSetChanged.
		 */
		private List<CardDetailItem> mList;

		private LayoutInflater inflater;

		public CardDetailItemAdapter(List<CardDetailItem> list) {
			mList = list;
			inflater = LayoutInflater.from(MoreActivity.this);
		}

		/**
		 * Sets the badge on the row at index 1 and redraws the list.
		 */
		public void setDescription(String description) {
			mList.get(1).setDescription(description);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CardDetailItem item = mList.get(position);

			ViewHolder holder;
			// Inflates a row only when no recycled view is offered; otherwise it reuses the holder
			// stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.vcard_list_item, null);

				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.description = (TextView) convertView
						.findViewById(R.id.card_pts);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setImageResource(item.icon);
			holder.title.setText(item.title);
			// Visibility is set in both branches because a recycled row may still show the badge
			// of the item it held before.
			if (!TextUtils.isEmpty(item.description)) {
				holder.description.setText(item.description);
				holder.description.setTextColor(Color.RED);
				holder.description.setVisibility(View.VISIBLE);
			} else {
				holder.description.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/** VCard规则页面 */
	private void vCardRule() {
		Intent intent = new Intent(this, VCardRuleActivity.class);
		startActivity(intent);
	}
	
	/** 分享App */
	private void shareApp() {
		String shareTitle = getResources().getString(R.string.app_share_title);
		String shareContentString = getResources().getString(R.string.app_share_content);
		
		// The share window gets a title, text, icon and the app share URL, and is shown anchored
		// to the bottom of the whole window.
		SocialShareWindow socialWindow = new SocialShareWindow(MoreActivity.this, shareTitle, shareContentString, R.drawable.share_icon, 
				UrlManager.APP_SHARE_URL);
		
		socialWindow.setTitleId(R.string.share_app);
		socialWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

	}

	/** umeng版本检测 */
	private void checkUpdate() {
		// Auto popup is turned off so the result goes to onUpdateReturned, which chooses between
		// the update dialog and the up-to-date toast.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(this);
		UmengUpdateAgent.update(this);
	}

	/** 注销 */
	private void doLogout() {
		new HintDialogBuilder(MoreActivity.this)
				.setButton(R.string.confirm, R.string.cancel)
				.setMessage(R.string.logout_confirm)
				.setDialogListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button logs out; cancel just closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							/*注销以后，刷新界面的标志位都变为false*/
							PrefsUtils.putBoolean(MoreActivity.this, "save_card_tips", false);
							PrefsUtils.putBoolean(MoreActivity.this, "save_old_card_tips", false);
							// After the two tip flags are reset, this tells screens listening for
							// update_adapter_tips to refresh.
							LocalBroadcastManager.getInstance(MoreActivity.this).sendBroadcast(new Intent("update_adapter_tips"));
									
							// The session is cleared before the rows are rebuilt, so
							// setAdapterUpdate sees a logged-out state and leaves out the
							// logged-in rows.
							VCardAppcation.getApplication().logout();
							removeLogoutItem();
							ToastUtils.showCenterToast(MoreActivity.this, "注销成功", 0);
							setAdapterUpdate();
							finish();
						}
					}
				}).show();
	}

	private void removeLogoutItem() {
		// Does nothing when the row is already gone, so repeated calls have no effect.
		if (logoutItem != null) {
			menuList.remove(logoutItem);
			logoutItem = null;
			adapter.notifyDataSetChanged();
		}
	}

	private FinishReceiver mReceiver;

	private void registerReceiver() {
		// Reuses an existing receiver; the filter listens only for the local finishActivity
		// action.
		if (mReceiver == null) {
			mReceiver = new FinishReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				filter);
	}

	private void unregisterReceiver() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Closes this screen when finishActivity is sent through LocalBroadcastManager.
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}
}
