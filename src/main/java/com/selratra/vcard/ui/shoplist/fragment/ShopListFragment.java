/*
 * Shows one tag's shops in a pull-to-refresh list whose header row holds banner images; tapping a
 * shop row opens its detail page and tapping a banner opens its web page. newInstance stores the
 * tag id in the fragment arguments. onCreateView builds the list, header and adapter, hands them
 * to a ShopPageLoader with the tag id as a request parameter, and starts the first load. When page
 * 1 arrives, its banners replace the header's images. search swaps this fragment for a
 * SearchResultFragment in the same container under the same fragment tag.
 */
package com.selratra.vcard.ui.shoplist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.ShopListAdapter;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.shopDetail.NewShopDetailActivity;
import com.selratra.vcard.ui.shoplist.ShopPageLoader;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.ui.shoplist.data.BannerInfo;
import com.selratra.vcard.ui.shoplist.data.ShopListEntity;

import java.util.List;

/**
 * 首页一个标签的店铺列表，列表头为城市的轮播图（点开其网页）。在搜索页中它是搜索前的列表，搜索时换成
 * SearchResultFragment
 */
public class ShopListFragment extends Fragment {

    /**
     * The same key names both the fragment argument and the loader's request parameter.
     */
    private static final String TAG_ID = "tagId";
    /**
     * Set in onCreateView and refilled by showBanners each time page 1 loads.
     */
    private LinearLayout bannerLayout;

    /**
     * 点一行打开该店铺（新版详情）；搜索结果页也用它。轮播图的列表头不是店铺
     */
    static final AdapterView.OnItemClickListener OPEN_SHOP = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the header rows too, so the item is looked up through the list
            // itself; a header row gives no ShopListItem and is ignored.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof ShopListItem) {
                NewShopDetailActivity.start(parent.getContext(), ((ShopListItem) item).getShopId());
            }
        }
    };

    public static ShopListFragment newInstance() {
        // Tag id 0 is used when no tag is given.
        return newInstance(0);
    }

    public static ShopListFragment newInstance(int tagId) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_ID, tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.refresh_list);
        // The list is passed as parent only for layout params; addHeaderView attaches the header.
        View header = inflater.inflate(R.layout.header_shop_banner, listView.getRefreshableView(), false);
        bannerLayout = (LinearLayout) header.findViewById(R.id.lly_banner);
        // The header is added before setAdapter, because older platform versions reject headers
        // added after an adapter is set.
        listView.getRefreshableView().addHeaderView(header);
        ShopListAdapter adapter = new ShopListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(OPEN_SHOP);
        ShopPageLoader loader = new ShopPageLoader(getActivity(), listView, adapter) {
            @Override
            protected void onPageLoaded(int page, ShopListEntity data) {
                // Only page 1 refreshes the banners; a response that arrives after the fragment is
                // detached is skipped, since showBanners needs the host's inflater.
                if (page == 1 && isAdded()) {
                    showBanners(data.getLoopBannerList());
                }
            }
        };
        // The tag id is sent with every page request this loader makes.
        loader.params.put(TAG_ID, getArguments().getInt(TAG_ID));
        loader.setEmptyText(-1, R.string.no_match_shop_found);
        // Loads page 1, whose onPageLoaded then fills the banner header.
        loader.reload();
        return view;
    }

    private void showBanners(List<BannerInfo> banners) {
        // Old images are cleared first so a refresh does not stack duplicates; a null list leaves
        // the header empty.
        bannerLayout.removeAllViews();
        if (banners == null) {
            return;
        }
        for (final BannerInfo banner : banners) {
            ImageView imageView = (ImageView) getLayoutInflater(null).inflate(R.layout.item_shop_banner, bannerLayout, false);
            ImageLoader.getInstance().displayImage(banner.getImageUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanner(banner);
                }
            });
            bannerLayout.addView(imageView);
        }
    }

    private void openBanner(BannerInfo banner) {
        // Nothing opens when the banner has no page URL, or when it needs login and the user is
        // not logged in.
        if (TextUtils.isEmpty(banner.getH5Url()) || (banner.getNeedLogin() && !VCardAppcation.checkLogin())) {
            return;
        }
        WebViewActivityNew.start(getActivity(), banner.getH5Url(), banner.getShareInfo());
    }

    /**
     * 按关键字搜索：换成搜索结果页（同一个 tag，搜索页据此找到它）；空关键字不搜索
     */
    public void search(String keyword) {
        // Whitespace-only input counts as empty: "  " trims to "", so only the toast shows.
        if (TextUtils.isEmpty(keyword.trim())) {
            Toast.makeText(getActivity(), R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces inside this fragment's own container and reuses its tag, so the result fragment
        // can be found under the same tag.
        getFragmentManager().beginTransaction()
                .replace(getId(), SearchResultFragment.newInstance(keyword.trim()), getTag())
                .commit();
    }
}
