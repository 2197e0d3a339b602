/*
 * Shows shop search results in a pull-to-refresh list backed by a ShopPageLoader. The keyword from
 * the arguments goes into the loader's params before the first reload. refreshSearch later
 * overwrites that same key and reloads, while city and location still come from ShopPageLoader.
 * Row taps open shops through ShopListFragment's shared OPEN_SHOP listener.
 */
package com.selratra.vcard.ui.shoplist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ShopListAdapter;
import com.selratra.vcard.ui.shoplist.ShopPageLoader;

/**
 * 搜索结果：当前城市中名称或介绍含关键字的店铺
 */
public class SearchResultFragment extends Fragment {

    private static final String KEYWORD = "keyword";
    /**
     * Created in onCreateView; refreshSearch uses it, so it must only be called after the view
     * exists.
     */
    private ShopPageLoader loader;

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.refresh_list);
        ShopListAdapter adapter = new ShopListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(ShopListFragment.OPEN_SHOP);
        loader = new ShopPageLoader(getActivity(), listView, adapter);
        // Shows the no-match message when a search returns no shops.
        loader.setEmptyText(-1, R.string.no_match_shop_found);
        loader.params.put(KEYWORD, getArguments().getString(KEYWORD));
        loader.reload();
        return view;
    }

    /**
     * 换一个关键字重新搜索；空关键字不搜索
     */
    public void refreshSearch(String keyword) {
        // keyword must be non-null. Whitespace-only input such as "  " trims to empty, so it only
        // shows a toast and leaves the previous results in place.
        if (TextUtils.isEmpty(keyword.trim())) {
            Toast.makeText(getActivity(), R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed word is stored, so " tea " searches for "tea".
        loader.params.put(KEYWORD, keyword.trim());
        loader.reload();
    }
}
