/*
 * Drives the HK trade entry activity through Robolectric with route-style intents, then follows it
 * to the activity it starts and checks that activity's class and extras. The static helpers
 * routeIntent, nextStarted, texts and findList are public, and TradeUSAEntryActivityTest calls
 * them by this class's name. Each test calls TradeStandIn.pointTradeHostsAndLogIn before it builds
 * any activity. Every controller a test builds is added to controllers, so tearDown can close it
 * and then log out, keeping one test's state out of the next.
 */
package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.hk.trade.fragment.HkBuyFragment;
import com.elveza.android.hk.trade.fragment.HkTradeFrameFragment;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The HK trade entry, started as the trade module's "hk" route starts it: a logged-in account goes
 * straight to the HK trade frame, whose buy page takes the stock of the link and lists the
 * account's HK holdings from the HK trade stand-in; a frame link asking for login opens the HK login page for the account it names.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHKEntryActivityTest {

    /**
     * Holds every activity controller a test builds, so tearDown can take each one down its
     * lifecycle; a controller that is never added here stays alive into the next test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, starting from the resumed state that
        // setup leaves each controller in.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Runs only after every controller is destroyed, so the next test starts with nobody
        // logged in, whatever this test did to the session.
        TradeStandIn.logOut();
    }

    /** The intent of the trade module's route: the class, the extras and the "uri" extra as data. */
    public static Intent routeIntent(Class<?> entry, boolean toFrame, String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry);
        if (toFrame) {
            intent.putExtra("LOGIN_TO_FRAME_PAGE", true);
        }
        if (uri != null) {
            intent.putExtra("uri", uri);
            intent.setData(Uri.parse(uri));
        }
        return intent;
    }

    /** The next activity the entry started by class (the permission request before it is skipped). */
    public static Intent nextStarted(android.app.Activity activity) {
        // Drains the shadow's queue of started intents in order. An intent with no component, such
        // as an implicit request, is recorded and skipped, and the first intent that has a
        // component is returned.
        List<String> skipped = new ArrayList<String>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so a second call to this helper
        // only sees starts that come later.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
            skipped.add(intent.toString());
        }
        // The queue ran out without a component intent, so the message lists what was started
        // instead.
        throw new AssertionError("no activity started; other intents: " + skipped);
    }

    /**
     * Walks the view tree depth-first and appends the text of each visible TextView to out, then
     * returns that same list. Only each view's own visibility flag is checked, so a visible
     * TextView inside a gone layout is still collected.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Searches the child fragments depth-first and returns the first R.id.hk_trade_list_view found
     * in a visible child's view. It recurses into every child, visible or not, before moving on to
     * the next. Returns null when no list is found, which the waitFor callbacks treat as not ready
     * yet.
     */
    public static ListView findList(Fragment fragment) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            // The fragment list can hold null slots for removed fragments, so those are skipped.
            if (child == null) {
                continue;
            }
            if (child.getView() != null && child.isVisible()) {
                ListView list = (ListView) child.getView().findViewById(R.id.hk_trade_list_view);
                if (list != null) {
                    return list;
                }
            }
            ListView list = findList(child);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void theHkRouteOpensTheFrameWithTheHoldingsUnderTheBuyPage() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        // After the login, the HK user's token is set to "hk-session-" followed by HK_ACCOUNT, so
        // the entry finds a logged-in HK account.
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);

        // toFrame is true, and the link names market HK and code 00005; the final wait expects the
        // buy page's stock field to hold 00005 from this link.
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class,
                routeIntent(TradeHKEntryActivity.class, true, "dfcft://hktrade?stock_market=HK&stock_code=00005&stock_name=汇丰控股"));
        controllers.add(entry);
        // setup runs create through resume, and the entry starts its next activity during that;
        // the test then requires that activity to be the HK frame and the entry to be finishing.
        entry.setup();
        Intent started = nextStarted(entry.get());
        assertEquals(HkTradeFrameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(entry.get().isFinishing());

        // The frame is built from the exact intent the entry started, so the extras the entry put
        // there reach the frame.
        ActivityController<HkTradeFrameActivity> frame = Robolectric.buildActivity(HkTradeFrameActivity.class, started);
        controllers.add(frame);
        frame.setup();
        final HkTradeFrameFragment page = (HkTradeFrameFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);
        List<String> titles = texts(page.getView(), new ArrayList<String>());
        // The five tab titles are checked as a subset of all visible texts on the page, so their
        // order and any extra texts do not matter; the full list becomes the failure message.
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("买入", "卖出", "撤单", "委托", "持仓")));

        // Holdings load after setup returns, so this polls until the list exists, has an adapter
        // and shows at least one row.
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = findList(page);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListView holdings = findList(page);
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < holdings.getAdapter().getCount(); i++) {
            Object row = holdings.getAdapter().getItem(i);
            // Rows that are not Position objects are skipped, so only the codes of position rows
            // are compared.
            if (row instanceof Position) {
                codes.add(((Position) row).getmZqdm());
            }
        }
        // the account's HK holdings only, not its US one
        assertTrue(codes.toString(), codes.containsAll(java.util.Arrays.asList("00700", "00005")));
        assertTrue(codes.toString(), !codes.contains("AAPL"));
        // the link's stock is on the buy page, the page the frame opens on
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns false until an HkBuyFragment child has a view, so waitFor keeps polling;
                // the first such child decides the result, and its R.id.edit view must be an
                // EditTextStockQueryNew.
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    if (child instanceof HkBuyFragment && child.getView() != null) {
                        return "00005".equals(((EditTextStockQueryNew) child.getView().findViewById(R.id.edit)).getmCurrentCode());
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aFrameLinkAskingForLoginOpensTheLoginPageForItsAccount() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        // nobody logged in: the link's islogin=1 asks for a login of the account funcid names
        TradeStandIn.logOut();

        // toFrame is false here, so the intent carries no LOGIN_TO_FRAME_PAGE extra; the link's
        // funcid 88005678 must come back as the login intent's login_funcid, and islogin as "1".
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class,
                routeIntent(TradeHKEntryActivity.class, false, "dfcft://hktrade?islogin=1&funcid=88005678"));
        controllers.add(entry);
        entry.setup();
        Intent started = nextStarted(entry.get());
        assertEquals(HkTradeLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("islogin"));
        assertEquals("88005678", started.getStringExtra("login_funcid"));
        // Unlike the frame route, the entry is expected not to be finishing after it starts the
        // login page.
        assertTrue(!entry.get().isFinishing());
    }
}
