/*
 * Loads pages of shops from /home/shopList into a pull-to-refresh list through PagedListLoader.
 * Each load adds city (from ShopListHelper), current location, page and page size to the shared
 * params map, on top of any filters callers put there. Those filters therefore persist across
 * pages until they are replaced. On a response it first hands the whole page to onPageLoaded, then
 * passes the shop list and has-next flag to onLoaded. finish, whatever its isSuccess flag, also
 * ends the pull-to-refresh animation.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.shoplist.data.ShopListEntity;
import com.selratra.vcard.utils.PagedListLoader;
import com.selratra.vcard.utils.RequestSender;

import java.util.HashMap;

/**
 * 首页的店铺分页列表（/home/shopList）：城市、位置与页码由这里填入，其余条件（tagId、keyword、分类、商圈、排序）
 * 放在 params 中
 */
public class ShopPageLoader extends PagedListLoader<ShopListItem> {

    /**
     * Ten shops per request, sent as pageSize.
     */
    static final int PAGE_SIZE = 10;
    /**
     * Public and kept between loads, so a key set once, such as keyword or tagId, is resent on
     * every later page until it is overwritten or removed.
     */
    public final HashMap<String, Object> params = new HashMap<String, Object>();

    public ShopPageLoader(Context context, PullToRefreshListView listView, BaseListAdapter<ShopListItem> adapter) {
        super(context, listView, adapter);
    }

    @Override
    protected void load(final int page) {
        params.put("city", ShopListHelper.getCity(context));
        params.put("latitude", BaseActivity.getCurrentLocation().getLatitude());
        params.put("longitude", BaseActivity.getCurrentLocation().getLongitude());
        // The callback captures page, so the results are tied to the page number this call
        // requested.
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);
        RequestSender.send(new VCardVolleyRequest<CommonResponse<ShopListEntity>>(context, "/home/shopList", params) {
            @Override
            public void onResponse(CommonResponse<ShopListEntity> response) {
                ShopListEntity data = response.getData();
                onPageLoaded(page, data);
                // onPageLoaded runs before onLoaded, so subclasses see the full entity before the
                // rows reach the adapter.
                onLoaded(page, data.getShopList(), data.isHasNext());
            }

            @Override
            public void finish(boolean isSuccess) {
                super.finish(isSuccess);
                // Runs for both outcomes and stops the pull-to-refresh indicator once the request
                // ends.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 一页数据到达（轮播图等随第一页返回）
     */
    protected void onPageLoaded(int page, ShopListEntity data) {
    }
}
