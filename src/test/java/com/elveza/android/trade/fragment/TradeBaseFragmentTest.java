/*
 * Checks TradeBaseFragment through a subclass that counts its hooks. A refresh asked before the
 * fragment is attached is held until it is, and then it runs while a hide asked alongside it does
 * not. Trade events posted on the default EventBus reach the fragment while it lives and stop
 * after destroy. isTradeStock accepts only some market and code pairs. Before each test the app
 * context is set up and the trade connection's default address points at the stub server.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.event.TradeEvent;
import com.elveza.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeBaseFragmentTest {

    /**
     * Overrides the blocked hooks so tests can count how often the base class really runs them,
     * and keeps the last event delivered.
     */
    public static class CountingFragment extends TradeBaseFragment {
        int refreshes;
        int invisibles;
        TradeEvent lastEvent;

        @Override
        protected void refreshBlocked() {
            refreshes++;
        }

        @Override
        protected void fragmentInvisibleBlocked() {
            invisibles++;
        }

        @Override
        public void onEvent(TradeEvent event) {
            lastEvent = event;
        }
    }

    @Before
    public void pointTheTradeConnectionAtTheStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        URI base = new URI(StubServer.shared().baseUrl());
        TradeNetConfig.defaultUrl = base.getHost() + ":" + base.getPort();
    }

    @Test
    public void aRefreshAskedBeforeTheScreenIsReadyRunsOnceItIsAndWinsOverHiding() {
        CountingFragment fragment = new CountingFragment();
        // Both calls come before the fragment has an activity, so neither hook may run yet.
        fragment.refresh();
        fragment.fragmentInvisible();
        assertEquals(0, fragment.refreshes);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "trade").commitNow();
        // Idling the main looper runs what the base class posted once it was attached: the held
        // refresh runs once and the earlier hide is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.refreshes);
        assertEquals(0, fragment.invisibles);

        // Once attached, a hide is no longer overridden and runs on the next idle.
        fragment.fragmentInvisible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.invisibles);
    }

    @Test
    public void tradeEventsReachTheFragmentOnlyWhileItLives() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CountingFragment fragment = new CountingFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "trade").commitNow();

        // The assertion right after post relies on the event being delivered on the posting
        // thread, with no looper idle.
        TradeEvent rates = new TradeEvent(1, 128, 0, "", null);
        EventBus.getDefault().post(rates);
        assertSame(rates, fragment.lastEvent);

        controller.pause().stop().destroy();
        // After destroy the fragment must be unregistered, so this second event leaves lastEvent
        // at the first one.
        EventBus.getDefault().post(new TradeEvent(2, 128, -1, "network error"));
        assertSame(rates, fragment.lastEvent);
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void onlyShanghaiAndShenzhenSharesOrMarket116CountAsTradable() {
        CountingFragment fragment = new CountingFragment();
        // Market 0 takes 000001 but not 399001, market 1 takes 600000 but not 000001, market 116
        // takes 00700, and market 2 is refused even with a 600000 code.
        assertFalse(fragment.isTradeStock(0, "399001"));
        assertTrue(fragment.isTradeStock(0, "000001"));
        assertFalse(fragment.isTradeStock(1, "000001"));
        assertTrue(fragment.isTradeStock(1, "600000"));
        assertTrue(fragment.isTradeStock(116, "00700"));
        assertFalse(fragment.isTradeStock(2, "600000"));
        // isTradeStock works on a fragment that was never attached and has no view.
        assertNull(fragment.getView());
    }
}
