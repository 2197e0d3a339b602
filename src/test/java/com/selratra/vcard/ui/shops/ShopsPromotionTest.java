/*
 * Exercises the promotion paths off the home screen: the city promotion dialog, the banner pages,
 * and the JavaScript methods those pages call back into. A logged-in user who clicks the dialog
 * gets a WebViewActivity whose bridge method opens a sales list, while a logged-out user gets a
 * prompt and no new screen. bridge finds the object registered as androidJSBridge on the page's
 * WebView and calls one of its methods by name, acting as the page's script would.
 */
package com.selratra.vcard.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.dialog.SalesDialog;
import com.selratra.vcard.ui.SalesActivity;
import com.selratra.vcard.ui.ShopDetailChildActivity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.ui.discount.NewDiscountActivity;
import com.selratra.vcard.view.AutoScrollViewPager;
import com.selratra.vcard.view.ImageCycleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The city promotion, the home's web pages and the page's JavaScript bridge. */
public class ShopsPromotionTest extends ShopsTestBase {

    /** Clicks the first page of the city promotion dialog the home screen shows. */
    private static void clickPromotion() {
        // Waits until the newest dialog is a SalesDialog before looking inside it; the click then
        // goes to the first child of the image pager's first child.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SalesDialog);
        ImageCycleView images = (ImageCycleView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_marketing_ad_viewpager);
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
    }

    /**
     * Searches only methods declared on the bridge object's own class and invokes the first one
     * whose name matches, so with overloads the choice follows reflection order; the arguments
     * must fit that method's parameter types or invoke throws IllegalArgumentException.
     */
    private static Object bridge(WebViewActivity page, String method, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("androidJSBridge");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // When no method has that name, the test fails with the name as the message.
        throw new AssertionError(method);
    }

    @Test
    public void thePromotionDialogOpensItsPageWhoseShopsListOpens() throws Exception {
        // The member promotion needs a logged-in user; the next two tests show the logged-out
        // outcome.
        loginAs("13800000000");
        home();
        clickPromotion();
        WebViewActivity page = started(WebViewActivity.class);
        assertEquals("http://www.app.example/atv/gz-week?cardId=10000001",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("广州会员周", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // Passes 1 boxed as an Integer, which reflection unboxes if goshop takes an int.
        bridge(page, "goshop", 1);
        waitFor(() -> true);
        SalesActivity sales = started(SalesActivity.class);
        waitFor(() -> !shopIds(sales).isEmpty());
        // This promotion list includes 4001, unlike the alliance list in the banner test, which
        // holds only 2001 and 1001.
        assertEquals(Arrays.asList("2001", "1001", "4001"), shopIds(sales));
        assertEquals("活动专区", ((TextView) sales.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPromotionForMembersAsksALoggedOutUserToLogIn() {
        Activity home = home();
        clickPromotion();
        assertTrue(dialogTexts().contains(home.getString(R.string.get_vcard_first)));
    }

    @Test
    public void aPromotionForMembersOpensNoEmptyPageForALoggedOutUser() {
        home();
        clickPromotion();
        // The click queued no activity intent for a logged-out user.
        assertNull(nextIntent());
    }

    @Test
    public void aBannerPageOpensAShopCouponsOrTheAllianceShops() throws Exception {
        Activity home = home();
        // Clicks the first banner only after the pager has at least one child.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.activity_ad_viewpager)).getChildCount() > 0);
        AutoScrollViewPager banners = (AutoScrollViewPager) home.findViewById(R.id.activity_ad_viewpager);
        banners.getChildAt(0).performClick();
        WebViewActivity page = started(WebViewActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith("http://www.app.example/atv/gz-food?city=广州&longitude="));

        // goShopDetail takes eight strings; only the shop id is checked, carried in the detail
        // intent's SHOP_ID extra.
        bridge(page, "goShopDetail", "2001", "川渝码头火锅(珠江新城店)", "餐饮", "火锅", "0.9", "", "2310", "102");
        Intent shop = nextIntent();
        assertEquals(ShopDetailChildActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2001", shop.getStringExtra("SHOP_ID"));
        // goCouponList and goAlly take no arguments, so bridge invokes them with an empty varargs
        // array.
        bridge(page, "goCouponList");
        assertEquals(NewDiscountActivity.class.getName(), nextIntent().getComponent().getClassName());
        bridge(page, "goAlly");
        SalesActivity ally = started(SalesActivity.class);
        waitFor(() -> !shopIds(ally).isEmpty());
        assertEquals(Arrays.asList("2001", "1001"), shopIds(ally));
        assertEquals("联盟专区", ((TextView) ally.findViewById(R.id.title)).getText().toString());
    }
}
