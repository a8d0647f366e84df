package com.elveza.android.fund.fundmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragmentActivity;
import com.elveza.android.fund.util.tradeutil.FundDatabase;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older fund search, which the fund detail's search button opens (its test checks that tap);
 * here it is opened by that intent. It searches the fund list kept on the device (FundDatabase:
 * the bundled list, brought up to date by the fund list download that ends UpdateInfoService's
 * run, from FundListStub's fund/fundlist.txt) and keeps the funds opened from it as its history.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSearchActivityTest {

    private static void settle(long millis) throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    private static FundBean openRow(FundSearchActivity screen, int position) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FundDetailFragmentActivity.class.getName(), next.getComponent().getClassName());
        return (FundBean) next.getSerializableExtra("fund");
    }

    /** The local fund list as the fund list download keeps it (FundDatabase). */
    private static void keepFunds(Context app) {
        ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
        String[][] kept = {{"110011", "示例成长混合"}, {"161725", "示例白酒指数"}, {"519674", "示例创新成长混合"}};
        for (String[] row : kept) {
            FundInfo fund = new FundInfo();
            fund.setCode(row[0]);
            fund.setName(row[1]);
            funds.add(fund);
        }
        FundDatabase.saveFundList(app, funds, "3");
    }

    @Test
    public void findsKeptFundsByNameOrCodeAndKeepsOpenedOnesAsHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        keepFunds(app);
        Intent intent = new Intent().setClassName(app, "com.elveza.android.fund.fundmarket.activity.FundSearchActivity");
        FundSearchActivity screen = Robolectric.buildActivity(FundSearchActivity.class, intent).setup().get();
        settle(0);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        TextView empty = (TextView) screen.findViewById(R.id.textview_empty);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_histroyTab).getVisibility());
        assertEquals(0, list.getCount());

        screen.searchInput.setText("成长");
        settle(400);
        assertEquals(View.GONE, screen.findViewById(R.id.textview_histroyTab).getVisibility());
        assertEquals(3, list.getCount());
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("示例成长混合", name.getText().toString());

        screen.searchInput.setText("1617");
        settle(400);
        assertEquals(1, list.getCount());
        FundBean opened = openRow(screen, 0);
        assertEquals("161725", opened.getCode());
        openRow(screen, 0);

        screen.searchInput.setText("zzz");
        settle(400);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到与 zzz 相关的基金", empty.getText().toString());

        // Empty input: the history holds the opened fund once, with the clear footer under it.
        screen.searchInput.setText("");
        settle(0);
        assertEquals(2, list.getCount());
        assertEquals("示例白酒指数", ((FundBean) screen.resultAdapter.getResultItem(0).fund).getName());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle(0);
        assertEquals(0, list.getCount());
        assertTrue(screen.loadHistory().isEmpty());

        // The testers' word "pppppp" asks first, then opens the server address choice.
        screen.searchInput.setText("pppppp");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals("com.elveza.android.fund.fundmore.activity.FundIPSelectActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
