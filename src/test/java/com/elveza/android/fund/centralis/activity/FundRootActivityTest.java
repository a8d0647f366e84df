/*
 * Exercises the root activity that hosts the bottom tabs, each tab's fragment found by tag: tag1
 * home, tag2 market, tag3 self. A fifth tab button leads to the mine tab. open stores the
 * installed version name in preferences so setup skips the first-start intro and shows the home,
 * then drains the main looper. tap resets the shared click guard before each click. Most tests
 * poll in 50 ms steps, up to 200 rounds, until asynchronous content appears: server date, modules,
 * quotes, list entries or mini-programs. They read results through a pipe-joined text dump, and
 * self funds are cleared after each test.
 */
package com.elveza.android.fund.centralis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.market.FundMarketMainFragment;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.activity.self.FundRootPorfolioZhbFragment;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.stub.server.StubServer;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;
import com.teldatro.weex.lib.util.MiniProgramRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The fund side's root (opened by name from the fund pages, e.g. FundNavigator.startRootActivity):
 * it opens on the fund home, and its self tab shows the self list split into tabs by the kind of
 * each self-selected fund.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRootActivityTest {

    @After
    public void clearSelfFunds() {
        // Self funds live in a shared manager instance, so without this the funds one test adds
        // would show in another test's self tab.
        FundUserManager.getInstance().getSelfFunds().clear();
    }

    /**
     * Builds a self-list entry with only code, name and self type set, the only fields these tests
     * rely on.
     */
    private static FundSelfOperBean fund(String code, String name, String selfType) {
        FundSelfOperBean bean = new FundSelfOperBean();
        bean.setFcode(code);
        bean.setFname(name);
        bean.setSelfType(selfType);
        return bean;
    }

    private static FundRootActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version name, read so that the stored value matches it exactly.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // a known version: no first-start intro gallery before the tabs
        SharedPrefsHelper.getPreferences(app).edit().putString(FundConst.PREF_APP_VERSION, version).commit();
        Intent intent = new Intent().setClassName(app, FundRootActivity.class.getName());
        // Built from a class-name intent with no extras.
        FundRootActivity root = Robolectric.buildActivity(FundRootActivity.class, intent).setup().get();
        // Drains the work setup posted, such as adding the home fragment, before the caller looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private static void tap(View view) throws Exception {
        // CommonUtils keeps the last click time in a static field. Zeroing it before every click
        // makes each tap look like the first, so quick successive taps in one test are not
        // rejected as repeats.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
        // Idling after the click runs the fragment transaction or other work the click posted,
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFirstStartShowsTheIntroAndItsBlankLastPageOpensTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the stored version makes this a first start, the case that open avoids.
        SharedPrefsHelper.getPreferences(app).edit().remove(FundConst.PREF_APP_VERSION).commit();
        Intent intent = new Intent().setClassName(app, FundRootActivity.class.getName());
        FundRootActivity root = Robolectric.buildActivity(FundRootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // three pictures and a blank page, a dot for each picture; no page yet
        android.widget.Gallery gallery = (android.widget.Gallery) root.findViewById(R.id.introgallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Four gallery pages but three dots: the last page is the blank one, which has no dot.
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.introgallery_mark)).getChildCount());
        // While the intro shows, no home fragment has been added yet.
        assertEquals(null, root.getSupportFragmentManager().findFragmentByTag("tag1"));

        // Selecting position 3, the blank last page, ends the intro. The test calls the selection
        // listener directly instead of swiping.
        root.onItemSelected(gallery, null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // After the blank page is reached, the intro container is gone and the home fragment is
        // present under tag1.
        assertEquals(View.GONE, root.findViewById(R.id.rintro).getVisibility());
        assertTrue(root.getSupportFragmentManager().findFragmentByTag("tag1") instanceof FundHomePageFragment);
    }

    @Test
    public void opensOnTheFundHomeWithTheServersTimeAndItsModules() throws Exception {
        // a first run of the process: the root asks the packet quote server's time (5023) on its socket
        com.elveza.android.fund.util.GlobalDataHolder.getInstance().getDataMap().remove("isFirstRun");
        FundRootActivity root = open();
        Fragment home = root.getSupportFragmentManager().findFragmentByTag("tag1");
        assertTrue(home instanceof FundHomePageFragment);
        assertTrue(home.isVisible());
        ViewGroup modules = (ViewGroup) home.getView().findViewById(R.id.parentView);
        // The log_info preferences' log_date is what the loop waits on and what is then compared
        // with today's date in yyyyMMdd form.
        android.content.SharedPreferences log = root.getSharedPreferences("log_info", android.content.Context.MODE_PRIVATE);
        // Waits for both signals, a stored date and at least one module view. The 200 rounds of 50
        // ms cap the wait near ten seconds.
        for (int i = 0; i < 200 && (log.getString("log_date", null) == null || modules.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the stand-in's date, and the home's modules from its config (fund/homeconfig.txt)
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), log.getString("log_date", null));
        // The first-run marker that was removed before open must now be set to false.
        assertEquals(Boolean.FALSE, com.elveza.android.fund.util.GlobalDataHolder.getInstance().getDataMap().get("isFirstRun"));
        // The message argument is the home's text dump, so a failure shows what the home did
        // display.
        assertTrue(texts(home.getView()), modules.getChildCount() > 0);
    }

    @Test
    public void theHomeKeepsItsBarsOffTheTitle() throws Exception {
        // Only the home fragment's root view is needed here.
        View home = open().getSupportFragmentManager().findFragmentByTag("tag1").getView();
        // the stand-in's global config offers no upgrade, and LVS is on: no update bar, no server bar
        assertEquals(View.GONE, home.findViewById(R.id.update_bottom).getVisibility());
        // isShown is false if the view or any ancestor is not visible, so this holds however the
        // bar ends up hidden.
        assertFalse(home.findViewById(R.id.tv_cptime).isShown());
        // with the network up, the no-network tip (and its retry) stays hidden
        assertFalse(home.findViewById(R.id.retry).isShown());
        // the index bar at the bottom, the modules' scroll above it
        View index = home.findViewById(R.id.bottomIndex);
        // Layout is checked by edges. The index bar starts below the top and ends at the home's
        // bottom, and the refresh container ends exactly where the bar begins.
        assertTrue(index.getTop() > 0);
        assertEquals(home.getHeight(), index.getBottom());
        assertEquals(index.getTop(), home.findViewById(R.id.refresh_container).getBottom());
    }

    @Test
    public void theNoNetworkTipsRetryReloadsTheHomeOnceTheNetworkIsBack() throws Exception {
        View home = open().getSupportFragmentManager().findFragmentByTag("tag1").getView();
        com.elveza.android.fund.centralis.ui.FundNetErrorView tip = (com.elveza.android.fund.centralis.ui.FundNetErrorView) home.findViewById(R.id.f_net_error_tip);
        // A one-element array lets the anonymous listener record the callback, since locals
        // captured by it must be effectively final.
        final boolean[] reloaded = {false};
        tip.setNetRefresh(new com.elveza.android.fund.centralis.ui.FundNetErrorView.NetRefreshListener() {
            @Override
            public void onRefresh() {
                reloaded[0] = true;
            }
        });
        // the tip as an offline spell left it; the network is up again
        home.findViewById(R.id.network_break).setVisibility(View.VISIBLE);
        // The retry tap must call the refresh listener and hide the break banner that was made
        // visible just before.
        tap(home.findViewById(R.id.retry));
        assertTrue(reloaded[0]);
        assertEquals(View.GONE, home.findViewById(R.id.network_break).getVisibility());
    }

    @Test
    public void theIndexBarShowsTheStandInsIndexQuotes() throws Exception {
        View bar = open().getSupportFragmentManager().findFragmentByTag("tag1").getView().findViewById(R.id.bottomIndex);
        String shown = texts(bar);
        // Re-reads the bar's text dump each round until both index prices appear, or until 200
        // rounds have passed.
        for (int i = 0; i < 200 && !(shown.contains("3258.67") && shown.contains("10563.42")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(bar);
        }
        // the first pair of the quote server's indices (quote/quotes.txt): price and change rate
        assertTrue(shown, shown.contains("上证指数 |") && shown.contains("3258.67 +0.52%|"));
        // Each index name and its price with change rate are separate texts, so the pipe after
        // each is part of the match.
        assertTrue(shown, shown.contains("深证成指 |") && shown.contains("10563.42 -0.31%|"));
    }

    @Test
    public void theHomesHotLinkOpensTheFundRanking() throws Exception {
        // a start after the first: the home's config as the config server's stand-in gave it (fund/homeconfig.txt) is kept
        open();
        // The config is requested synchronously and saved before a second open, so that open finds
        // a stored config the way a later start would.
        Application app = RuntimeEnvironment.getApplication();
        com.elveza.android.fund.util.fundmanager.HomeConfigManager config = com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance();
        config.saveConfig(app, config.requestHomeConfig(app).execute().body());
        // A second root is opened, now with the saved home config in place.
        View home = open().getSupportFragmentManager().findFragmentByTag("tag1").getView();
        // The hot links view is found by a tag equal to its class's simple name. The not-null
        // message is the home's text dump.
        View links = home.findViewWithTag(com.elveza.android.fund.centralis.ui.FundHomeHotLinksView.class.getSimpleName());
        assertNotNull(texts(home), links);
        View row = find(links, "基金排行");
        // Climbs from the matching text view to the first ancestor that has a click listener,
        // since the text itself is not what takes the click.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
        // The started intent is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivity.class.getName(), started.getComponent().getClassName());
        // on its fund ranking page (FundMarketRankActivityTest: the stand-in's funds ranked there)
        assertTrue(FundPageOpener.texts(FundPageOpener.open(started)).contains("基金排行"));
    }

    @Test
    public void aHotLinkWithoutHotKeysShowsItsTitle() throws Exception {
        // A hot-links view built directly on a newly opened root. It is given a single HotLinks
        // module whose one item has a title and a page link but no hot keys.
        com.elveza.android.fund.centralis.ui.FundHomeHotLinksView links = new com.elveza.android.fund.centralis.ui.FundHomeHotLinksView(open());
        links.setData("{\"ModuldType\":\"6\",\"Type\":\"HotLinks\",\"Title\":\"热门入口\","
                + "\"Items\":[{\"title\":\"基金排行\",\"link\":{\"LinkType\":1,\"LinkTo\":\"fund://page/rankhome\"}}]}");
        // The item's title must still be rendered as a text view.
        assertNotNull(find(links, "基金排行"));
    }

    private static View find(View view, String text) {
        // contentEquals compares with any CharSequence, so a styled text matches as well as a
        // plain one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first search that returns the first TextView whose text equals the target, or null
        // when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theSecondTabShowsTheMarket() throws Exception {
        FundRootActivity root = open();
        // Tapping the second bottom tab must show the market fragment under tag2 and hide the home
        // fragment.
        tap(root.findViewById(R.id.id_tab_bottom_2));
        Fragment market = root.getSupportFragmentManager().findFragmentByTag("tag2");
        assertTrue(market instanceof FundMarketMainFragment);
        assertTrue(market.isVisible());
        assertFalse(root.getSupportFragmentManager().findFragmentByTag("tag1").isVisible());
        // its modules from the recommendation server (fund/marketconfig.txt), the logged-out ones
        for (int i = 0; i < 200 && !texts(market.getView()).contains("示例稳健债券"); i++) {
            // Each round sleeps and drains the looper until the market's list entry shows or 200
            // rounds have passed.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The market's modules must include the ranking entry and the fund entry, but not the
        // entry the last check excludes.
        String shown = texts(market.getView());
        assertTrue(shown, shown.contains("基金排行") && shown.contains("示例稳健债券"));
        assertFalse(shown, shown.contains("我的定投"));
    }

    /**
     * 我的 after the fund login: the tab's refresh asks the mini-program list again, of the weex
     * library that the app's start began (the applet server's stand-in, fund/applets.txt).
     */
    @Test
    public void theMineTabAfterTheFundLoginRefreshesTheMiniPrograms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the login activity starts, as in the other page tests.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_TASKS);
        // The login activity is built with its default intent, and the test fills and submits its
        // form.
        FundLoginActivity login = Robolectric.buildActivity(FundLoginActivity.class).setup().get();
        try {
            Field ctoken = FundLoginActivity.class.getDeclaredField("ctoken");
            ctoken.setAccessible(true);
            // Waits for the login page's private ctoken field to be set, idling the looper by 50
            // ms of virtual time as well as sleeping. This way the form is submitted only once
            // ctoken exists.
            for (int i = 0; i < 200 && ctoken.get(login) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            ((EditText) login.findViewById(R.id.edittext_username)).setText("6200001234");
            ((EditText) login.findViewById(R.id.edittext_password)).setText("Test1234");
            tap(login.findViewById(R.id.button_login));
            // Polls until the account manager reports a login, before the root is opened.
            for (int i = 0; i < 200 && !AccountManager.getInstance().hasLogined(login); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The root is opened only after the login has finished, so its tabs see a signed-in
            // user.
            FundRootActivity root = open();
            // the root skips the tab's first refresh; its next one (a pull: PushRefreshCallback) asks again
            tap(root.findViewById(R.id.id_tab_bottom_5));
            // Emptying the registry first means the later lookup can only succeed through the list
            // fetched by this refresh.
            MiniProgramRegistry.setMiniProgramEntities(new ArrayList<MiniProgramEntity>());
            // refresh is called on the root directly, after the mine tab has been selected.
            root.refresh();
            // Polls the registry for the given mini-program id until the fetched list has been
            // registered.
            for (int i = 0; i < 200 && MiniProgramRegistry.findMiniProgram("a3a156395f6248eeb4f68974ca3bc372") == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("基金详情", MiniProgramRegistry.findMiniProgram("a3a156395f6248eeb4f68974ca3bc372").getAppName());
        } finally {
            // Runs whether or not the test passed, so neither the stored login nor the
            // StubServer's fund logins reach later tests.
            AccountManager.getInstance().setHasLogined(app, false);
            StubServer.shared().resetFundLogins();
        }
    }

    @Test
    public void theMarketsSelectedFundOpensItsDetail() throws Exception {
        FundRootActivity root = open();
        tap(root.findViewById(R.id.id_tab_bottom_2));
        View market = root.getSupportFragmentManager().findFragmentByTag("tag2").getView();
        // Waits until the market shows the fund entry whose row is clicked below.
        for (int i = 0; i < 200 && find(market, "示例稳健债券") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the 精选基金 row's link (fund/marketconfig.txt): fund://page/funddetail?fundcode=000001
        View row = find(market, "示例稳健债券");
        // Climbs from the fund's text to the first ancestor with a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
        // Read from the root's shadow, since the market fragment starts the detail page through
        // its host activity.
        Intent started = shadowOf(root).getNextStartedActivity();
        assertEquals(com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail page gets a fund list and a position into it, and the fund at that position
        // must have code 000001. A missing position extra gives -1, which fails the get.
        java.util.ArrayList<com.elveza.android.fund.bean.FundInfo> funds = started.getParcelableArrayListExtra("fund_list");
        assertEquals("000001", funds.get(started.getIntExtra("position", -1)).getCode());
    }

    @Test
    public void theSelfTabSplitsTheSelfFundsByKind() throws Exception {
        // Starts from an empty list before adding one fund of each of the four self types.
        FundUserManager.getInstance().getSelfFunds().clear();
        FundUserManager.getInstance().addFund(fund("000001", "示例成长混合", FundConst.FundTypeNames.SELF_TYPE_GENERAL));
        FundUserManager.getInstance().addFund(fund("000009", "示例纯债A", FundConst.FundTypeNames.SELF_TYPE_BOND));
        FundUserManager.getInstance().addFund(fund("510300", "示例沪深300ETF", FundConst.FundTypeNames.SELF_TYPE_INDEX));
        FundUserManager.getInstance().addFund(fund("S00001", "示例私募一号", FundConst.FundTypeNames.SELF_TYPE_OTHER));
        // The funds are persisted before the root opens.
        FundUserManager.getInstance().saveFunds(RuntimeEnvironment.getApplication());
        FundRootActivity root = open();
        tap(root.findViewById(R.id.id_tab_bottom_3));

        // The self tab's fragment is added under tag3 once its bottom tab is tapped.
        FundRootPorfolioZhbFragment self = (FundRootPorfolioZhbFragment) root.getSupportFragmentManager().findFragmentByTag("tag3");
        assertNotNull(self);
        // The self list is a child fragment of the tag3 fragment, under the tag porfolio.
        Fragment list = self.getChildFragmentManager().findFragmentByTag("porfolio");
        assertTrue(list instanceof FundPorfolioFragment);
        String shown = texts(list.getView());
        assertTrue(shown, shown.contains("开放"));
        assertTrue(shown, shown.contains("货币"));
        // No fund of that kind was added, so its tab must not appear.
        assertEquals(false, shown.contains("港基"));
        assertTrue(shown, shown.contains("场内") && shown.contains("高端"));
        // one page a kind: open list, general (currency), floor, high end
        Field pagesField = FundPorfolioFragment.class.getDeclaredField("tabFragments");
        // The private tabFragments list is read by reflection. It must hold four pages for the
        // four kinds added, in exactly the order asserted below.
        pagesField.setAccessible(true);
        java.util.List<Class<?>> kinds = new java.util.ArrayList<Class<?>>();
        for (Object page : (java.util.List<?>) pagesField.get(list)) {
            // Every page must share the common self-list base fragment.
            assertTrue(page instanceof com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioBaseFragment);
            kinds.add(page.getClass());
        }
        assertEquals(java.util.Arrays.asList(com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioOpenListFragment.class,
                com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioGeneralFragment.class,
                com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioFloorFragment.class,
                com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioHighEndFragment.class), kinds);
    }

    @Test
    public void aSyncThatBringsANewKindAddsItsTabOnce() throws Exception {
        FundUserManager.getInstance().getSelfFunds().clear();
        // Starts with a single general fund, so the list has one kind.
        FundUserManager.getInstance().addFund(fund("110011", "示例成长混合", FundConst.FundTypeNames.SELF_TYPE_GENERAL));
        FundUserManager.getInstance().saveFunds(RuntimeEnvironment.getApplication());
        FundRootActivity root = open();
        tap(root.findViewById(R.id.id_tab_bottom_3));
        FundRootPorfolioZhbFragment self = (FundRootPorfolioZhbFragment) root.getSupportFragmentManager().findFragmentByTag("tag3");
        FundPorfolioFragment list = (FundPorfolioFragment) self.getChildFragmentManager().findFragmentByTag("porfolio");
        // the synced list adds a money fund: the tabs are 开放 and 货币, each once
        FundUserManager.getInstance().addFund(fund("000198", "示例天天货币", FundConst.FundTypeNames.SELF_TYPE_BOND));
        // After the manager gains a fund of a second kind, this refresh must add that kind's tab
        // without repeating the existing one.
        list.refreshAfterSync();
        shadowOf(Looper.getMainLooper()).idle();
        com.elveza.android.fund.fundmarket.ui.FundPorfolioSlidingTabView tabs = (com.elveza.android.fund.fundmarket.ui.FundPorfolioSlidingTabView) list
                .getView().findViewById(R.id.mAbSlidingTabView);
        // Two pages: the original kind and the new one.
        assertEquals(2, tabs.getmFragmentPagerAdapter().getCount());
        String shown = texts(tabs);
        // The tab texts must begin with the two kinds in order, each once.
        assertTrue(shown, shown.startsWith("开放|货币|"));
    }

    /**
     * Depth-first dump of every TextView's text, each followed by a pipe, including texts of
     * hidden views. FundPageOpener.texts differs: it skips views that are not visible and trims
     * each text.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
