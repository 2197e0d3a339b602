/*
 * Sends a TagListRequest carrying only the city, and on success passes the returned tags straight
 * to ShopListActivityNew.setupTabs, which builds the home tabs from them.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.ui.shoplist.data.CategoryTag;
import com.selratra.vcard.ui.shoplist.data.TagListRequest;

import java.util.List;

/**
 * /home/tagList：城市的标签，建成首页的 tab
 */
public class TagListTask extends VCardVolleyRequest<CommonResponse<List<CategoryTag>>> {

    /**
     * Activity whose tabs are rebuilt from the response.
     */
    private final ShopListActivityNew activity;

    public TagListTask(Context context, ShopListActivityNew activity, String path, TagListRequest request, int dialogText) {
        super(context, path, request, dialogText);
        this.activity = activity;
    }

    @Override
    public void onResponse(CommonResponse<List<CategoryTag>> response) {
        activity.setupTabs(response.getData());
    }
}
