package com.selratra.vcard.ui.shops;


import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.MainTabActivity;


import java.util.ArrayList;
import java.util.List;

/** Starts the home tab and the screens it opens, and reads the shops a list shows. */
abstract class ShopsTestBase extends AppTestBase {

    /** The home tab (ShopListActivity) of the launcher, with its first list page loaded. */
    protected Activity home() {
        MainTabActivity main = launcher();
        Activity home = main.getLocalActivityManager().getActivity("home");
        waitFor(() -> !shopIds(home.findViewById(R.id.refresh_list)).isEmpty());
        return home;
    }

    /** The ids of the shops a (pull to refresh) list shows, in order. */
    protected static List<String> shopIds(Object view) {
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView()
                : (ListView) view;
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ShopListItem) ids.add(((ShopListItem) adapter.getItem(i)).getShopId());
        }
        return ids;
    }

    protected static List<String> shopIds(Activity activity) {
        return shopIds(activity.findViewById(android.R.id.list));
    }
}
