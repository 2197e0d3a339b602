/*
 * Lists the user's consumption trades in pages of 30 fetched from /user/cardTrades, with
 * pull-to-refresh and load-more on a TradeRefreshListView. Each server response replaces entity
 * and goes through setDataToAdapter, which appends to or resets the accumulated item list and
 * money map, updates the adapter and calls show. page, isRefresh and isHeaderRefresh are shared by
 * onCreate, onRefresh and onLoadMore and decide which page comes next and whether old rows are
 * dropped. Tapping a normal row opens TradeRecordResultActivity with that item, and the title menu
 * opens the recharge list.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.TradesEntity;
import com.selratra.vcard.http.data.TradesItem;
import com.selratra.vcard.http.data.TradesRequest;
import com.selratra.vcard.http.data.TradesResponse;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NewTradeRecordActivity extends BaseActivity implements TradeRefreshListView.IXListViewListener{
	/**
	 * Intent extra key under which the tapped TradesItem is passed to TradeRecordResultActivity.
	 */
	public static final String IS_RESULT_RECORD_INFO = "record_info";
	
	TradeRecordDetailAdapter adapter;
	private ArrayList<TradesItem> list;
	 
	TradeRefreshListView listView;
	/**
	 * Next page to request; it is incremented after each request, so after onCreate it already
	 * holds 2.
	 */
	private int page=1;
	
	TradesEntity entity;
	/**
	 * Money entries from the server, merged across pages and handed to the adapter together with
	 * the list.
	 */
	Map<String,String> map;
	
	LinearLayout lly_empty;
	TextView tv_empty;
	
	/**
	 * True while results come from load-more, so show keeps the scroll position instead of setting
	 * the adapter again.
	 */
	boolean isRefresh=false;
	/**
	 * Set by pull-to-refresh; while true every response replaces the list and map instead of
	 * appending, and only the next load-more clears it.
	 */
	boolean isHeaderRefresh=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_record_new);
		
		init();
		// Requests page 1 and leaves page at 2 for the first load-more.
		getDataFromServer(page++);
	}
	
	
	/**
	 * hasPage is the page number sent; the result arrives in onResponse, which stores it in entity
	 * and renders it.
	 */
	public void getDataFromServer(int hasPage) {
		TradesRequest request = new TradesRequest();
		request.setPageSize(30);
		request.setTradeType("CONSUME");
		request.setPage(hasPage);
		mHttpUtils.performRequest(new VCardVolleyRequest<TradesResponse>(this, "/user/cardTrades", request,
					R.string.loading) {
			@Override
			public void onResponse(TradesResponse response) {
				entity=response.getData();
				setDataToAdapter();
			
			}
		});
	}
	
	private void setDataToAdapter() {
		// Rows are shown only when a response arrived with at least one item; otherwise the empty
		// view replaces the list.
		if (entity != null&&(entity==null||entity.getList().size()>=1)) {
			lly_empty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (list != null) {
				if(isHeaderRefresh){
					list.clear();
				}
				list.addAll(entity.getList());
			} else {
				list = entity.getList();
			}
			
			// Keys already present keep their first value, so later pages only add new keys; after
			// a header refresh the map is first replaced by the new response's map.
			if(map!=null){
				if(isHeaderRefresh){
					map.clear();
					map=entity.getMoneyList();
				}
				Set<Map.Entry<String, String>> mset=entity.getMoneyList().entrySet();
				Iterator<Map.Entry<String, String>> mIterator=mset.iterator();
				while (mIterator.hasNext()) {
					Map.Entry<String, String> mentity=mIterator.next();
					String mKey=mentity.getKey().toString();
					String mValue=mentity.getValue().toString();
					
					for (int i = 0; i < mset.size(); i++) {
						if(!map.containsKey(mKey)){
							map.put(mKey,mValue);
						}
					}
					
				}
			}else{
				map=new HashMap<String,String>();
				map=entity.getMoneyList();
			}
			
			if (adapter == null) {
				// Section data is rebuilt from the whole accumulated list on every response.
				adapter = new TradeRecordDetailAdapter(TradeSectionEntity.getData(list),map, this);
			} else {
				adapter.updateView(TradeSectionEntity.getData(list),map);
			}
			show();
			// Passes the server's has-next flag to the list view after each page.
			listView.setLoadHide(entity.getHasNext());
		}else{
			lly_empty.setVisibility(View.VISIBLE);
			tv_empty.setText("暂无交易记录");
			listView.setVisibility(View.GONE);
		}
	}

	public void init(){
	    lly_empty = (LinearLayout)findViewById(R.id.lly_empty);
	    tv_empty = (TextView)findViewById(R.id.tv_empty);
	    listView = (TradeRefreshListView) findViewById(R.id.list);
	    listView.setPullLoadEnable(true);
	    listView.setXListViewListener(this);
	}
	
	public void show(){
		// On load-more the existing adapter already holds the new rows, so the list is
		// repositioned from the last visible index and the visible count: last index 40 with 10
		// visible rows selects 31. Otherwise setting the adapter shows the list from the top.
		if(isRefresh){
			//加载下一页做处理，不然页面会返回顶部
			listView.setSelection(listView.getVisibleLastIndex() - listView.getVisibleItemCounts() + 1);
			
		}else{
			listView.setAdapter(adapter);
		}
		// Position 0 is the header, so list position 5 maps to adapter item 4.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
				int position, long arg3) {
				// 跳过头部，仅普通条目（type 为 0）可点击
				if(position>0&&NewTradeRecordActivity.this.adapter.getItem(position-1).type==0){
					TradeSectionEntity entity=NewTradeRecordActivity.this.adapter.getItem(position-1);
					goToResultShow(entity.getTradesItem());
				}
			}
		});
	}
	
	
	private void goToResultShow(TradesItem tradesItem){
		Intent intent=new Intent(this,TradeRecordResultActivity.class);
		intent.putExtra(IS_RESULT_RECORD_INFO,tradesItem);
		startActivity(intent);
	}
	
	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_super_invite_title, null, false);
		titleView.setBackRes(R.drawable.back_white);
		titleView.setTitleText(R.string.trade_record);
        TextView menuView = (TextView) titleView.findViewById(R.id.menu);
        menuView.setText(R.string.trade_recharge_record);
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			
			@Override
			public void onBackClick() {
				onBackPressed();
			}

			@Override
			public void onMenuClick() {
			    goToRechargeActivity();
			}
		});
		return titleView;
	}
	
	public void goToRechargeActivity(){
	    startActivity(new Intent(this,TradeRechargeActivity.class));
	 
	}

	@Override
	public void onRefresh() {
		 // Ends the pull and load-more indicators at once, then reloads page 1 with
		 // isHeaderRefresh set so the response drops the old rows.
		 listView.setRefreshTime("");
		 listView.stopRefresh();
		 listView.stopLoadMore();
		 isHeaderRefresh=true;
		 isRefresh=false;
		page=1;
		getDataFromServer(page);
	}

	@Override
	public void onLoadMore() {
		// After a refresh page is still 1, so it is forced to 2: page 2 is requested and page
		// becomes 3. Nothing is requested before the first response or when the server reports no
		// next page.
		if (entity != null&&entity.getHasNext()) {
			isRefresh=true;
			if (isHeaderRefresh) {
				page=2;
				isHeaderRefresh=false;
			}
			getDataFromServer(page++);
		}
	}
	
}
