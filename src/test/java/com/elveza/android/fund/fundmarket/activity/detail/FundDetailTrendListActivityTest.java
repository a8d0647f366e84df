/*
 * Opens the fund's net-value history screen by intent and registers it with EmNetManager before
 * setup, so the request sent during onCreate has a listener. It then drains the main looper until
 * the list adapter has rows. The column extra picks the header set. With 4, the value column and
 * the daily growth column are shown. With 3, the headers are relabelled for per-ten-thousand
 * income and seven-day yield, and the fourth column is hidden. Rows and headers are read cell by
 * cell through cell, which turns a hidden cell into a fixed marker.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.network.net.EmNetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The net-value history list of a fund. No file of the app opens it, so it is opened by
 * intent with the extras it reads ("fund", "column"). Its rows come from the servers' stand-in
 * (FundHisNetStub, fund/hisnet.txt): the fund's rows, in the server's order, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailTrendListActivityTest {

    /**
     * column is passed unchanged as the "column" extra. The tests use 4 and 3 to switch between
     * the two header layouts.
     */
    private static FundDetailTrendListActivity open(FundBean fund, int column) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent().putExtra("fund", fund).putExtra("column", column);
        intent.setClassName(RuntimeEnvironment.getApplication(), FundDetailTrendListActivity.class.getName());
        ActivityController<FundDetailTrendListActivity> controller =
                Robolectric.buildActivity(FundDetailTrendListActivity.class, intent);
        // The theme is set on the activity before it is created, because setup() inflates the
        // layout and AppCompat widgets refuse to inflate without an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The request goes out in onCreate; the screen must hear its answer from the start.
        EmNetManager.getInstance().registerListener(controller.get());
        return controller.setup().get();
    }

    /**
     * Polls up to 600 rounds of 50 ms, about 30 seconds. Each round drains the main looper so a
     * reply posted from another thread is delivered. The list is returned even if it is still
     * empty, and the count assertion then reports the failure.
     */
    private static ListView awaitRows(FundDetailTrendListActivity page) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.listView);
        for (int i = 0; i < 600 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list;
    }

    /**
     * Any cell that is not VISIBLE, INVISIBLE included, reads as "<gone>", so a hidden column can
     * be asserted as a plain string.
     */
    private static String cell(View row, int id) {
        TextView text = (TextView) row.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "<gone>";
    }

    @Test
    public void listsTheFundsNetValuesInTheServersOrder() throws Exception {
        FundDetailTrendListActivity page = open(new FundBean("示例成长混合", "110011"), 4);
        // A short name stays on one line, and the code follows on the next line.
        assertEquals("示例成长混合\n110011", ((GTitleBar) page.findViewById(R.id.titlebar)).getTitleName());
        View header = page.findViewById(R.id.list_title);
        assertEquals("单位净值", cell(header, R.id.text1));
        assertEquals("日增长率", cell(header, R.id.text3));

        ListView list = awaitRows(page);
        // Index 0 is the oldest row and the row after it is later. This shows the list keeps the
        // server's order instead of sorting newest first.
        assertEquals(14, list.getAdapter().getCount());
        // Passing a null convertView inflates a fresh row, so its cells can be read without laying
        // out the ListView.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2026-10-12", cell(first, R.id.text0));
        assertEquals("5.1454", cell(first, R.id.text1));
        assertEquals("5.5412", cell(first, R.id.text2));
        assertEquals("-1.05%", cell(first, R.id.text3));
        assertEquals("2026-10-15", cell(list.getAdapter().getView(1, null, list), R.id.text0));
    }

    /** Three columns relabel the headers and hide the fourth; a long name wraps after 8 characters. */
    @Test
    public void threeColumnsWithALongNameRelabelAndRoundTheValues() throws Exception {
        FundDetailTrendListActivity page = open(new FundBean("示例白酒指数分级证券投资基金A", "161725"), 3);
        // The 15-character name breaks after its eighth character. The code then follows the rest
        // of the name on the same line after a space, unlike the short-name case.
        assertEquals("示例白酒指数分级\n证券投资基金A 161725", ((GTitleBar) page.findViewById(R.id.titlebar)).getTitleName());
        View header = page.findViewById(R.id.list_title);
        assertEquals("每万份收益", cell(header, R.id.text1));
        assertEquals("7日年化收益率", cell(header, R.id.text2));
        assertEquals("<gone>", cell(header, R.id.text3));

        ListView list = awaitRows(page);
        // Index 13 is the last of the 14 rows, so it is the newest given the oldest-first order.
        // Its value is shown with four decimals, 1.1000.
        View newest = list.getAdapter().getView(13, null, list);
        assertEquals("1.1000", cell(newest, R.id.text1));
        assertEquals("<gone>", cell(newest, R.id.text3));
        assertTrue(list.getAdapter().getCount() == 14);
    }
}
