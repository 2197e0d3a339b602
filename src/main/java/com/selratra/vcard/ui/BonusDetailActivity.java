/*
 * Shows a promoter's bonus records in a pull-to-refresh list that loads page by page from the
 * server. init reads the promoter id from the intent, attaches a BonusDetailAdapter and hands the
 * list to getData. getData builds an anonymous PagingHelper whose sendRequest posts a
 * PromoterRecordRequest for the requested page. Each response sorts that page's records by
 * operation time and passes them, with the has-next flag, to onFinishRequest; a response without
 * data is reported as a failure. The flag field limits the loading animation to the wait for the
 * first response.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BonusDetailAdapter;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.promoter.promoterRecord.BonusRecord;
import com.selratra.vcard.http.data.promoter.promoterRecord.PromoterRecordEntity;
import com.selratra.vcard.http.data.promoter.promoterRecord.PromoterRecordRequest;
import com.selratra.vcard.utils.AnimUtil;
import com.selratra.vcard.utils.PagingHelper;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.Comparator;

public class BonusDetailActivity extends  BaseActivity{

    private PagingHelper pagingHelper;
    private  PullToRefreshListView listView;
    /**
     * Cleared by the first response, so later page requests skip the loading animation.
     */
    private boolean flag=true;
    AnimUtil animUtil;

    /**
     * Promoter whose records are fetched; it is 0 when the launching intent has no "promoter_Id"
     * extra.
     */
    int promoter_id;
    /**
     * Data from the latest response, replaced on every reply.
     */
    PromoterRecordEntity recordEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_detail_listview);
        init();
    }

    private void init() {

        // The key must match the sender's extra exactly, including case; a missing extra quietly
        // gives 0.
        promoter_id=getIntent().getIntExtra("promoter_Id",0);
        listView= (PullToRefreshListView) findViewById(R.id.refresh_list);
        RelativeLayout parentlayout= (RelativeLayout) findViewById(R.id.activity_main);
        // Animation helper bound to the root layout and the list; it is started in sendRequest and
        // stopped in onResponse.
        animUtil=new AnimUtil(parentlayout,this,listView,1);
       ListAdapter adapter= new BonusDetailAdapter(BonusDetailActivity.this);
       listView.setAdapter(adapter);
        getData(listView);
    }

    private void getData (PullToRefreshListView listView){
        // The helper calls sendRequest back with the page index to load; the two false arguments
        // go to PagingHelper unchanged.
        pagingHelper=new PagingHelper(listView,false,false) {
            // Holds the call in flight so that a newer page request can cancel it first, leaving
            // only one outstanding request.
            private VCardVolleyRequest<CommonResponse<PromoterRecordEntity>> mRequest =null;
            @Override
            public void sendRequest(int pageIndex) {

                if (flag == true) {
                    animUtil.startAnim();

                }

                //设置参数
                PromoterRecordRequest request = new PromoterRecordRequest();
                request.setPageNum(pageIndex);
                request.setPromoterId(promoter_id);
                if (mRequest != null) {
                    mRequest.cancel();
                }
                    mRequest = new VCardVolleyRequest<CommonResponse<PromoterRecordEntity>>(BonusDetailActivity.this, "/user/getPromoterRecord", request) {
                    @Override
                    public void onResponse(CommonResponse<PromoterRecordEntity> response) {

                            // Stopped on every response, even one with no data, so a failed body
                            // does not leave the animation running.
                            animUtil.stopAnim();

                            flag = false;
                        recordEntity=response.getData();

                        // A reply without data is reported as a failed page with no further pages.
                        if (recordEntity!=null) {

                            // newest records first
                            Collections.sort(recordEntity.getList(), new Comparator<BonusRecord>() {

                                @Override
                                public int compare(BonusRecord lhs, BonusRecord rhs) {

                              // Later times move ahead; equal times compare as 0.
                              return rhs.getOpTime().compareTo(lhs.getOpTime());
                                }
                            });

                            // Sorting is done per response, so the order holds within a page but
                            // not across pages already shown.
                            pagingHelper.onFinishRequest(true, recordEntity.isHasNext(), recordEntity.getList());
                        } else {
                            pagingHelper.onFinishRequest(false, false, null);
                        }
                    }
                };

                mHttpUtils.performRequest(mRequest);

            }

            @Override
            public void onListItemClick(View view, int position, long id) {

            }
        };
        // Starts the first sendRequest through the helper; the empty-view text is set just after
        // this call.
        pagingHelper.refresh();

        pagingHelper.setEmptyView(-1,R.string.bonus_not_available);

    }

    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView)getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText(R.string.bonus_details);
        titleView.setTitleClickListener(new NormalTitleClickListener(BonusDetailActivity.this) {
            @Override
            public void onBackClick() {
                // Runs the base listener's back handling first, then the activity's own back
                // navigation.
                super.onBackClick();
                onBackPressed();
            }
        });
        return titleView;
    }
}
