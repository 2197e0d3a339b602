/*
 * Shows a full-screen popup of share targets and posts a prepared share to the chosen platform
 * through the Umeng social SDK. Each constructor fills in the title, text, image and target URL.
 * initUmeng then registers the WeChat and QQ handlers, and one share-content object per platform,
 * on a single UMSocialService, so every platform carries the same payload. The view is built in
 * showAtLocation, where a grid of platform items is inflated, and each item uses its icon's
 * drawable id as its view id. A tap dismisses the popup and maps that id back to a SHARE_MEDIA
 * value to post.
 */
package com.selratra.vcard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.UrlManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

@SuppressLint("InflateParams")
public class SocialShareWindow extends PopupWindow implements View.OnClickListener {

    private final static String QQ_APPID = "YOUR_QQ_APP_ID";
    private final static String QQ_APPKEY = "YOUR_QQ_APP_KEY";
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String WX_APPSECRET = "YOUR_WX_APP_SECRET";

    private UMSocialService mController;

    /**
     * String resource id for the panel title. The value -1 keeps the layout's own title text.
     */
    private int titleId = -1;// 标题ID
    private Context mContext;
    private LayoutInflater mInflater;
    private String mShareContent;
    private String mShareTitle;
    /**
     * Default target URL, which every constructor replaces.
     */
    private String mShareUrl = UrlManager.APP_SHARE_URL;
    private UMImage mShareImgage;
    private DisplayMetrics mDisplayMetrics;

    public SocialShareWindow(Context context, String shopName, String imgUrl, double discount, String shopId) {
        initCommonStuff(context);
        String format = mContext.getResources().getString(R.string.shop_share_content);
        // shop_share_content is a format string that takes the shop name and then the discount.
        mShareContent = String.format(format, shopName, discount);
        mShareTitle = mContext.getResources().getString(R.string.shop_share_title);
        mShareImgage = new UMImage(context, imgUrl);
        // The shop link uses SHOP_SHARE_BASE_URL as the host and shopId as the value of the shop
        // query parameter.
        mShareUrl = String.format("http://%s/share?shop=%s", UrlManager.SHOP_SHARE_BASE_URL, shopId);
        initUmeng();
    }

    public SocialShareWindow(Context context, String shareTitle, String shareContent, int resIdForImg, String shareUrl) {
        initCommonStuff(context);
        mShareContent = shareContent;
        mShareTitle = shareTitle;
        mShareUrl = shareUrl;
        mShareImgage = new UMImage(context, resIdForImg);
        initUmeng();
    }

    public SocialShareWindow(Context context, String shareTitle, String shareContent, String resIdForImg, String shareUrl) {
        initCommonStuff(context);
        mShareContent = shareContent;
        mShareTitle = shareTitle;
        mShareUrl = shareUrl;
        mShareImgage = new UMImage(context, resIdForImg);
        initUmeng();
    }


    public SocialShareWindow(Context context) {
        // Delegates to the shop constructor with an empty name, image URL and shop id, and a
        // discount of 10.0.
        this(context, "", "", 10.0, "");
    }

    /**
     * Must run first in each constructor, because the shop constructor reads string resources
     * through mContext and initGridLayout later needs mDisplayMetrics.
     */
    private void initCommonStuff(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public void onClick(View v) {
        // The popup closes on any tap before a share is posted.
        dismiss();
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // These cases match drawable ids because initGridLayout gives each item its icon's id
            // as its view id.
            case R.drawable.ic_weixin:
                postShareToUmeng(SHARE_MEDIA.WEIXIN);
                break;
            case R.drawable.ic_wx_circle:
                postShareToUmeng(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.drawable.ic_qqzone:
                postShareToUmeng(SHARE_MEDIA.QZONE);
                break;
            case R.drawable.ic_sina_weibo:
                postShareToUmeng(SHARE_MEDIA.SINA);
                break;
            case R.drawable.ic_qq:
                postShareToUmeng(SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The content view is inflated again on every show, so a title set with setTitleId before
        // showing takes effect.
        initView();
        super.showAtLocation(parent, gravity, x, y);
    }

    private void postShareToUmeng(SHARE_MEDIA platform) {
        // Both callbacks are empty, so the outcome of the share is not reported anywhere.
        mController.postShare(mContext, platform,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                    }
                });

    }

    private void initView() {
        View contentView = mInflater.inflate(R.layout.social_share_window, null, false);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        if (titleId != -1) {
            tvTitle.setText(titleId);
        }

        GridLayout gridLayout = (GridLayout) contentView.findViewById(R.id.share_panel);
        initGridLayout(gridLayout);

        setContentView(contentView);
        // Match-parent in both directions makes the popup cover the screen, and focusable lets it
        // take input focus.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.PopupWindowAnimation);
    }

    private void initGridLayout(GridLayout container) {
        // iconList and textList are parallel arrays in which index i pairs an icon with its label,
        // so both must keep the same length and order.
        int[] iconList = {R.drawable.ic_wx_circle, R.drawable.ic_weixin,
                R.drawable.ic_qq, R.drawable.ic_qqzone, R.drawable.ic_sina_weibo};
        int[] textList = {R.string.wx_circle, R.string.weixin, R.string.qq,
                R.string.qzone, R.string.sina_weibo};
        int itemLength = iconList.length;
        // Three items fit per row: the screen width minus 64dp, divided by three. On a screen
        // 1080px wide at density 3, (1080 - 192) / 3 = 296px per item.
        int itemWidth = (mDisplayMetrics.widthPixels - (int) (64 * mDisplayMetrics.density)) / 3;
        for (int i = 0; i < itemLength; i++) {
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Wrapping the params in GridLayout.LayoutParams gives the child the params type that
            // the GridLayout container expects.
            ViewGroup.LayoutParams params = new GridLayout.LayoutParams(param);
            TextView item = (TextView) mInflater.inflate(R.layout.social_share_item, null, false);
            item.setLayoutParams(params);
            // The icon's drawable id also serves as the view id that onClick switches on.
            item.setId(iconList[i]);

            // 图标按统一尺寸显示在文字上方
            Drawable dr = mContext.getResources().getDrawable(iconList[i]);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.share_icon_size);
            // Bounds must be set before setCompoundDrawables, which, unlike the
            // WithIntrinsicBounds variant, does not size the drawable itself.
            dr.setBounds(0, 0, size, size);
            item.setCompoundDrawables(null, dr, null, null);
            item.setText(textList[i]);

            item.setOnClickListener(this);
            container.addView(item);
        }
    }

    /**
     * @functional 添加不同平台的分享到SdkService
     */
    private void initUmeng() {
        // All share settings below accumulate on this one service, obtained for the given
        // descriptor string.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareContent(mShareContent);
        // This generic content is set first; the per-platform content objects set after it also
        // carry the title and the target URL.
        mController.setShareMedia(mShareImgage);
        setWXShare();
        setQQShare();
    }


    /**
     * @fuction QQ好友及QQ空间分享
     */
    private void setQQShare() {
        // This cast requires the context passed to the constructor to be an Activity; any other
        // context throws ClassCastException here.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext,
                QQ_APPID, QQ_APPKEY);//APPID, APPKEY
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, QQ_APPID, QQ_APPKEY);//APPID, APPKEY
        qZoneSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(mShareContent);
        qqShareContent.setTitle(mShareTitle);
        qqShareContent.setShareImage(mShareImgage);
        qqShareContent.setTargetUrl(mShareUrl);
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(mShareContent);
        qzone.setTargetUrl(mShareUrl);
        qzone.setTitle(mShareTitle);
        qzone.setShareImage(mShareImgage);
        mController.setShareMedia(qzone);
    }

    /**
     * @function 微信分享（包括朋友和朋友圈）
     */
    private void setWXShare() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext, WX_APPID, WX_APPSECRET);//APPID, APPKEY
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, WX_APPID, WX_APPSECRET);
        // The second handler is switched to the circle target, so the two handlers register
        // separate friend and circle entries.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 不显示微信图片压缩提示的toast
        wxHandler.showCompressToast(false);
        wxCircleHandler.showCompressToast(false);

        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(mShareContent);
        weixinContent.setTitle(mShareTitle);
        weixinContent.setTargetUrl(mShareUrl);
        weixinContent.setShareImage(mShareImgage);
        // 设置微信好友分享内容
        mController.setShareMedia(weixinContent);

        // The circle content repeats the friend content's fields, so both WeChat targets share the
        // same text, image and link.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(mShareContent);
        // 设置朋友圈title
        circleMedia.setTitle(mShareTitle);
        circleMedia.setShareImage(mShareImgage);
        circleMedia.setTargetUrl(mShareUrl);
        mController.setShareMedia(circleMedia);
    }

}
