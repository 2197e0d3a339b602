/*
 * Shows the card's consume-type trade records in a pull-to-refresh list that loads 30 records per
 * page. Tapping a row opens a detail screen, and the title's menu opens the recharge record
 * screen. Each page is requested through a ConsumeTradesTask handed to mHttpUtils. bindData then
 * reads the tradesEntity field, which nothing in this file assigns, and merges its records into
 * items and its amounts into moneyList before building or updating the adapter. The page counter
 * holds the next page to request. The isRefresh and isLoadMore flags decide whether old rows are
 * cleared and whether the list is reset or keeps its position.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.TradesEntity;
import com.selratra.vcard.http.data.TradesItem;
import com.selratra.vcard.http.data.TradesRequest;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TradeRecordActivity extends BaseActivity implements TradeRefreshListView.RefreshListener {

    private TradeRefreshListView listView;
    private TextView emptyTextView;
    private LinearLayout emptyLayout;
    TradesEntity tradesEntity;
    private ArrayList<TradesItem> items;         //要显示的数据
    TradeRecordDetailAdapter adapter;
    private Map<String,String> moneyList;
    private int page = 1;
    private boolean isLoadMore = false;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record_new);

        initViews();
        // The post-increment sends page 1 and leaves page at 2 for the first load-more.
        loadPage(page++);
    }

    /**
     * 根据页数加载数据
     */
    public void loadPage(int page){
        TradesRequest request = new TradesRequest();
        request.setPageSize(30);
        request.setTradeType("CONSUME");
        request.setPage(page);
        // Same endpoint as the recharge screen, but with trade type CONSUME.
        mHttpUtils.execute(new ConsumeTradesTask(this, this, "/user/cardTrades", request, R.string.loading));
    }

    /**
     * 绑定返回的数据
     */
    final void bindData(){
        // A null entity or an empty list shows the empty message and hides the list. The
        // previously accumulated items are kept.
        if (tradesEntity == null || tradesEntity.getList().size()<1) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTextView.setText("暂无交易记录");
            listView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The first bind keeps the response list itself. Later binds append to it, or clear it
            // first after a refresh.
            if(items!=null){
                if(isRefresh){
                    items.clear();
                }
                items.addAll(tradesEntity.getList());
            }else{
                items = tradesEntity.getList();
            }
           // After a refresh, the map is replaced by the response's map. The loop adds only ids
           // not yet present, so an existing amount for an id is never overwritten by a later
           // page.
           if (moneyList!=null){
               if (isRefresh){
                   moneyList.clear();
                    moneyList = tradesEntity.getMoneyList();
               }
               Set<Map.Entry<String,String>> entries = tradesEntity.getMoneyList().entrySet();
               for(Map.Entry<String,String> entry : entries){
                   String id = entry.getKey().toString();
                   String recordMoney = entry.getValue().toString();
                   for (int i=0;i<entries.size();i++){
                       if(!moneyList.containsKey(id)){
                           moneyList.put(id,recordMoney);
                       }
                   }
               }
           } else{
               // The new HashMap is replaced immediately, so moneyList becomes the response's own
               // map.
               moneyList = new HashMap<String,String>();
               moneyList = tradesEntity.getMoneyList();
           }

            if(adapter==null){
                // The adapter is built once. Later binds regroup all accumulated items through
                // TradeSectionEntity.getData and pass them to updateView.
                adapter = new TradeRecordDetailAdapter(TradeSectionEntity.getData(items),moneyList,this);
            }else{
                adapter.updateView(TradeSectionEntity.getData(items),moneyList);
            }
            updateAdapter();
            listView.setLoadHide(tradesEntity.getHasNext());
        }
    }

    /**
     * 初始化相关控件
     */
    public void initViews(){
        emptyLayout  = (LinearLayout) findViewById(R.id.lly_empty);
        emptyTextView = (TextView)findViewById(R.id.tv_empty);
        listView = (TradeRefreshListView) findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    public void updateAdapter() {
        // Load-more keeps the adapter and selects the first visible row, for example last index 40
        // minus 10 visible plus 1 gives 31. Any other bind calls setAdapter and returns to the
        // top.
        if(isLoadMore){
            listView.setSelection(listView.getVisibleLastIndex() - listView.getVisibleItemCounts()+1);
        }else {
            listView.setAdapter(adapter);
        }
        // A new click listener replaces the previous one on every bind.
        listView.setOnItemClickListener(new TradeItemClickListener(this));
    }

  final void openDetail(TradesItem tradesItem){
      Intent intent = new Intent(TradeRecordActivity.this,TradeRecordResultActivity.class);
      //跳转到详情页
      intent.putExtra("record_info",tradesItem);
      startActivity(intent);
  }

    @Override
    public View setupTitleBar() {
        // Uses the title layout that has a menu view, which is labelled with the recharge record
        // string.
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_super_invite_title, null, false);
        titleView.setBackRes(R.drawable.back_black);
        titleView.setTitleText(R.string.trade_record);
        TextView noticeText =(TextView)titleView.findViewById(R.id.menu);
        noticeText.setText(R.string.trade_recharge_record);
        titleView.setTitleClickListener(new TradeTitleClickListener(this,this));
        return titleView;
    }

    /**
     * Opens RechargeRecordActivity with no extras.
     */
    public void openRecharge(){
          Intent intent = new Intent(TradeRecordActivity.this,RechargeRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        isRefresh = true;
        isLoadMore = false;
        // Page stays at 1 without incrementing. onLoadMore turns it into 2 because page 1 was just
        // reloaded.
        page = 1;
        loadPage(page);
    }

    @Override
    public void onLoadMore() {
        if(tradesEntity != null){
            if(tradesEntity.getHasNext()){
                isLoadMore = true;
                if(isRefresh){
                    // Jumps to page 2 after a refresh, so this call requests 2 and leaves page at
                    // 3.
                    page = 2;
                    isRefresh = false;
                }
                loadPage(page++);
            }
        }
    }
}
