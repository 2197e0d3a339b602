/*
 * Shows the member card screen, either filled from the logged-in user's data or with placeholder
 * values for a guest. onCreate builds the views, asks the server for privileges, fills the card
 * through refreshUserInfo and registers a local broadcast receiver that calls refreshUserInfo
 * again when login status or user info changes. The shared fields level and loginEntity are set by
 * the two card-filling methods and then read by the pager callbacks and onResume. The pager has
 * one page for the current level and each level above it, and swiping recolours the card, retitles
 * it and filters the privilege grid to the level in view.
 */
package com.selratra.vcard.ui.supercard;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.utils.DisplayUtils;
import com.selratra.vcard.utils.PriceUtils;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.ui.ScannerActivity;
import com.selratra.vcard.ui.discount.CouponManageActivity;
import com.selratra.vcard.ui.shopDetail.VcardCenterActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.ui.supercard.adapter.PrivilegeGridAdapter;
import com.selratra.vcard.ui.supercard.data.PrivilegeEntity;
import com.selratra.vcard.ui.tradeRecord.TradeRecordActivity;
import com.selratra.vcard.view.DigitsView;
import com.selratra.vcard.view.NicknameUpdater;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.List;

public class VCardActivityNew extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private NormalTitleView titleView;

    private RelativeLayout cardLayout;
    private FrameLayout cardBackground;
    private ViewPager cardPager;

    private ImageView cardIcon;
    private TextView nameText;
    private TextView cardNumberText;
    private TextView updateInfoText;
    private LevelProgressBar levelProgressBar;

    private TextView payButton;
    private TextView couponNumText;
    private TextView levelText;
    private TextView balanceText;
    private GridView privilegeGrid;
    private DigitsView savedMoneyView;

    /**
     * Level of the card shown when the pager is on page 0; page n stands for level + n in every
     * pager callback.
     */
    int level;
	/**
	 * Null while logged out; onPageSelected checks it to choose between real upgrade data and
	 * guest text.
	 */
	LoginEntity loginEntity;
    /**
     * Stays null until filled outside this class; filterPrivileges does nothing until then.
     */
    List<PrivilegeEntity> privileges;
    private PrivilegeGridAdapter privilegeAdapter;
    private UserInfoReceiver receiver;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the card can refresh while the
     * activity is in the background.
     */
    class UserInfoReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    }

    @Override
    public View setupTitleBar() {
        titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        // The back button is hidden and onBackClick does nothing, so the title bar only offers the
        // settings menu.
        titleView.setBackVisible(View.GONE);
        titleView.setMenuRes(R.drawable.icon_setting);
        titleView.setTitleClickListener(new TitleMenuListener());
        return titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcard_new);
        // Must run before refreshUserInfo, which writes into every view found here.
        initViews();
        // The request and the card refresh run independently; the grid stays empty until
        // privileges is filled.
        requestPrivileges();
        refreshUserInfo();
        registerLoginReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so changes made on other screens show when the user returns.
        refreshNickname();
        if(VCardAppcation.isLogin()){
            LoginEntity loginEntity = VCardAppcation.getLoginEntity();
            animateSavedMoney(loginEntity.getRealSavedMoney());
            // Level 4 has no next level, so its progress bar is hidden and not animated.
            if (level < 4){
                levelProgressBar.setProgressWithAnimation(loginEntity.getLevelProgress(level));
            }
            // The flag is cleared before the request is sent, so it leads to a single reload of
            // card user info.
            if(PrefsUtils.getBoolean(this, "userInfo", false)){
                PrefsUtils.putBoolean(this, "userInfo", false);
                requestCardUserInfo();
            }
        }
    }

    private void initViews(){
        cardLayout = (RelativeLayout) findViewById(R.id.rl_card);
        cardBackground = (FrameLayout) findViewById(R.id.fl_card_bg);
        payButton = (TextView) findViewById(R.id.tv_pay_btn);
        cardPager = (ViewPager) findViewById(R.id.vp_card_info);
        cardIcon = (ImageView) findViewById(R.id.iv_card_icon);
        couponNumText = (TextView) findViewById(R.id.tv_coupon_num);
        balanceText = (TextView) findViewById(R.id.tv_chaobi_num);
        privilegeGrid = (GridView) findViewById(R.id.gv_privileges);
        cardNumberText = (TextView) findViewById(R.id.tv_card_number);
        levelText = (TextView) findViewById(R.id.tv_current_level);
        nameText = (TextView) findViewById(R.id.tv_card_username);
        updateInfoText = (TextView) findViewById(R.id.tv_card_update_info);
        savedMoneyView = (DigitsView)findViewById(R.id.current_save_money);
        levelProgressBar = (LevelProgressBar) findViewById(R.id.sb_card_level_progress);

        privilegeAdapter = new PrivilegeGridAdapter(this);
        privilegeGrid.setAdapter(privilegeAdapter);
        privilegeGrid.setOnItemClickListener(this);

        setupCardPager();
    }

    private void setupCardPager(){
        // The pager never has more than 4 pages, so a limit of 3 on each side keeps all of them
        // alive.
        cardPager.setOffscreenPageLimit(3);
        cardPager.addOnPageChangeListener(this);
        // Turning off clipping on both the pager and its parent lets the shrunken neighbouring
        // cards draw outside the pager's bounds.
        if(cardPager.getParent() instanceof  ViewGroup){
            ((ViewGroup) cardPager.getParent()).setClipChildren(false);
            cardPager.setClipChildren(false);
        }
        // The first argument draws pages in reverse order, which changes which card is drawn on
        // top where they overlap.
        cardPager.setPageTransformer(true, new CardPageTransformer());
    }

    /**
     * Called from onCreate and from the broadcast receiver; it picks a layout from the current
     * login state and does not reuse the old loginEntity.
     */
    private void refreshUserInfo() {
        if(VCardAppcation.isLogin()){
            loginEntity = VCardAppcation.getLoginEntity();
            showLoggedInCard();
        }else{
            loginEntity = null;
            showDefaultCard();
        }
    }

    /**
     * Fills the card for a guest: level 1, fixed sample texts and numbers, and four pages so a
     * guest can swipe through all four levels.
     */
    private void showDefaultCard(){
        level = 1;
        titleView.setTitleText(CardLevelUtils.getLevelName(level));
        cardIcon.setImageResource(CardLevelUtils.getLevelIcon(level));
        nameText.setText(R.string.default_name);
        cardNumberText.setText(R.string.default_number);
        updateInfoText.setText(R.string.default_update_info);
        updateInfoText.setVisibility(View.VISIBLE);
        levelProgressBar.setVisibility(View.VISIBLE);
        // Fixed sample progress, because a guest has no real upgrade data.
        levelProgressBar.setProgress(36);
        levelProgressBar.setBackgroundColor(CardLevelUtils.getLevelColor(level, 0));
        payButton.setText(R.string.get_card_immediately);
        couponNumText.setText(R.string.default_coupon_num);
        levelText.setText(CardLevelUtils.getLevelName(1));
        balanceText.setText(R.string.default_balance);
        cardPager.setAdapter(new CardPagerAdapter(4));
        // The adapter gets level 4 while the grid is filtered by level 1.
        privilegeAdapter.setLevel(4);
        filterPrivileges(level);
        savedMoneyView.setText(999999);
    }

    /**
     * Fills the card from loginEntity, which must be non-null; it shows the phone number when the
     * nickname is empty.
     */
    final void showLoggedInCard(){
        level = loginEntity.getLevel();
        titleView.setTitleText(CardLevelUtils.getLevelName(level));
        cardIcon.setImageResource(CardLevelUtils.getLevelIcon(level));
        if(TextUtils.isEmpty(loginEntity.getNickName())){
            nameText.setText(loginEntity.getPhone());
        }else{
            nameText.setText(loginEntity.getNickName());
        }
        cardNumberText.setText(loginEntity.getFormattedCardID());
        if (level < 4){
            updateInfoText.setVisibility(View.VISIBLE);
            levelProgressBar.setVisibility(View.VISIBLE);
            // Formats the recharge still needed and the name of the next level into the upgrade
            // text.
            updateInfoText.setText(String.format(getString(R.string.update_info), loginEntity.getUpdateRecharge(level), CardLevelUtils.getLevelName(level + 1)));
            levelProgressBar.setProgressWithAnimation(loginEntity.getLevelProgress(level));
            levelProgressBar.setBackgroundColor(CardLevelUtils.getLevelColor(level, 0));
        }else{
            updateInfoText.setVisibility(View.GONE);
            levelProgressBar.setVisibility(View.GONE);
        }
        payButton.setText(R.string.pay);
        couponNumText.setText(String.valueOf(loginEntity.getCouponNum()));
        levelText.setText(CardLevelUtils.getLevelName(level));
        balanceText.setText(PriceUtils.long2Currency(loginEntity.getBalance()));
        // One page for the current level and one for each higher level up to 4: level 1 gets 4
        // pages, level 3 gets 2 and level 4 gets 1.
        cardPager.setAdapter(new CardPagerAdapter(4 - level + 1));
        privilegeAdapter.setLevel(level);
        filterPrivileges(level);
        animateSavedMoney(loginEntity.getRealSavedMoney());
    }

    /**
     * Counts the DigitsView up from 0 to the amount over one second, slowing down near the end.
     */
    private void animateSavedMoney(int savedMoney){
        // Zero is set directly, since an animation from 0 to 0 would change nothing.
        if(savedMoney == 0){
            savedMoneyView.setText(savedMoney);
        } else {
            // The "text" property is driven by reflection, so it needs a public setText(int) on
            // DigitsView.
            ObjectAnimator animator = ObjectAnimator.ofInt(savedMoneyView, "text", 0, savedMoney);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void refreshNickname(){
        new NicknameUpdater(this, nameText).update();
    }

    private void requestPrivileges(){
        GetPrivilegeRequest request = new GetPrivilegeRequest(this, this, "/card/getPrivilege", null);
        RequestSender.send(request);
    }

    /**
     * Keeps only privileges whose level is at or below the given level, then sizes the grid to
     * hold all of them without scrolling.
     */
    final void filterPrivileges(int level){
        if(privileges != null){
            List<PrivilegeEntity> filterPrivileges = new ArrayList<PrivilegeEntity>();
            for (PrivilegeEntity privilege: privileges){
                if(privilege.getLevel() <= level){
                    filterPrivileges.add(privilege);
                }
            }
            privilegeAdapter.setPrivileges(filterPrivileges);
            // three columns per row
            privilegeGrid.getLayoutParams().height = ((privilegeAdapter.getCount() - 1 )/ 3 + 1) * DisplayUtils.dpToPx(this, 87);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the filtered list held by the adapter, not the full privileges
        // list.
        new PrivilegeDetailDialog(this, privilegeAdapter.getPrivilege(position)).showDetail();
    }

    /**
     * Called many times during a swipe with positionOffset from 0 to 1 toward the next page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // fade out and shrink the card info until halfway through the swipe, then bring it back
        float alpha = 0f;
        float factor = 0f;
        // The two branches meet at 0.5: offset 0.25 gives alpha 0.5 and scale 0.75, offset 0.5
        // gives alpha 0 and scale 0.5, and offset 0.75 gives alpha 0.5 and scale 0.75 again.
        if(positionOffset < 0.5f){
            alpha = (0.5f - positionOffset) * 2;
            factor = 1f - positionOffset;
        }else{
            alpha = (positionOffset - 0.5f) * 2;
            factor = positionOffset;
        }
        cardLayout.setAlpha(alpha);
        cardLayout.setScaleX(factor);
        cardLayout.setScaleY(factor);
        // Passes the level under the swipe together with the swipe offset, so the background
        // colour is recomputed at each step.
        cardBackground.setBackgroundColor(CardLevelUtils.getLevelColor(level + position, positionOffset));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        titleView.setTitleText(CardLevelUtils.getLevelName(level + position));
        if (loginEntity != null) {
            // Pages 0 and 1 both use the current level's upgrade data; page 2 uses level + 1, so
            // it shows the recharge needed to go from level + 1 to level + 2.
            int index = (position == 0) ? position : (position - 1);
            updateInfoText.setText(String.format(getString(R.string.update_info), loginEntity.getUpdateRecharge(level + index), CardLevelUtils.getLevelName(level + index + 1)));
            levelProgressBar.setProgressWithAnimation(loginEntity.getLevelProgress(index + level));
        }else{
            // A guest always has level 1, so position + 1 is the level of the page in view.
            levelText.setText(CardLevelUtils.getLevelName(position + 1));
        }
        levelProgressBar.setBackgroundColor(CardLevelUtils.getLevelColor(level + position, 0));
        cardIcon.setImageResource(CardLevelUtils.getLevelIcon(level + position));
        // The grid shows the privileges of the level in view, not the user's own level.
        filterPrivileges(level + position);
    }

    final void goToPersonInfo(){
        // checkLogin gates each of these navigation methods.
        if(VCardAppcation.checkLogin()){
            PersonInfoActivity.start(this);
        }
    }

    public void goToScanner(){
        if(VCardAppcation.checkLogin()){
            startActivity(new Intent(this, ScannerActivity.class));
        }
    }

    /**
     * These methods take a View, which is the signature for click handlers attached to views.
     */
    public void goToCouponActivity(View v){
        if(VCardAppcation.checkLogin()){
            CouponManageActivity.start(this, false);
        }
    }

    public void goToRuleActivity(View v){
        WebViewActivityNew.start(this, "file:///android_asset/webviews/superCardRules.html");
    }

    public void goToSuperBiActivity(View v){
        if(VCardAppcation.checkLogin()){
            VcardCenterActivity.start(this, PriceUtils.long2Currency(loginEntity.getBalance()));
        }
    }

    public void goToTradeRecordActivity(View v){
        if(VCardAppcation.checkLogin()){
            startActivity(new Intent(this, TradeRecordActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    private void registerLoginReceiver(){
        receiver = new UserInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginStatusChanged");
        filter.addAction("updateUserInfo");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterLoginReceiver(){
        // The null check and reset keep a second call from unregistering a receiver that is
        // already gone.
        if(receiver != null){
            android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class TitleMenuListener extends TitleBarListener{

        public TitleMenuListener() {
            super(VCardActivityNew.this);
        }

        @Override
        public void onMenuClick() {
            SettingActivity.start(VCardActivityNew.this);
        }

        @Override
        public void onBackClick() {

        }
    }

    class CardPagerAdapter extends PagerAdapter {

        private int pageCount;

        public CardPagerAdapter(int pageCount){
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView cardInfoView = new ImageView(container.getContext());
            cardInfoView.setScaleType(ImageView.ScaleType.FIT_XY);
            cardInfoView.setImageResource(R.drawable.bg_card);
            // The touch listener gets this adapter.
            cardInfoView.setOnTouchListener(new CardTouchListener(this));
            container.addView(cardInfoView);
            return cardInfoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    // shrinks the cards beside the current one
    private class CardPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Position is clamped to [-1, 1], so pages further away get the same smallest size as
            // the direct neighbours.
            position = position < -1f ? -1f : position;
            position = position > 1f ? 1f : position;
            // Factor is 1 for the centred page and 0 at either side; position 0.5 gives factor
            // 0.5, scale X 0.95 and scale Y 0.83.
            float factor = position < 0f ? position + 1f : 1f - position;
            float scaleX = 0.9f + (1f - 0.9f) * factor;
            float scaleY = 0.66f + (1f - 0.66f) * factor;
            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
            // Below API 19 the parent is asked to lay out again so that the new scale values are
            // drawn.
            if(Build.VERSION.SDK_INT < 19){
                page.getParent().requestLayout();
            }
        }
    }

    /**
     * Public so other code can trigger a reload; onResume calls it once when the "userInfo" flag
     * is set.
     */
    public void requestCardUserInfo(){
        GetCardUserInfoRequest request = new GetCardUserInfoRequest(this, this, "/card/getCardUserInfo", null);
        RequestSender.send(request);
    }
}
