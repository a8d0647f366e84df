package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.bean.ggt.GGTHistoryDeal;
import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The HK Connect entrust page (港股通委托; no file of the app opens it: opened here in the
 * trade frame by its fragment class name) opens on today's entrusts of the trade socket
 * stand-in; while the account in use holds no HK Connect holder account it shows the unsigned
 * dialog, and after the way to signing it asks the stand-in's holder list (2014) and, signed,
 * shows the dialog no more.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTTradeEntrustFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @After
    public void logOut() {
        if (frame != null) {
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsTodaysEntrustsAndChecksTheSigningAtTheStandIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTTradeEntrustFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent);
        // the manifest gives the trade frame no theme; its dialogs are the support library's
        frame.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        frame.setup();
        Fragment shown = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(shown instanceof GGTTradeEntrustFragment);
        final GGTTradeEntrustFragment page = (GGTTradeEntrustFragment) shown;
        Fragment tab = page.getChildFragmentManager().findFragmentByTag("GGTDailyEntrustFragment");
        assertTrue(tab instanceof GGTDailyEntrustFragment);
        final ListView list = (ListView) tab.getView().findViewById(R.id.trade_list_view);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        GGTDailyEntrust first = (GGTDailyEntrust) list.getAdapter().getItem(0);
        assertEquals("G20031", first.mWtxh32);
        assertEquals("00700", first.mZqdm9);

        // the login's holder list has no HK Connect account: unsigned
        page.refresh();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        });
        AlertDialog unsigned = (AlertDialog) ShadowDialog.getLatestDialog();
        unsigned.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unsigned.isShowing());

        // back from signing: the stand-in's holder list gives the Shanghai and Shenzhen link accounts
        page.refresh();
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TradeRule.isHgtAuthenticated() && TradeRule.isSgtAuthenticated();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(unsigned, ShadowDialog.getLatestDialog());
        assertFalse(unsigned.isShowing());
    }

    @Test
    public void historyTabsListTheStandInsRowsOfThePastWeek() throws Exception {
        TradeStandInLogin.logIn("540600067890", "246801");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTTradeEntrustFragment.class.getName());
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent);
        frame.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        frame.setup();
        GGTTradeEntrustFragment page = (GGTTradeEntrustFragment) frame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container);

        page.showTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView entrusts = (ListView) page.getChildFragmentManager().findFragmentByTag("GGTHistoryEntrustFragment")
                .getView().findViewById(R.id.trade_list_view);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entrusts.getAdapter() != null && entrusts.getAdapter().getCount() > 0;
            }
        });
        // the one past entrust of this account, revoked two days ago
        assertEquals(1, entrusts.getAdapter().getCount());
        GGTHistoryEntrust entrust = (GGTHistoryEntrust) entrusts.getAdapter().getItem(0);
        assertEquals("汇丰控股", entrust.mZqmc9);
        assertEquals("已撤", entrust.mWtzt10);

        page.showTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView deals = (ListView) page.getChildFragmentManager().findFragmentByTag("GGTHistoryDealFragment")
                .getView().findViewById(R.id.trade_list_view);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return deals.getAdapter() != null && deals.getAdapter().getCount() > 0;
            }
        });
        // today's two deals and the one of two days ago; the amount worked out from price and quantity
        assertEquals(3, deals.getAdapter().getCount());
        GGTHistoryDeal past = (GGTHistoryDeal) deals.getAdapter().getItem(2);
        assertEquals("00700", past.mZqdm9);
        assertEquals("38000.00", past.mCjje32);
    }
}
