/*
 * Runs the HK holding detail screen end to end under Robolectric. A routed entry activity starts
 * the HK frame, and the holdings list is read from the fragment in that frame's container. The
 * list and index 1 are packed into a detail intent for a second entry activity, and that
 * activity's started intent opens a second frame hosting the detail fragment. Every controller is
 * kept so tearDown can wind it down, and the session is logged out afterwards.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaTradePositionDetailFragmentTest;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The HK holding detail page, opened as the holdings' detail action opens it
 * (HkTradeTabBottomBaseFragment.openPositionDetail; no row calls it yet) through the HK entry into
 * the HK frame on the holdings of the stand-in: it shows the chosen holding, and its previous
 * button steps to the one before, after which no previous one is left.
 */
@RunWith(RobolectricTestRunner.class)
public class HkTradePositionDetailFragmentTest {

    /**
     * Each activity the test builds is added here, so tearDown can take it through pause, stop and
     * destroy even when an assertion fails partway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Logs out the session that pointTradeHostsAndLogIn opened, so the next test starts signed
        // out.
        TradeStandIn.logOut();
    }

    @Test
    public void showsTheChosenHoldingAndStepsToThePreviousOne() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
        // The HK session token goes on the HK account manager's current user after logging in, and
        // its text embeds TradeStandIn.HK_ACCOUNT.
        HkTradeAccountManager.getInstance().getUser().setmToken("hk-session-" + TradeStandIn.HK_ACCOUNT);
        // The entry activity does not host the page itself; it starts the HK frame, and
        // nextStarted hands back that intent so the frame can be built from it.
        ActivityController<TradeHKEntryActivity> entry = Robolectric.buildActivity(TradeHKEntryActivity.class,
                TradeHKEntryActivityTest.routeIntent(TradeHKEntryActivity.class, true, "dfcft://hktrade?tab_position=4"));
        controllers.add(entry);
        entry.setup();
        ActivityController<HkTradeFrameActivity> frame = Robolectric.buildActivity(HkTradeFrameActivity.class,
                TradeHKEntryActivityTest.nextStarted(entry.get()));
        controllers.add(frame);
        frame.setup();
        // The frame's current page sits in trade_container, and the holdings it loaded are read
        // from it.
        Fragment page = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        ArrayList<Position> rows = UsaTradePositionDetailFragmentTest.holdings(page);
        // The order is what later steps rely on: index 1 is 00005, so the detail opens there, and
        // stepping back reaches 00700 at index 0.
        assertEquals("00700", rows.get(0).getmZqdm());
        assertEquals("00005", rows.get(1).getmZqdm());

        // The intent carries the whole holdings list as well as the chosen index 1, so the detail
        // page can step to neighbouring rows.
        ActivityController<TradeHKEntryActivity> detailEntry = Robolectric.buildActivity(TradeHKEntryActivity.class,
                UsaTradePositionDetailFragmentTest.detailIntent(TradeHKEntryActivity.class, HkTradePositionDetailFragment.class, rows, 1));
        controllers.add(detailEntry);
        detailEntry.setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(detailEntry.get());
        // Shows that the detail entry forwards into the HK frame instead of opening the detail
        // page itself.
        assertEquals(HkTradeFrameActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<HkTradeFrameActivity> detailFrame = Robolectric.buildActivity(HkTradeFrameActivity.class, started);
        controllers.add(detailFrame);
        detailFrame.setup();

        Activity shown = detailFrame.get();
        assertEquals(HkTradePositionDetailFragment.class, detailFrame.get().getSupportFragmentManager()
                .findFragmentById(R.id.trade_container).getClass());
        // Code, name and holding value all belong to the row at index 1.
        assertEquals("00005", ((TextView) shown.findViewById(R.id.stock_code)).getText().toString());
        assertEquals("汇丰控股", ((TextView) shown.findViewById(R.id.stock_name)).getText().toString());
        assertEquals("22200.000", ((TextView) shown.findViewById(R.id.value_ccsz)).getText().toString());

        // Under Robolectric, performClick runs the click handler at once, moving the page from
        // index 1 to index 0.
        shown.findViewById(R.id.operation_switch_prev).performClick();
        assertEquals("00700", ((TextView) shown.findViewById(R.id.stock_code)).getText().toString());
        assertEquals("70040.000", ((TextView) shown.findViewById(R.id.value_ccsz)).getText().toString());
        // At index 0 there is no earlier holding, so the previous button is disabled.
        assertFalse(shown.findViewById(R.id.operation_switch_prev).isEnabled());
    }
}
