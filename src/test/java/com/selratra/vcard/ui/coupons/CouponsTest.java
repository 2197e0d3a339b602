/*
 * Tests the coupon screens against the test server's world: listing a user's coupons from the card
 * tab, taking a shop coupon once, using one in a chosen store, and the pay-password check.
 * userWith creates and logs in a user holding coupons given by code, next waits for the next
 * started activity and checks its class, and texts turns an activity's texts into one string for
 * contains checks. ScannerTest reuses userWith and next. Coupon state is read straight from the
 * World objects, so the assertions see exactly what the server stored.
 */
package com.selratra.vcard.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.ui.SettingPasswordActivity;
import com.selratra.vcard.ui.discount.NewDiscountActivity;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.ui.discount.ShopDiscountDetailActivity;
import com.selratra.vcard.ui.discount.ShopStoreDiscountActivity;
import com.selratra.vcard.ui.discount.ValidateShopDiscountActivity;
import com.selratra.vcard.ui.discount.ValidateShopDiscountSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.World;

public class CouponsTest extends AppTestBase {

    /** A new user (pay password set or not) holding the coupons; logged in. */
    static World.User userWith(String phone, String payPass, String... codes) {
        // The login password is fixed, and the pay password may be null, which
        // aShopCouponNeedsAPayPasswordFirst uses.
        World.User u = server.world().newUser(phone, "123456", payPass, null);
        for (String code : codes) {
            World.UserCoupon uc = new World.UserCoupon();
            // Each held coupon is a new UserCoupon with a new id from the world, so the same code
            // given to two users yields separate records.
            uc.couponId = server.world().nextCouponId();
            uc.couponCode = code;
            uc.acquireDate = "2016-03-01";
            u.coupons.add(uc);
        }
        // Login comes after the coupons are added, so whatever is read at login already includes
        // them.
        loginAs(phone);
        return u;
    }

    /** The next activity started (waiting for it), which must be the expected one. */
    static Intent next(Class<?> expected) {
        // Peeking does not take the intent off the queue; getNextStartedActivity then does, so
        // successive calls check started activities in order.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns List.toString of the collected texts, such as [a, b], so tests can search it for a
     * substring.
     */
    static String texts(Activity a) {
        List<String> texts = new ArrayList<String>();
        collectTexts(a.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @Test
    public void myCouponsFromTheCardTabShowUsableThenExpiredAndShopCoupons() throws Exception {
        userWith("13611110001", "888888", "VC-MJ10", "VC-LJ5", "TRX-MJ20");
        MainTabActivity main = launcher();
        main.getTabHost().setCurrentTab(1);
        ListView rows = ((PullToRefreshListView) main.getLocalActivityManager().getActivity("vcard")
                .findViewById(R.id.card_detail_list)).getRefreshableView();
        // Counts the rows before the first row whose item id is 0: with ids 5, 7, 0 this gives 2,
        // and clicking that row opens the user's coupons.
        int coupons = 0;
        while (rows.getItemIdAtPosition(coupons) != 0) coupons++;
        rows.performItemClick(null, coupons, 0);
        NewDiscountActivity mine = open(next(NewDiscountActivity.class));

        // At first only usable coupons appear: the first card coupon shows while the second one is
        // absent until check_old_dicount is clicked.
        waitFor(() -> texts(mine).contains("超级卡满50减10[满减劵]"));
        assertTrue(!texts(mine).contains("超级卡立减5元"));
        mine.findViewById(R.id.check_old_dicount).performClick();
        waitFor(() -> texts(mine).contains("超级卡立减5元[代金劵]"));
        assertTrue(texts(mine).contains("已过期"));

        // tv_shop switches to the shop coupons, where both the shop's coupon and the shop's name
        // must appear.
        mine.findViewById(R.id.tv_shop).performClick();
        waitFor(() -> texts(mine).contains("早茶满100减20"));
        assertTrue(texts(mine).contains("陶然轩茶楼"));
    }

    @Test
    public void aShopsCouponIsTakenOnceThenShownTakenWithItsDetailAndStores() throws Exception {
        World.User u = userWith("13611110002", "888888");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();  // the shop page the coupon is on
        ShopDiscountActivity.start(host, "TM-FREE", null, "7001", "甜蜜时光甜品(祖庙店)");
        ShopDiscountActivity coupon = open(next(ShopDiscountActivity.class));
        TextView button = (TextView) coupon.findViewById(R.id.tv_use_discount);
        // The button text is read only after the coupon's limit text has loaded, so it reflects
        // the server's answer.
        waitFor(() -> texts(coupon).contains("每人限领1张"));
        assertEquals("立即领取", button.getText().toString());
        button.performClick();
        // Taking the coupon finishes this screen, shows a toast, and starts the coupon list with
        // the success extra; the world then holds exactly one coupon.
        waitFor(() -> coupon.isFinishing());  // taken
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next(NewDiscountActivity.class).getBooleanExtra(ShopDiscountActivity.GET_SHOP_DISCOUNT_SUCCESS, false));
        assertEquals(1, u.coupons.size());

        // Opening the same coupon again: the button must show it as taken, and a second click must
        // add nothing, so the count stays at 1.
        ShopDiscountActivity.start(host, "TM-FREE", null, "7001", "甜蜜时光甜品(祖庙店)");
        ShopDiscountActivity again = open(next(ShopDiscountActivity.class));
        waitFor(() -> "已领取".equals(((TextView) again.findViewById(R.id.tv_use_discount)).getText().toString()));
        again.findViewById(R.id.tv_use_discount).performClick();
        waitFor(() -> true);
        assertEquals(1, u.coupons.size());

        // The detail and store screens are both opened from the second coupon screen and checked
        // by their loaded texts.
        again.findViewById(R.id.lly_discount_detail).performClick();
        Activity detail = open(next(ShopDiscountDetailActivity.class));
        waitFor(() -> texts(detail).contains("项目券"));
        again.findViewById(R.id.lly_use_shop_store).performClick();
        Activity stores = open(next(ShopStoreDiscountActivity.class));
        waitFor(() -> texts(stores).contains("甜蜜时光甜品(祖庙店)"));
        assertTrue(texts(stores).contains("仅展示距离你最近的1家门店"));
    }

    @Test
    public void aCouponIsValidatedInTheChosenStoreAndThenUsed() throws Exception {
        World.User u = userWith("13611110003", "888888", "TRX-GIFT");
        // The list is opened directly with the success extra, the same way it is started after
        // taking a coupon.
        NewDiscountActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), NewDiscountActivity.class)
                .putExtra(ShopDiscountActivity.GET_SHOP_DISCOUNT_SUCCESS, true));
        ListView shopList = (ListView) mine.findViewById(R.id.discount_shop_lv);
        waitFor(() -> shopList.getAdapter() != null && shopList.getAdapter().getCount() == 2);  // the coupon and the footer
        // Position 0 is the user's single coupon.
        shopList.performItemClick(null, 0, 0);
        ShopDiscountActivity coupon = open(next(ShopDiscountActivity.class));
        waitFor(() -> texts(coupon).contains("陶然轩茶楼"));
        assertEquals("立即使用", ((TextView) coupon.findViewById(R.id.tv_use_discount)).getText().toString());
        coupon.findViewById(R.id.tv_use_discount).performClick();

        ValidateShopDiscountActivity validate = open(next(ValidateShopDiscountActivity.class));
        waitFor(() -> ((TextView) validate.findViewById(R.id.shop_name)).length() > 0);
        validate.findViewById(R.id.lly_select_store_shop).performClick();
        // The store choice is a dialog; picking its first row must set the validation screen's
        // shop name to that store.
        ListView stores = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        stores.performItemClick(null, 0, 0);
        assertEquals("陶然轩茶楼(体育中心店)", ((TextView) validate.findViewById(R.id.shop_name)).getText().toString());
        validate.findViewById(R.id.btn_use_discount).performClick();

        Activity success = open(next(ValidateShopDiscountSuccessActivity.class));
        assertTrue(texts(success).contains("使用成功"));
        // isUsed is an int on the server's record and must be 1 after the use button is pressed.
        assertEquals(1, u.coupons.get(0).isUsed);
        // Back is sent with a null event, and the list screen must then reload without the used
        // coupon.
        success.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        waitFor(() -> shopList.getAdapter().getCount() == 1);  // only the footer: no usable coupon left
    }

    @Test
    public void aShopCouponNeedsAPayPasswordFirst() throws Exception {
        // A user with a null pay password: clicking the shop coupon shows the no_pay_password
        // toast and starts SettingPasswordActivity instead of the coupon screen.
        userWith("13611110004", null, "TRX-MJ20");
        NewDiscountActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), NewDiscountActivity.class)
                .putExtra(ShopDiscountActivity.GET_SHOP_DISCOUNT_SUCCESS, true));
        ListView shopList = (ListView) mine.findViewById(R.id.discount_shop_lv);
        waitFor(() -> shopList.getAdapter() != null && shopList.getAdapter().getCount() == 2);
        shopList.performItemClick(null, 0, 0);
        assertEquals(mine.getString(R.string.no_pay_password), ShadowToast.getTextOfLatestToast());
        next(SettingPasswordActivity.class);
    }
}
