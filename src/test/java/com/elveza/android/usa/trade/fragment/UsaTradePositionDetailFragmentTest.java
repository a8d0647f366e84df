package com.elveza.android.usa.trade.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeHKEntryActivityTest;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.fragment.TradeStandIn;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.service.hk.trade.bean.Position;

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
 * The US holdings page (tab_position=4 of the US frame) shows the account's US market value and
 * its US holdings from the stand-in. The holding detail page opens, as the holdings' detail action
 * opens it (HkTradeTabBottomBaseFragment.openPositionDetail; no row calls it yet), through the US
 * entry into the US frame, and shows the chosen holding.
 */
@RunWith(RobolectricTestRunner.class)
public class UsaTradePositionDetailFragmentTest {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        TradeStandIn.logOut();
    }

    /** The holdings of the page's list once the stand-in answered. */
    public static ArrayList<Position> holdings(final android.support.v4.app.Fragment page) throws Exception {
        // Waits until the first row is a Position, then copies every adapter item in order into a
        // Serializable ArrayList that can go into a Bundle.
        UsaBuyFragmentTest.waitForRows(page, Position.class);
        ListView list = TradeHKEntryActivityTest.findList(page);
        ArrayList<Position> rows = new ArrayList<Position>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((Position) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The intent of openPositionDetail: the holdings, the chosen one and the detail page's class. */
    public static Intent detailIntent(Class<? extends Activity> entry, Class<?> detail, ArrayList<Position> rows, int position) {
        // LOGIN_TO_FRAME_PAGE and the content fragment's class name tell the entry which page to
        // open in the frame. The list and the chosen index tell that page which holding to show.
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", rows);
        bundle.putInt("BUNDLE_KEY_POSITION", position);
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", detail.getName());
        Intent intent = new Intent();
        // setClassName targets the entry activity by name within the test application.
        intent.setClassName(RuntimeEnvironment.getApplication(), entry.getName());
        intent.putExtras(bundle);
        return intent;
    }

    @Test
    public void theHoldingsPageLeadsToTheDetailOfAUsHolding() throws Exception {
        UsaTradeFrameFragment frame = UsaBuyFragmentTest.openFrame("dfcft://usatrade?tab_position=4", controllers);
        final UsaTradePositionSwitchFragment switchPage = UsaBuyFragmentTest.page(frame, UsaTradePositionSwitchFragment.class);
        TradeStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return switchPage.getView() != null
                        && "1700.000".equals(((TextView) switchPage.getView().findViewById(R.id.hk_account_zsz)).getText().toString());
            }
        });
        ArrayList<Position> rows = holdings(switchPage);
        assertEquals(1, rows.size());
        assertEquals("AAPL", rows.get(0).getmZqdm());

        ActivityController<TradeUSAEntryActivity> entry = Robolectric.buildActivity(TradeUSAEntryActivity.class,
                detailIntent(TradeUSAEntryActivity.class, UsaTradePositionDetailFragment.class, rows, 0));
        controllers.add(entry);
        entry.setup();
        Intent started = TradeHKEntryActivityTest.nextStarted(entry.get());
        // The entry forwards to the US frame activity rather than showing the detail itself.
        assertEquals(UsaTradeFrameActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UsaTradeFrameActivity> detailFrame = Robolectric.buildActivity(UsaTradeFrameActivity.class, started);
        controllers.add(detailFrame);
        detailFrame.setup();

        Activity shown = detailFrame.get();
        // The frame puts the fragment named by the class-name extra into trade_container.
        assertEquals(UsaTradePositionDetailFragment.class, ((UsaTradeFrameActivity) shown).getSupportFragmentManager()
                .findFragmentById(R.id.trade_container).getClass());
        assertEquals("AAPL", ((TextView) shown.findViewById(R.id.stock_code)).getText().toString());
        assertEquals("苹果", ((TextView) shown.findViewById(R.id.stock_name)).getText().toString());
        // The single holding's value equals the account total checked above.
        assertEquals("1700.000", ((TextView) shown.findViewById(R.id.value_ccsz)).getText().toString());
    }
}
