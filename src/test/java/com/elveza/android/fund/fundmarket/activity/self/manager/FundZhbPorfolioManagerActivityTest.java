/*
 * Points FundApiUrls.appConfigHost at the StubServer, loads the CATEGORY channel groups through
 * ZhbChannelManager, saves two portfolios under "ALL" with ZhbUtil, and opens
 * FundZhbPorfolioManagerActivity by an explicit intent. One test checks that the tabs are the top
 * channel groups, with "全部" and "稳健组合" but not "进取组合", and that the first tab lists both
 * portfolios. The other checks that back with no edit finishes with RESULT_CANCELED. The config
 * host is put back and the saved portfolios overwritten after each test.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;

import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The self-chosen portfolios' manager (its opener, the self-chosen portfolios' page, is out of the
 * build, so it opens by intent): its tabs are the channel groups that the config server's
 * stand-in sends (FundSubAccountStub, fund/productexplain.txt, the "OptionalCategory" module), the
 * top ones only on a first start; leaving without an edit returns RESULT_CANCELED with no sync.
 */
@RunWith(RobolectricTestRunner.class)
public class FundZhbPorfolioManagerActivityTest {

    /**
     * The value of appConfigHost before the test, written back in restore.
     */
    private String configHost;

    @Before
    public void pointConfigHostAtStandIn() throws Exception {
        // The manager is created before the host is read, so both the saved value and the override
        // come after its creation has run.
        ServerAddressManager.getInstance(RuntimeEnvironment.getApplication());
        configHost = FundApiUrls.appConfigHost;
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
    }

    @After
    public void restore() {
        FundApiUrls.appConfigHost = configHost;
        // Overwrites the portfolios that open saved under "ALL" with null.
        ZhbUtil.saveZhbPortfolios(RuntimeEnvironment.getApplication(), "ALL", null);
    }

    /**
     * Each portfolio belongs to exactly one group, passed as a one-element list.
     */
    private static FundZHBPorfolioBean portfolio(String no, String name, String group) {
        FundZHBPorfolioBean bean = new FundZHBPorfolioBean();
        bean.setSubAccountNo(no);
        bean.setSubName(name);
        bean.setGroupType(Arrays.asList(group));
        return bean;
    }

    /**
     * The channel groups are loaded before the activity is built, since its tabs come from them;
     * the handler sets a flag when the reply arrives, and the loop waits for that flag.
     */
    private static FundZhbPorfolioManagerActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] done = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = true;
            }
        };
        // The portfolios' page asks for its channel groups before it opens the manager.
        ZhbChannelManager.getInstance(app).requestModules(handler, ZhbChannelManager.OptionalModuleType.CATEGORY);
        // Waits at most 200 rounds of 50 ms, draining the main looper each round because the
        // handler's message runs only then. On timeout the activity is still built, and the tab
        // asserts fail.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<FundZHBPorfolioBean> list = new ArrayList<FundZHBPorfolioBean>();
        // Two portfolios in groups G1 and G2; the all tab lists both, whatever tab each group maps
        // to.
        list.add(portfolio("801", "稳健一号", "G1"));
        list.add(portfolio("802", "进取二号", "G2"));
        ZhbUtil.saveZhbPortfolios(app, "ALL", list);
        Intent intent = new Intent().setClassName(app, FundZhbPorfolioManagerActivity.class.getName());
        FundZhbPorfolioManagerActivity page = Robolectric.buildActivity(FundZhbPorfolioManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Collects text depth-first over visible views only; a view that isn't VISIBLE hides its whole
     * subtree.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theTopChannelGroupsOfTheServerBecomeTheTabs() throws Exception {
        FundZhbPorfolioManagerActivity page = open();
        List<String> shown = new ArrayList<String>();
        texts(page.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("全部"));
        assertTrue(shown.toString(), shown.contains("稳健组合"));
        // This group's label must not appear, because it is not among the top groups given tabs on
        // this start.
        assertFalse(shown.toString(), shown.contains("进取组合"));
        assertTrue(shown.toString(), shown.contains("管理自选实盘"));
        // The first tab, every group, lists both portfolios by name and sub-account.
        assertTrue(shown.toString(), shown.contains("稳健一号") && shown.contains("801"));
        assertTrue(shown.toString(), shown.contains("进取二号") && shown.contains("802"));
        // Looks at the fragments in the activity's own manager; anyMatch passes when at least one
        // of them is a FundZhbPorfolioManagerFragment.
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FundZhbPorfolioManagerFragment));
    }

    @Test
    public void leavingWithoutAnEditCancels() throws Exception {
        FundZhbPorfolioManagerActivity page = open();
        // Back goes straight to onKeyDown with nothing edited; the activity must then finish with
        // RESULT_CANCELED.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
