/*
 * Checks the footprints screen against browsing records written through FootprintManager before
 * the activity opens. Records from one day group into a single list row with the newest fund
 * first. A record three days old labels its row by that distance. After each test the records are
 * cleared and saved, so none carries into the next. open builds the activity, asserts its base
 * class and idles the main looper, and row inflates a fresh view for a list position.
 */
package com.elveza.android.fund.centralis.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The footprints screen (its opener, the fund home's footprint strip, is out of the build, so
 * it opens by intent): the funds the user looked at, one row for each day, newest fund first, the
 * day named by how long ago it was.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHomeFootprintsActivityTest {

    @After
    public void clearFootprints() {
        // Clears the in-memory footprints and then persists the empty list, so the next test
        // starts with nothing stored.
        FootprintManager.getInstance(RuntimeEnvironment.getApplication()).clearFootprints().saveFootprints();
    }

    private static FundHomeFootprintsActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, FundHomeFootprintsActivity.class.getName());
        // The activity is built from an intent carrying only its class name.
        FundHomeFootprintsActivity page = Robolectric.buildActivity(FundHomeFootprintsActivity.class, intent).setup().get();
        // its price requests go through BaseRxActivity's request list
        org.junit.Assert.assertTrue((Object) page instanceof com.elveza.android.fund.base.BaseRxActivity);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View row(FundHomeFootprintsActivity page, int position) {
        ListView list = (ListView) page.findViewById(R.id.f_home_footprints);
        // Asks the adapter for a new view with no convert view, so the row exists even though the
        // list may not have been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void todaysFundsShowInOneRowNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Both funds are added today, the second one later, so the second must come first in the
        // row.
        FootprintManager.getInstance(app).addFootprint("000003", "示例纯债A").addFootprint("000961", "示例沪深300指数");
        FundHomeFootprintsActivity page = open();
        ListAdapter adapter = ((ListView) page.findViewById(R.id.f_home_footprints)).getAdapter();
        // Both funds share today's date, so the adapter has one row rather than two.
        assertEquals(1, adapter.getCount());
        View today = row(page, 0);
        assertEquals("今天", ((TextView) today.findViewById(R.id.date)).getText().toString());
        LinearLayout funds = (LinearLayout) today.findViewById(R.id.ll_foot_content);
        // The two funds are children of that one row's content layout.
        assertEquals(2, funds.getChildCount());
        assertEquals("示例沪深300指数", ((TextView) funds.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("000003", ((TextView) funds.getChildAt(1).findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void anOlderDayIsNamedByItsDistance() {
        Fund older = new Fund();
        older.setmFundCode("000005");
        older.setmFundName("示例短债");
        // The browsing time is written in yyyy-MM-dd HH:mm:ss form, 3 × 24 × 3600 × 1000 =
        // 259,200,000 ms before now. The row's date label must then name a distance of 3 days.
        older.setRecentlyBrowsingTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000)));
        FootprintManager.getInstance(RuntimeEnvironment.getApplication()).addFootprint(older);
        FundHomeFootprintsActivity page = open();
        assertEquals("前3天", ((TextView) row(page, 0).findViewById(R.id.date)).getText().toString());
    }
}
