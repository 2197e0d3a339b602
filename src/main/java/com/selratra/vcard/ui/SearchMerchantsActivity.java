/*
 * Runs the merchant search screen, which first shows past search strings and then paged merchant
 * results. The history is a JSON string array kept in preferences under "historyRecord". It is
 * shown in list_view_history with a header row and a footer whose clear link wipes it, and tapping
 * an entry hands its text to setSearchOnClick. Searches post the key and page to
 * "/searchMerchants" and pass each reply to loadMore. Tapping a result opens
 * MerchantBranchesListActivity. A static handler hides the history list on message 1102, which is
 * why the list view is kept in a static field.
 */
package com.selratra.vcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseSearchActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.MerchantsListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.follow.FollowedContent;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.http.data.follow.SearchMerchantsRequest;
import com.selratra.vcard.utils.JsonUtils;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SearchMerchantsActivity extends BaseSearchActivity {
    /**
     * Shows the history strings in list_view_history; it is a different adapter from the result
     * list set through setListAdapter.
     */
    searchAdapter adapter;
    /**
     * Parsed history, rewritten by each getListHistoryRecords call and read by the item click
     * listener to map a row back to its text.
     */
    ArrayList<String> list;
    TextView clear_history_tx;
    /**
     * Static so the static handler below can reach it; it holds whichever instance ran onCreate
     * last until onDestroy clears it.
     */
    public static ListView list_view_history;
    LinearLayout llyout_header;
    LinearLayout llyout_footer;
    /**
     * Both extras are only forwarded unchanged to MerchantBranchesListActivity when a result is
     * tapped.
     */
    String pageUrl;
    boolean isNeedLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        pageUrl = getIntent().getStringExtra("url_list_item");
        isNeedLogin = getIntent().getBooleanExtra("is_need_login", false);
        llyout_header = (LinearLayout) LayoutInflater.from(SearchMerchantsActivity.this).inflate(R.layout.history_header_item, null);
        llyout_footer = (LinearLayout) LayoutInflater.from(SearchMerchantsActivity.this).inflate(R.layout.listview_item_foot, null);
        clear_history_tx = (TextView) llyout_footer.findViewById(R.id.clear_history_tx);
        list_view_history = (ListView) findViewById(R.id.list_view_search);
        llyout_footer = (LinearLayout) LayoutInflater.from(SearchMerchantsActivity.this).inflate(R.layout.listview_item_foot, null);
        clear_history_tx = (TextView) llyout_footer.findViewById(R.id.clear_history_tx);
        // Passing false makes the header and footer unselectable, and the header takes list
        // position 0, so history rows start at position 1.
        list_view_history.addHeaderView(llyout_header, null, false);
        list_view_history.addFooterView(llyout_footer, null, false);
        // Fills the list field as a side effect, which the check and adapter below read.
        getListHistoryRecords();
        // The footer holding the clear link shows only when there is at least one stored entry.
        if (list == null || list.size() == 0) {
            llyout_footer.setVisibility(View.GONE);
        }
        adapter = new searchAdapter(SearchMerchantsActivity.this, list);
        list_view_history.setAdapter(adapter);
        clear_history_tx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stores an empty string as the history, then rereads it so the list field and a
                // new adapter both reflect the cleared state.
                PrefsUtils.putString(SearchMerchantsActivity.this, "historyRecord", "");
                list_view_history.setAdapter(new searchAdapter(SearchMerchantsActivity.this, getListHistoryRecords()));
                adapter.notifyDataSetChanged();
                llyout_footer.setVisibility(View.GONE);
                ToastUtils.showCenterToast(SearchMerchantsActivity.this, "清除成功", 0);
            }
        });
        list_view_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a list position to a history index by skipping the header, e.g.
                // position 3 reads list.get(2).
                if (position > 0) {
                    String list_tx = list.get(position - 1).toString();
                    setSearchOnClick(list_tx);
                }
            }
        });
        // Search results go to the base class's paging list; the empty view shows the
        // no_match_merchants string when a search returns nothing.
        setListAdapter(new MerchantsListAdapter(this));
        setEmptyView(-1, R.string.no_match_merchants);
    }

    /**
     * Parses the stored JSON through a TypeToken so the generic ArrayList<String> type reaches the
     * parser, and both stores and returns the result.
     */
    private ArrayList<String> getListHistoryRecords() {
        String str = PrefsUtils.getString(this, "historyRecord", "");
        TypeToken<ArrayList<String>> type = new TypeToken<ArrayList<String>>() {
        };
        list = JsonUtils.fromJson(str, type);
        return list;
    }

    @Override
    public void sendRequest(boolean isFirst) {
        SearchMerchantsRequest params = new SearchMerchantsRequest();
        params.setKey(getSearchText());
        // Sends the current page and then increments it, so repeated calls request consecutive
        // pages.
        params.setPage(page++);
        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<FollowedContent>>(
                this, "/searchMerchants", params) {
            @Override
            public void onResponse(CommonResponse<FollowedContent> commonResponse) {
                animUtil.stopAnim();
                // The reply's hasNext flag and item list go to loadMore, which decides whether
                // further pages are fetched.
                FollowedContent entity = commonResponse.getData();
                loadMore(entity.isHasNext(), entity.getList());
            }
        });
    }

    @Override
    protected void onListItemClick(View view, int position, long id) {
        // Resolves the position through whatever adapter the paging list holds; a null item opens
        // nothing.
        ListAdapter adapter = getPagingListView().getAdapter();
        FollowedListItem item = (FollowedListItem) adapter.getItem(position);
        if (item != null) {
            // The next screen gets the forwarded url and login flag plus the tapped merchant's
            // category and partner id.
            Intent intent = new Intent(this, MerchantBranchesListActivity.class);
            intent.putExtra("url_list_item", pageUrl);
            intent.putExtra("is_need_login", isNeedLogin);
            intent.putExtra("get_category", item.getCategory());
            intent.putExtra("partnerIdKey", item.getPartnerId());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity's own view, so
        // another instance that set it later keeps its list.
        if (list_view_history == findViewById(R.id.list_view_search)) {
            list_view_history = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getCustomSearchHint() {
        return getResources().getString(R.string.merchants_search_hint);
    }

    class searchAdapter extends BaseAdapter {
        ArrayList<String> list = new ArrayList<String>();
        Context context;

        public searchAdapter(Context mContext, ArrayList<String> list) {
            this.list = list;
            this.context = mContext;
        }

        @Override
        public int getCount() {
            // A null list counts as empty so the adapter can be built before any history exists.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: a row is inflated once and its TextView cached in the tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.search_listview_item, null);
                holder = new ViewHolder();
                holder.search_history_tx = (TextView) convertView
                        .findViewById(R.id.history_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null) {
                holder.search_history_tx
                        .setText(list.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            TextView search_history_tx;
        }
    }

    /**
     * Message 1102 hides the history list when an activity has registered one; any other what
     * value is ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // hides the search history list
                case 1102:
                    if (list_view_history != null) {
                        list_view_history.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

}
