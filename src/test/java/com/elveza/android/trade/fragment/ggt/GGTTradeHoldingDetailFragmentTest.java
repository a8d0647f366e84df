/*
 * Logs in before each test, then opens the holding detail fragment in TradeFrameActivity with two
 * positions passed as an intent extra. Every TextView text under the detail content is collected
 * in depth-first order, and a click on next moves the page from the first holding to the second.
 * After each test the activity is taken down and every function logged out.
 */
package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The HK Connect holding detail (no file of the app opens it: opened here in the trade
 * frame by its fragment class name, with the holdings list in its arguments) shows one holding in
 * two columns and walks the list with prev and next.
 */
@RunWith(RobolectricTestRunner.class)
public class GGTTradeHoldingDetailFragmentTest {
    private ActivityController<TradeFrameActivity> frame;

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        if (frame != null) {
            // pause, stop, destroy follows the order Android itself uses when tearing down an
            // activity.
            frame.pause().stop().destroy();
        }
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsAHoldingAndWalksTheList() throws Exception {
        ArrayList<GGTPosition> positions = new ArrayList<GGTPosition>();
        // Arguments in order: code, name, market value, profit and profit ratio.
        positions.add(position("00700", "腾讯控股", "77040.00", "3040.00", "0.0411"));
        positions.add(position("00005", "汇丰控股", "24720.00", "-480.00", "-0.0190"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, GGTTradeHoldingDetailFragment.class.getName());
        // An ArrayList is Serializable, so it goes through the Serializable overload of putExtra.
        intent.putExtra("BUNDLE_KEY_POSITION_LIST", positions);
        frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup();
        Fragment shown = frame.get().getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(shown instanceof GGTTradeHoldingDetailFragment);
        View page = shown.getView();
        View prev = page.findViewById(R.id.operation_switch_prev);
        View next = page.findViewById(R.id.operation_switch_next);

        // Depth-first order puts the name first and the code second, which the next two assertions
        // rely on.
        List<String> texts = texts(page.findViewById(R.id.content_holding_detail));
        assertEquals("腾讯控股", texts.get(0));
        assertEquals("00700", texts.get(1));
        assertTrue(texts.contains("77040.00"));
        assertTrue(texts.contains("3040.00"));
        // On the first of two holdings there is nothing before it, so prev is off; on the second
        // and last, the flags swap.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());

        next.performClick();
        // The list is a snapshot, so it is read again after the click to see the second holding.
        texts = texts(page.findViewById(R.id.content_holding_detail));
        assertEquals("汇丰控股", texts.get(0));
        assertTrue(texts.contains("-480.00"));
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());
        // 18 cells in two columns: nine rows
        assertEquals(36, texts.size());
    }

    /**
     * Code and name are set on fields directly, and the three amounts go through their setters.
     */
    private static GGTPosition position(String code, String name, String value, String profit, String ratio) {
        GGTPosition p = new GGTPosition();
        p.mZqdm = code;
        p.mZqmc = name;
        p.setZxsz(value);
        p.setCkyk(profit);
        p.setYkbl(ratio);
        return p;
    }

    /**
     * Walks the tree in pre-order, children left to right. Buttons and other TextView subclasses
     * count as text, views that are neither kind add nothing, and a null text is added as "null".
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
