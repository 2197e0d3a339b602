/*
 * Drives the app's start-up screens under Robolectric against the test server from AppTestBase. It
 * covers the guide pager on a first launch, the image pager's layout, indicators and auto
 * switching, how often the update dialog appears, and what the home, card and shopkeeper tabs
 * show. Most tests build MainTabActivity through launch and then check the intents it starts, the
 * dialogs it shows, or the tab activities taken from its local activity manager by id (home,
 * vcard, shopkeeper). Within one test, state carries from launch to launch through preferences
 * written with PrefsUtils: guideSeen marks the guide as shown, and the update test moves its
 * stored time back.
 */
package com.selratra.vcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.SalesDialog;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.view.ImageViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTestBase {

    /**
     * Runs after every test and clears the update property set by
     * laterLaunchShowsTheUpdateDialogOnceIn12Hours, so later tests launch without it.
     */
    @After
    public void noUpdate() {
        System.clearProperty("umeng.update.latest");
    }

    /**
     * Each call builds a new MainTabActivity through its full setup (create, start, resume,
     * visible) and reads the same preferences, so a second call in one test acts as a second
     * launch of the app.
     */
    private MainTabActivity launch() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Waits on a condition that already holds before returning the activity, so callers
        // inspect it only after this waitFor call.
        waitFor(() -> true);
        return main;
    }

    /**
     * Stores the guide-shown flag under GuideActivity's own key so that a launch goes straight to
     * the tabs; the tab and update tests call this first.
     */
    private void guideSeen() {
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), GuideActivity.IS_GUIDE_SHOWN, true);
    }

    @Test
    public void firstLaunchShowsTheGuideUntilItsTryButton() {
        launch();
        // With no flag stored, the first activity the launch starts must be the guide.
        Intent guide = nextIntent();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built from the captured intent, so it gets the same extras the launch sent.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ImageViewPager pages = (ImageViewPager) activity.findViewById(R.id.image_pages);
        View tryButton = activity.findViewById(R.id.try_immediately);
        // There are three pages, and the try button stays hidden until the last page (index 2) is
        // current.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, tryButton.getVisibility());
        pages.setCurrentPage(2);
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        // The try button finishes the guide; the second launch below then starts no activity or a
        // different one, so leaving this way must record the guide as seen.
        tryButton.performClick();
        assertTrue(activity.isFinishing());

        launch();
        Intent next = nextIntent();
        assertTrue(next == null || !next.getComponent().getClassName().equals(GuideActivity.class.getName()));
    }

    @Test
    public void guideKeepsItsImagesWhenRecreated() {
        // a rotation: the fragment manager makes the pages again, before the new adapter
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().recreate().get();
        // After recreate, every child of the inner pager must still show a drawable, because the
        // pages are restored before the new adapter is set.
        ViewGroup pager = (ViewGroup) guide.findViewById(R.id.viewFlipper_images);
        // Requiring at least one child stops the loop below from passing on an empty pager.
        assertTrue(pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void guideGivenASecondAdapterShowsItsPager() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageViewPager pages = (ImageViewPager) guide.findViewById(R.id.image_pages);
        // The pager already has the guide's adapter, so this is a second adapter on the same view.
        pages.setAdapter(new ImageViewPager.ImageViewPagerAdapter(guide.getSupportFragmentManager(), new int[] {R.drawable.splash1}, ImageView.ScaleType.FIT_XY));
        // The view added last is expected to hold the inner pager, and that inner pager must have
        // an adapter.
        View top = pages.getChildAt(pages.getChildCount() - 1);
        assertNotNull(((android.support.v4.view.ViewPager) top.findViewById(R.id.viewFlipper_images)).getAdapter());
    }

    @Test
    public void guideRefreshedWithFewerImagesShowsTheirIndicators() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageViewPager pages = (ImageViewPager) guide.findViewById(R.id.image_pages);
        // The list is mutable so that one path can be removed after the adapter takes it.
        java.util.List<String> paths = new java.util.ArrayList<String>(java.util.Arrays.asList("a", "b", "c"));
        ImageViewPager.ImageViewPagerAdapter adapter = new ImageViewPager.ImageViewPagerAdapter(guide.getSupportFragmentManager(), paths, -1);
        pages.setAdapter(adapter);
        // The last page, index 2, is made current; after the removal that index no longer exists.
        pages.setCurrentPage(2);
        paths.remove(2);
        pages.refreshViews(adapter);
        // Three paths minus one leaves two, so the indicator bar must hold exactly 2 children
        // after refreshViews.
        assertEquals(2, ((ViewGroup) guide.findViewById(R.id.linearLayout_indicator_bar)).getChildCount());
    }

    /** An image pager made in code (with those attributes, or none) as a screen's whole content. */
    private static ImageViewPager pagerShown(android.util.AttributeSet attrs) {
        // A plain FragmentActivity hosts the pager so its adapter can use the support fragment
        // manager.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        ImageViewPager pages = attrs == null ? new ImageViewPager(host) : new ImageViewPager(host, attrs);
        host.setContentView(pages);
        pages.setAdapter(new ImageViewPager.ImageViewPagerAdapter(host.getSupportFragmentManager(), new int[] {R.drawable.splash1}, ImageView.ScaleType.FIT_XY));
        // Layout runs later, so this waits until the width is positive; callers then compare
        // measured sizes rather than zeros.
        waitFor(() -> pages.getWidth() > 0);
        return pages;
    }

    @Test
    public void pagerWithoutAttributesFillsItsScreen() {
        // With no attributes, the pager takes its parent's full height and the inner pager matches
        // it.
        ImageViewPager pages = pagerShown(null);
        assertEquals(((View) pages.getParent()).getHeight(), pages.getHeight());
        assertEquals(pages.getHeight(), pages.findViewById(R.id.viewFlipper_images).getHeight());
    }

    @Test
    public void pagerWithARatioShowsItsImagesAtThatRatio() {
        // A ratio of 2 is width over height. For a width of 480, the inner pager must be 480 wide
        // and 240 high, using the integer division of the assertion.
        ImageViewPager pages = pagerShown(Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "2").build());
        View pager = pages.findViewById(R.id.viewFlipper_images);
        assertEquals(pages.getWidth(), pager.getWidth());
        assertEquals(pages.getWidth() / 2, pager.getHeight());
    }

    /** Touches the view at its middle, one event a given action (MotionEvent.ACTION_DOWN ...). */
    private static void touch(View view, int... actions) {
        for (int action : actions) {
            // Down time, event time and meta state are all 0, and the point is the view's centre,
            // for example (240, 400) on a 480 by 800 view.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
    }

    /** The guide's image pages, switching on their own once a second. */
    private static ImageViewPager guidePagesSwitching() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageViewPager pages = (ImageViewPager) guide.findViewById(R.id.image_pages);
        // The interval is set before switching begins, so the first switch comes at this pace.
        pages.setFlipInterval(1000);
        pages.beginAutoSwitchAdvertise();
        return pages;
    }

    @Test
    public void guideAutoSwitchingStoppedStaysStoppedWhenTouched() {
        ImageViewPager pages = guidePagesSwitching();
        // Switching is stopped before the touch, so only the down and up pair could restart it.
        pages.stopAutoSwitchAdvertise();
        touch(pages, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // started again it moves one page a tick: the touch started no switching of its own
        pages.beginAutoSwitchAdvertise();
        waitFor(() -> pages.getCurrentIndex() != 0);
        pages.stopAutoSwitchAdvertise();
        // waitFor returns at the first change, and the pager is stopped right after; index 1 means
        // one page per tick, while a higher index would mean more than one switch ran.
        assertEquals(1, pages.getCurrentIndex());
    }

    @Test
    public void guideAutoSwitchingGoesOnAtItsPaceAfterATouch() {
        ImageViewPager pages = guidePagesSwitching();
        // A full down, move, up gesture while switching is on; afterwards the pager must still
        // move one page per tick and land on index 1 at the first change.
        touch(pages, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        waitFor(() -> pages.getCurrentIndex() != 0);
        pages.stopAutoSwitchAdvertise();
        assertEquals(1, pages.getCurrentIndex());
    }

    @Test
    public void laterLaunchShowsTheUpdateDialogOnceIn12Hours() {
        guideSeen();
        // updateDialogs counts alert dialogs whose texts contain 99, so this value is how the
        // update dialog is recognised.
        System.setProperty("umeng.update.latest", "99");
        launch();
        waitFor(() -> updateDialogs() == 1);

        // A second launch right away must not show another dialog, so the count stays at 1.
        launch();
        assertEquals(1, updateDialogs());

        // The stored time is moved back 13 hours (13 × 3600 × 1000 = 46,800,000 ms), past the 12
        // hours in the test name, so the third launch shows a second dialog.
        PrefsUtils.putLong(RuntimeEnvironment.getApplication(), "lastUpdateTie",
                System.currentTimeMillis() - 13 * 3600 * 1000L);
        launch();
        waitFor(() -> updateDialogs() == 2);
    }

    /**
     * Counts every alert dialog shown so far in this test whose decor-view texts, joined by
     * List.toString, contain 99. Dialogs of other types are not counted.
     */
    private static int updateDialogs() {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog) {
                java.util.List<String> texts = new java.util.ArrayList<String>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                if (texts.toString().contains("99")) count++;
            }
        }
        return count;
    }

    @Test
    public void homeTabShowsTheCitysShopsCategoriesAndPromotion() {
        guideSeen();
        MainTabActivity main = launch();
        // A tab's activity is looked up by the id it has in MainTabActivity's local activity
        // manager.
        Activity home = main.getLocalActivityManager().getActivity("home");
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.refresh_list)).getRefreshableView();
        // The list holds rows of other kinds besides shops, so the loop below takes the first
        // ShopListItem it finds.
        waitFor(() -> list.getAdapter().getCount() > 3);
        ShopListItem first = null;
        for (int i = 0; i < list.getAdapter().getCount() && first == null; i++) {
            if (list.getAdapter().getItem(i) instanceof ShopListItem) {
                first = (ShopListItem) list.getAdapter().getItem(i);
            }
        }
        assertNotNull(first);
        // The shown shop is checked against the test server's world, where its city must match.
        assertEquals("广州", server.world().shop(first.getShopId()).city);
        waitFor(() -> ((LinearLayout) home.findViewById(R.id.lly_gallery)).getChildCount() > 0);
        // The promotion counts as shown once a SalesDialog is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SalesDialog);
    }

    @Test
    public void cardTabOffersLoginWhenLoggedOut() {
        guideSeen();
        MainTabActivity main = launch();
        // Tab 1 is the card tab, whose activity then exists under the id vcard.
        main.getTabHost().setCurrentTab(1);
        Activity card = main.getLocalActivityManager().getActivity("vcard");
        // When logged out, the name field shows the default_name string, and clicking it must
        // start ShortCutsLoginActivity.
        assertEquals(card.getString(R.string.default_name),
                ((TextView) card.findViewById(R.id.edit_supercard)).getText().toString());
        card.findViewById(R.id.edit_supercard).performClick();
        assertEquals(ShortCutsLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void savedSessionLogsInAtStartAndShowsTheCard() {
        guideSeen();
        // The saved cookie is a new server session for the user; running onCreate again makes the
        // application read it as it would on a fresh start.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "cookie",
                server.world().newSession(server.world().userByPhone("13800000000")));
        // A restart of the application with the saved session.
        VCardAppcation.getApplication().onCreate();
        MainTabActivity main = launch();
        // Login finishes asynchronously, so the card tab is opened only after isLogin holds.
        waitFor(() -> VCardAppcation.isLogin());
        main.getTabHost().setCurrentTab(1);
        Activity card = main.getLocalActivityManager().getActivity("vcard");
        waitFor(() -> true);
        // The balance is read from the world now and divided by 100 for two decimals; for example,
        // 12345 is shown as 123.45.
        assertEquals(String.format("%.2f", server.world().userByPhone("13800000000").balance / 100.0),
                ((TextView) card.findViewById(R.id.balance_money)).getText().toString());  // pay tests may spend first
        assertTrue(((TextView) card.findViewById(R.id.card_number)).getText().toString().startsWith("NO."));
        // The coupon count comes from the login entity that the saved session produced.
        assertEquals(2, VCardAppcation.getLoginEntity().getCouponNum());
    }

    @Test
    public void unreadableSavedLoginStartsLoggedOut() {
        // The saved login info is not valid JSON while the cookie is a valid session; after
        // onCreate the app must be logged out with no cookie, so a bad login record also drops the
        // session.
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "loginInfo", "{not json");
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "cookie",
                server.world().newSession(server.world().userByPhone("13800000000")));
        VCardAppcation.getApplication().onCreate();
        waitFor(() -> true);
        assertTrue(!VCardAppcation.isLogin());
        assertNull(VCardAppcation.getCookie());
    }

    @Test
    public void shopkeeperTabListsTheFollowedShops() {
        guideSeen();
        loginAs("13800000000");
        MainTabActivity main = launch();
        main.getTabHost().setCurrentTab(2);
        Activity shopkeeper = main.getLocalActivityManager().getActivity("shopkeeper");
        ListView list = ((PullToRefreshListView) shopkeeper.findViewById(R.id.follow_list_content)).getRefreshableView();
        // The expected set holds the partner ids of the user's followed shops, so two followed
        // shops of one partner give a single entry.
        java.util.Set<String> followed = new java.util.HashSet<String>();
        for (String shopId : server.world().userByPhone("13800000000").follows) {
            followed.add(server.world().shop(shopId).partnerId);
        }
        java.util.Set<String> shown = new java.util.HashSet<String>();
        // The condition rebuilds the shown set on each check and holds once any followed row
        // appears; the set is then compared as a whole, so any missing or extra partner fails the
        // test.
        waitFor(() -> {
            shown.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof FollowedListItem) {
                    shown.add(((FollowedListItem) list.getAdapter().getItem(i)).getPartnerId());
                }
            }
            return !shown.isEmpty();
        });
        assertEquals(followed, shown);
    }
}
