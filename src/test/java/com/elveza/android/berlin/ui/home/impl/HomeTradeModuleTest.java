/*
 * Builds HomeTradeModule from a trade config parsed by Gson, lays it out 1080 px wide inside an
 * activity, and checks its list contents, that a tap starts an activity and that too few entries
 * hide it. A last test checks the static rule that gives each cell a span from its position and
 * the entry count.
 */
package com.elveza.android.berlin.ui.home.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.home.bean.HomeModuleData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTradeModuleTest {

    /** The trade module of the home config, as HomeIndexConfig reads it ("trade" of indexconfig). */
    private static HomeModuleData module(int entries) {
        // Entries are numbered from 0, with label, title, subtitle and jump URL all ending in the
        // index and joined by commas; 0 entries gives an empty content array.
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < entries; i++) {
            content.append(i == 0 ? "" : ",").append("{\"label\":\"trade").append(i)
                    .append("\",\"title\":\"交易").append(i).append("\",\"subtitle\":\"说明").append(i)
                    .append("\",\"jumpweburl\":\"http://127.0.0.1/trade/").append(i).append("\"}");
        }
        // key "trade" and show "1" wrap the entries; Gson maps this JSON onto HomeModuleData.
        return new Gson().fromJson("{\"key\":\"trade\",\"show\":\"1\",\"name\":\"交易\",\"content\":[" + content + "]}",
                HomeModuleData.class);
    }

    private static HomeTradeModule show(Activity activity, HomeModuleData data) {
        HomeTradeModule view = new HomeTradeModule(activity, data);
        // The module is filled before it is attached and measured.
        view.onModuleCreated();
        activity.setContentView(view);
        // Exact width 1080 with height at most 1920, then a layout at the measured height so the
        // RecyclerView creates its visible rows; idling the main looper runs any posted work.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void showsEachTradeEntryAndATapOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeTradeModule view = show(activity, module(4));

        assertEquals(View.VISIBLE, view.getVisibility());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 0 has a view only because show ran a layout pass.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("交易0", ((TextView) first.findViewById(R.id.trade_name)).getText().toString());
        assertEquals("说明0", ((TextView) first.findViewById(R.id.trade_brief)).getText().toString());

        // A tap on the first cell must start an activity for its web page.
        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the entry's web page opens", started);
    }

    @Test
    public void fewerThanThreeEntriesHideTheModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2 entries is below the minimum of 3, so the module is gone.
        assertEquals(View.GONE, show(activity, module(2)).getVisibility());
    }

    @Test
    public void spansFollowTheEntryCount() {
        // 4 entries: two half-row cells a row; 3 and 6: thirds; 5: a row of 2 then a row of 3
        assertEquals(3, HomeTradeModule.getSpanWithPosition(0, 4));
        assertEquals(2, HomeTradeModule.getSpanWithPosition(0, 3));
        assertEquals(2, HomeTradeModule.getSpanWithPosition(5, 6));
        assertEquals(3, HomeTradeModule.getSpanWithPosition(1, 5));
        assertEquals(2, HomeTradeModule.getSpanWithPosition(2, 5));
        // 2 entries still give half-row cells, even though such a module is hidden.
        assertEquals(3, HomeTradeModule.getSpanWithPosition(0, 2));
    }
}
