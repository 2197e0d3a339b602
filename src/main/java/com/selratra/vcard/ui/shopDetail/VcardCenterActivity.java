/*
 * Shows the card center: the balance passed in by the caller, entries to the exchange, recharge
 * and rules pages, and one month's balance records loaded 20 per page. The list has two header
 * views, the balance block and a month row, and a pinned copy of the month row is toggled by the
 * scroll listener. onCreate loads page 1 of the current month, and pulling from the list's end
 * goes through BalanceRefreshListener. A successful recharge refreshes the balance and reloads the
 * month from page 1. Tapping either month label opens a month picker.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.BalanceListAdapter;
import com.selratra.vcard.dialog.MonthPickerDialog;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.userBalance.UserBalanceRequest;
import com.selratra.vcard.http.data.vcardCenter.VcardCenterRequest;
import com.selratra.vcard.ui.RechargeActivity;
import com.selratra.vcard.ui.bonus.BonusListActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;

public class VcardCenterActivity extends BaseActivity implements
		View.OnClickListener {

	PullToRefreshListView listView;
	View headerView;
	View itemView;
	TextView balanceText;
	LinearLayout exchangeLayout;
	LinearLayout rechargeLayout;
	LinearLayout ruleLayout;
	TextView timeText;
	TextView countText;

	RelativeLayout headerRoot;
	LinearLayout topLayout;
	TextView topTimeText;
	TextView topCountText;

	TextView noDefaultText;
	/**
	 * One-based page of the record list; a recharge reload resets it to 1.
	 */
	int pageNum = 1;
	BalanceListAdapter balanceAdapter;

	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater()
				.inflate(R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_black);
		titleView.setTitleText(R.string.vcard_center);
		titleView.setTitleClickListener(new VcardCenterTitleListener(this, this));
		return titleView;
	}

	/**
	 * The balance arrives as ready-made text and is displayed unchanged.
	 */
	public static void start(Context context, String userBalance){
		Intent intent=new Intent(context,VcardCenterActivity.class);
		intent.putExtra("user_balance", userBalance);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_center);
		// The calendar must exist before initViews, which builds the month labels from it.
		calendar = Calendar.getInstance();
		initViews();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March yields 2 and month becomes 3.
		month = calendar.get(Calendar.MONTH) + 1;
		loadBalanceList(year, month, pageNum);
	}

	public void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		topLayout = (LinearLayout) findViewById(R.id.lly_top);
		topTimeText = (TextView) findViewById(R.id.tv_time_top);
		topCountText = (TextView) findViewById(R.id.tv_count_record_top);
		headerView = getLayoutInflater().inflate(R.layout.card_center_header, null);
		headerRoot = (RelativeLayout) headerView.findViewById(R.id.rl_out);
		balanceText = (TextView) headerView.findViewById(R.id.tv_card_bill);
		exchangeLayout = (LinearLayout) headerView
				.findViewById(R.id.lly_mall_exchange);
		rechargeLayout = (LinearLayout) headerView
				.findViewById(R.id.lly_bill_recharge);
		ruleLayout = (LinearLayout) headerView.findViewById(R.id.lly_bill_rule);
		itemView = getLayoutInflater().inflate(
				R.layout.activity_card_center_item, null);
		noDefaultText = (TextView) itemView.findViewById(R.id.tv_no_default);
		timeText = (TextView) itemView.findViewById(R.id.tv_time);
		countText = (TextView) itemView.findViewById(R.id.tv_count_record);
		// The balance block is added first and the month row second, so the month row sits under
		// the balance block and scrolls with the list.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().addHeaderView(itemView);
		String balance=getIntent().getStringExtra("user_balance");
		balanceText.setText(balance);
		// String.valueOf turns a missing balance into "null", which has four characters. Only text
		// longer than five characters shrinks to size 16: "123.45" shrinks, while "99.50" does
		// not.
		if (String.valueOf(balance).length() > 5) {
			balanceText.setTextSize(16);
			balanceText.setText(balance);
		}
		// The same year and one-based month text goes on the list's month row and on its pinned
		// copy.
		String timeStr = String.format("%d年%d月",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		timeText.setText(timeStr);
		topTimeText.setText(timeStr);
		exchangeLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		ruleLayout.setOnClickListener(this);
		timeText.setOnClickListener(this);
		topTimeText.setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The pinned bar shows as soon as the month row is among the visible children and
				// hides when it is not. With no visible children it keeps its last state.
				for (int i = 0; i < visibleItemCount; i++) {
					if (view.getChildAt(i) == itemView) {
						topLayout.setVisibility(View.VISIBLE);
						break;
					} else {
						topLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		balanceAdapter = new BalanceListAdapter(this);
		listView.setAdapter(balanceAdapter);
		// Only pulling past the list's end triggers the refresh listener.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new BalanceRefreshListener(this));
	}

	/**
	 * Requests one page of 20 records for the given year and month. The month is one-based, as
	 * stored in the month field, and pageCount is the one-based page number.
	 */
	public void loadBalanceList(final int yearCal, final int monthCal,
			final int pageCount) {
		UserBalanceRequest request = new UserBalanceRequest();
		request.setYear(yearCal);
		request.setMonth(monthCal);
		request.setPageNum(pageCount);
		request.setPageSize(20);
		RequestSender
				.send(new BalanceListTask(this,
						this, "/user/getUserBalanceList", request, R.string.loading));
	}
	Calendar calendar;
	int year;
	int month;

	/**
	 * The recharge screen's request code; its RESULT_OK, set after a successful recharge, reloads.
	 */
	public static int REQUEST_RECHARGE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful recharge reloads; other results and request codes are ignored.
		if (requestCode == REQUEST_RECHARGE && resultCode == RESULT_OK) {
			requestUserBalance();
			// Paging restarts at 1 and the old rows are cleared, so the reloaded month does not
			// get appended to them.
			pageNum = 1;
			if (balanceAdapter != null) {
				balanceAdapter.removeAllItems();
			}
			loadBalanceList(year, month, pageNum);
			// Sets the "userInfo" preference flag to true after a recharge.
			PrefsUtils.putBoolean(this, "userInfo",
					true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_top:
		case R.id.tv_time:
			// The picker starts from the calendar's date and gets the zero-based Calendar.MONTH,
			// unlike the one-based month field used for requests.
			new MonthPickerDialog(VcardCenterActivity.this, 0,
					new VcardCenterDateListener(this),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.lly_mall_exchange:
			startActivity(new Intent(this, BonusListActivity.class));
			break;
		case R.id.lly_bill_recharge:
			startActivityForResult(new Intent(this, RechargeActivity.class),
					REQUEST_RECHARGE);
			break;
		case R.id.lly_bill_rule:
			// The rules page is loaded from a bundled asset file.
			WebViewActivityNew.start(VcardCenterActivity.this, "file:///android_asset/webviews/supperRules.html"
					);
			break;
		}
	}

	/**
	 * Requests the current balance for the app's stored user name; onActivityResult calls it after
	 * a recharge.
	 */
	public void requestUserBalance() {
		VcardCenterRequest request = new VcardCenterRequest();
		request.setUserName(VCardAppcation.getUserName());
		RequestSender
				.send(new UserBalanceTask(this, this, "/user/getUserBalance",
								request, R.string.loading));
	}

}
