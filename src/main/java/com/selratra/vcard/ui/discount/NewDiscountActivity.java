/*
 * Shows two swipeable tabs of coupons: card coupons on page 0 and shop coupons on page 1. Each tab
 * is a ListView filled by its own server request and ended by a footer that switches between
 * usable and expired coupons. Tab taps, swipes and footer taps all end in getData or
 * getShopDiscountInfo(boolean), which replace the list's adapter when the response arrives. A
 * cursor image half the screen wide slides under the selected tab, and badges driven by stored
 * counts are hidden as tabs are opened. A local RESULT_SUCCESS broadcast, listened for from
 * onCreate to onDestroy, reloads the usable shop coupons.
 */
package com.selratra.vcard.ui.discount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NewDiscountAdapter;
import com.selratra.vcard.adapter.NewShopDiscountAdapter;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.dicount.CardList;
import com.selratra.vcard.http.data.dicount.CardRequest;
import com.selratra.vcard.http.data.shopDiscount.ShopDiscountRequest;
import com.selratra.vcard.ui.SettingPasswordActivity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠劵列表界面(加载卡片优惠劵和商家优惠）
 */
public class NewDiscountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Broadcast action used both as the IntentFilter action in RegisterListener and as the check
     * inside ResultSuccessReceiver.
     */
    public static final String RESULT_SUCCESS = "result_success";
    NormalTitleView titleView;                    //标题栏
    TextView no_use_discount, check_old_discount; //显示没有更多过期劵   查看过期劵文字
    TextView no_use_shop_discount, check_old_shop_discount;//显示没有更多商家过期来  查看商家过期劵文字
    private ImageView imageView;                 //游标
    ImageView img_card_no_user, img_shop, img_card, no_shop_discount_use_default;
    private ViewPager viewPager;
    private ListView discount_card_lv, discount_shop_lv; //卡片优惠劵ListView,商家优惠劵
    private List<View> views;
    private View view1, view2;
    LinearLayout foot_lv_item, shop_foot_lv_item;
    ResultSuccessReceiver resultSuccess;
    NewDiscountAdapter vCardAdapter; //新优惠劵适配器
    NewShopDiscountAdapter shopAdapter;//商家优惠劵适配器
    CardList vCard, shopList;//卡片优惠劵,商家优惠劵
    private TextView tv_card, tv_shop;
    /**
     * Width of the tab cursor in pixels, half the screen width. It is set by initImageView and
     * copied once when MyOnPageChangeListener is constructed, so it must be set before
     * initViewPager runs.
     */
    private int bmpW;
    /**
     * Copied from the intent extra shop_discount_success in initViewPager. When true, onCreate
     * opens on the shop tab instead of loading card coupons.
     */
    boolean isGetSuccess;//获取商家支付数据成功
    private int offset = 0;
    /**
     * Index of the page the cursor currently sits under; the next slide animation starts from
     * currIndex * bmpW.
     */
    private int currIndex = 0;
    private boolean isOLD = false;          // 是否查看卡过期劵
    private boolean isShopOld = false;      //是否查看商家过期劵
    /**
     * Badge counts read from the preference keys card_number and pn_card_number; a value above
     * zero shows the matching tab badge. The title bar's back button resets both stored values to
     * 0.
     */
    int card_number = 0, pn_card_number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_discount);
        // Order matters here. initImageView sets bmpW before initViewPager builds the page
        // listener that copies it, and initViewPager sets isGetSuccess, which is tested just
        // below.
        initImageView();
        initTextView();
        initViewPager();
        if (isGetSuccess) {
            img_shop.setVisibility(View.GONE);
            viewPager.setCurrentItem(1); // 跳转到商家的优惠劵
            getShopDiscountInfo();
        } else {
            getData(isOLD);
        }
        RegisterListener();
    }

    private void initTextView() {
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        img_card = (ImageView) findViewById(R.id.img_card);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        // A missing key reads as 0, which leaves the badge hidden.
        card_number = PrefsUtils.getInt(this, "card_number", 0);
        pn_card_number = PrefsUtils.getInt(this, "pn_card_number", 0);


        if (card_number > 0) {
            img_card.setVisibility(View.VISIBLE);
        } else {
            img_card.setVisibility(View.GONE);
        }
        if (pn_card_number > 0) {
            img_shop.setVisibility(View.VISIBLE);
        } else {
            img_shop.setVisibility(View.GONE);
        }
        tv_card.setOnClickListener(this);
        tv_shop.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; unRegisterListener does nothing if the
        // receiver is already null.
        unRegisterListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_card:
                viewPager.setCurrentItem(0);
                // Only the badge view is hidden here; the stored count stays as it is until the
                // title bar's back button clears it.
                if (card_number > 0&&img_card.isShown()) {
                    img_card.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_shop:
                viewPager.setCurrentItem(1);
                if (pn_card_number > 0&&img_shop.isShown()) {
                    img_shop.setVisibility(View.GONE);
                }
                break;
            // Footer taps arrive here because initViewPager sets this activity as the click
            // listener of both footer TextViews.
            case R.id.check_old_dicount: //查看当前卡过期劵或者可用劵
                setUseAndOldSwitch();
                break;
            case R.id.check_old_shop_discount: //查看商家过期劵或者可用劵
                setShopSwicth();
                break;

            default:
                break;
        }

    }


    private void setShopSwicth() {
        // The current footer text decides the direction. If it still offers expired coupons,
        // expired ones are loaded and both footer texts flip. Otherwise the list falls back to
        // usable coupons, which also resets the flag and the texts.
        if (check_old_shop_discount.getText().equals(getResources().getString(R.string.check_old_shop_discount))) {
            isShopOld = true;
            getShopDiscountInfo(isShopOld);
            no_use_shop_discount.setText(getResources().getString(R.string.no_use_shop_old_discount));
            check_old_shop_discount.setText(getResources().getString(R.string.check_shop_discount));
        } else {
            getShopDiscountInfo();
        }

    }

    //获取默认商家,可用劵
    private void getShopDiscountInfo() {
        // Resetting the flag means later page switches through setColor also reload usable
        // coupons.
        isShopOld = false;
        getShopDiscountInfo(isShopOld);
        no_use_shop_discount.setText(getResources().getString(R.string.no_use_shop_discount));
        check_old_shop_discount.setText(getResources().getString(R.string.check_old_shop_discount));
    }


    /**
     * * 获取商家优惠劵信息
     */
    public void getShopDiscountInfo(final boolean isShopOld) {
        final ShopDiscountRequest request = new ShopDiscountRequest();
        // The shop request takes an int flag: 1 asks for usable coupons and 0 for expired ones.
        // The card request in getData uses a boolean for the same choice.
        if (isShopOld) {// 查看过期劵情况下isNoUsed=0
            request.setNoUsed(0);
        } else {
            request.setNoUsed(1);
        }
        // Current latitude and longitude are sent as floats; getCurrentLocation is inherited and
        // is called once for each coordinate.
        request.setLatitude((float) getCurrentLocation().getLatitude());
        request.setLongitude((float) getCurrentLocation().getLongitude());

        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<CardList>>(this, "/user/getAllPnCardInfo", request) {
            @Override
            public void onResponse(CommonResponse<CardList> response) {
                shopList = response.getData();
                Log.d("", "-------->" + shopList);
                // A new adapter is built on each response. It carries the expired flag captured
                // when the request was made, so the list is drawn in the mode that request asked
                // for.
                shopAdapter = new NewShopDiscountAdapter(NewDiscountActivity.this, shopList, isShopOld);
                discount_shop_lv.setAdapter(shopAdapter);
                // The condition reduces to a non-null list with at least one coupon; a null list
                // or an empty coupon list shows the empty image instead. The list stays visible in
                // both branches, so its footer toggle is still shown.
                if (shopList != null && ((shopList == null || shopList.getCoupons().size() >= 1))) {
                    no_shop_discount_use_default.setVisibility(View.GONE);
                    discount_shop_lv.setVisibility(View.VISIBLE);
                } else {
                    discount_shop_lv.setVisibility(View.VISIBLE);
                    no_shop_discount_use_default.setVisibility(View.VISIBLE);
                }

            }

            // Error and operation-fail cases only run the base handling; the list keeps whatever
            // adapter it had before.
            @Override
            protected void onResponseError(VolleyError error, Context context) {
                super.onResponseError(error, context);

            }

            @Override
            protected void onResponseOperationFail(CommonResponse<CardList> response) {
                super.onResponseOperationFail(response);

            }
        });

    }


    private void setUseAndOldSwitch() {
        // Compares with the literal text set in initViewPager, so the strings in both places must
        // stay identical for the toggle to work.
        if (check_old_discount.getText().equals("查看过期劵")) {
            isOLD = true;
            getData(isOLD);
            no_use_discount.setText("没有更多过期劵");
            check_old_discount.setText("查看可用劵");
        } else {
            isOLD = false;
            getData(isOLD);
            no_use_discount.setText("没有更多可用劵了");
            check_old_discount.setText("查看过期劵");
        }

    }

    /**
     * 初始化游标图片
     */
    private void initImageView() {

        // Example: a screen 1080 pixels wide gives a cursor width and bmpW of 540, one cursor
        // width per tab for the two pages.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels; //获取屏幕分辨率宽度
        imageView = (ImageView) findViewById(R.id.cursor);
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.width = screenW / 2;//初始化图片也占屏幕的一半
        imageView.setLayoutParams(para);
        bmpW = screenW / 2; // 获取图片宽度
        Matrix matrix = new Matrix();
        // A zero translation leaves the cursor under the first tab.
        matrix.postTranslate(0, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.viewpager_discount_tab_first, null);
        img_card_no_user = (ImageView) view1.findViewById(R.id.no_discount_use_default);
        discount_card_lv = (ListView) view1.findViewById(R.id.discount_card_lv);

        // The footer is added as non-selectable, so tapping it never reaches the item click
        // listener. The toggle TextView inside it handles its own clicks.
        foot_lv_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.rule_foot_list_item, null);
        check_old_discount = (TextView) foot_lv_item.findViewById(R.id.check_old_dicount);
        no_use_discount = (TextView) foot_lv_item.findViewById(R.id.no_use_dicount);
        no_use_discount.setText("没有更多可用劵了");
        check_old_discount.setText("查看过期劵");
        // isOLD is still false on first creation, so the usable-coupon texts set just above
        // remain.
        if (isOLD) { //查看过期劵时切换提示文字
            no_use_discount.setText("没有更多过期劵");
            check_old_discount.setText("查看可用劵");
        }
        check_old_discount.setOnClickListener(this);
        discount_card_lv.addFooterView(foot_lv_item, null, false);

        view2 = inflater.inflate(R.layout.viewpager_discount_tab_two, null);
        discount_shop_lv = (ListView) view2.findViewById(R.id.discount_shop_lv);
        no_shop_discount_use_default = (ImageView) view2.findViewById(R.id.no_shop_discount_use_default);

        shop_foot_lv_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.shop_foot_list_item, null);
        check_old_shop_discount = (TextView) shop_foot_lv_item.findViewById(R.id.check_old_shop_discount);
        no_use_shop_discount = (TextView) shop_foot_lv_item.findViewById(R.id.no_use_shop_discount);
        no_use_shop_discount.setText(getResources().getString(R.string.no_use_shop_discount));
        check_old_shop_discount.setText(getResources().getString(R.string.check_old_shop_discount));

        check_old_shop_discount.setOnClickListener(this);
        discount_shop_lv.addFooterView(shop_foot_lv_item, null, false);

        views.add(view1);
        views.add(view2);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        // Read here, before onCreate tests it.
        isGetSuccess = getIntent().getBooleanExtra("shop_discount_success", false);
        // Set before the page listener is attached, so it starts no animation and no reload.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        discount_shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 判断用户是否有设置支付密码,如果有设置支付密码流程正常.否则提示用户设置支付密码
                 */
                goToShopDiscountAndSelfActivity(position);

            }
        });

    }

    //跳转商家优惠劵页面
    private void goToShopDiscountAndSelfActivity(int position) {
        // Opening a shop coupon needs a logged-in user who has set a payment password. Otherwise a
        // toast is shown and the password screen opens.
        if ((VCardAppcation.getLoginEntity() == null || VCardAppcation.getLoginEntity().isHasPayPsw() == false)) {
            ToastUtils.showCenterToast(this, "", R.string.no_pay_password);
            goToSettingPassword();
        } else {

            // shopAdapter stays null until the first shop response arrives. The ListView has no
            // header views, so the click position indexes the adapter directly.
            if (shopAdapter != null) {
                Card childCard = (Card) shopAdapter.getItem(position);
                Intent intent = new Intent(this, ShopDiscountActivity.class);
                intent.putExtra("shop_code_discount_int", childCard);
                startActivity(intent);
            }
        }

    }

    //跳转到设置密码页面
    public void goToSettingPassword() {
        Intent intent = new Intent(this, SettingPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Serves the fixed list of two pages. Each page object is the View itself, which is why
     * isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reattaches the prebuilt view instead of inflating a new one, so each list keeps its
            // adapter and footer across paging.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Copied when initViewPager creates the listener, after initImageView has set bmpW.
         */
        int tabWidth = bmpW;

        @Override
        public void onPageSelected(int position) {
            // Slides from the old tab to the new one. With bmpW 540, going from page 0 to page 1
            // moves the cursor from x 0 to x 540. currIndex is updated right after the animation
            // is built, so the next move starts from here.
            Animation animation = new TranslateAnimation(tabWidth * currIndex, tabWidth * position, 0, 0);
            currIndex = position;
            // Keeps the cursor at its end position, since only the drawing is translated and the
            // view itself is never moved.
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            setColor(); // 设置选中页面TextView颜色
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }


    public void getData(final boolean isOpen) {
        CardRequest rq = new CardRequest();
        // true asks for expired coupons, so noUsed is set to false.
        if (isOpen) {
            rq.setNoUsed(false); //查看过期劵
        } else {
            rq.setNoUsed(true);//查看可用劵
        }

        mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<CardList>>(this, "/user/getAllCardInfo", rq) {
            @Override
            public void onResponse(final CommonResponse<CardList> response) {
                vCard = response.getData();
                vCardAdapter = new NewDiscountAdapter(NewDiscountActivity.this, vCard, isOpen);
                discount_card_lv.setAdapter(vCardAdapter);
                // As in the shop request, this shows the list only for a non-null result with at
                // least one coupon; otherwise the empty image appears as well.
                if (vCard != null && ((vCard == null || vCard.getCoupons().size() >= 1))) {
                    img_card_no_user.setVisibility(View.GONE);
                    discount_card_lv.setVisibility(View.VISIBLE); //大于一条数据之后显示优惠劵

                } else {
                    discount_card_lv.setVisibility(View.VISIBLE);
                    img_card_no_user.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onResponseError(VolleyError error, Context context) {
                super.onResponseError(error, context);
            }

            @Override
            protected void onResponseOperationFail(CommonResponse<CardList> response) {
                super.onResponseOperationFail(response);
            }
        });

    }

    // 设置文字颜色
    private void setColor() {
        // Besides changing the colours, selecting a tab hides its badge and reloads its list in
        // the mode its footer toggle currently chooses.
        if (viewPager.getCurrentItem() == 0) {
            tv_card.setTextColor(getResources().getColor(R.color.discount_tv));
            if (card_number > 0&&img_card.isShown()) {
                img_card.setVisibility(View.GONE);
            }
            getData(isOLD);
        } else {
            tv_card.setTextColor(getResources().getColor(R.color.black));
        }
        if (viewPager.getCurrentItem() == 1) {
            tv_shop.setTextColor(getResources().getColor(R.color.discount_tv));
            if (pn_card_number > 0&&img_shop.isShown()) {
                img_shop.setVisibility(View.GONE);
            }
            getShopDiscountInfo(isShopOld);
        } else {
            tv_shop.setTextColor(getResources().getColor(R.color.black));

        }
    }


    @Override
    public View setupTitleBar() {
        titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("优惠劵");
        TextView mTvRight = (TextView) titleView.findViewById(R.id.menu);
        mTvRight.setText(R.string.invitation_rule);
        titleView.setTitleClickListener(new NormalTitleClickListener(NewDiscountActivity.this) {
            @Override
            public void onBackClick() {
                // The stored badge counts and tip flags are cleared after onBackPressed; the
                // writes still run because this method continues once that call returns.
                NewDiscountActivity.this.onBackPressed();
                PrefsUtils.putInt(NewDiscountActivity.this, "card_number", 0);
                PrefsUtils.putInt(NewDiscountActivity.this, "pn_card_number", 0);
                PrefsUtils.putBoolean(NewDiscountActivity.this, "save_card_tips", false);
                PrefsUtils.putBoolean(NewDiscountActivity.this, "save_old_card_tips", false);
            }

            @Override
            public void onMenuClick() {
                goToRuleActivity();
            }
        });
        return titleView;
    }

    //跳转优惠劵使用说明界面,本地网页
    public void goToRuleActivity() {
        Intent intent = new Intent(NewDiscountActivity.this, WebViewActivity.class);
        intent.putExtra("shop_rule_local_url", true);
        startActivity(intent);
    }

    /**
     * 注册刷新商家优惠劵广播
     */
    public void RegisterListener() {
        resultSuccess = new ResultSuccessReceiver();
        // Registered with the local manager only, so only broadcasts sent through
        // LocalBroadcastManager within this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultSuccess, new IntentFilter(RESULT_SUCCESS));
    }

    /**
     * 注销广播
     */
    public void unRegisterListener() {
        if (resultSuccess != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultSuccess);
            // Cleared so that a second call does nothing.
            resultSuccess = null;
        }
    }

    class ResultSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action; this check ties the refresh to RESULT_SUCCESS
            // alone.
            if (TextUtils.equals(intent.getAction(), RESULT_SUCCESS)) {
                img_shop.setVisibility(View.GONE);
                // Reloads usable shop coupons and resets the shop footer toggle, whatever mode was
                // showing before.
                getShopDiscountInfo();
            }
        }
    }
}
