package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.StockModuleTest;
import com.elveza.android.network.net.NetConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.stock.stocktable.bean.MoneyDDEInfo;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoneyDDEListTest {

    private String config;
    private String quoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        config = AllAppConfig.commonConfig.get();
        AllAppConfig.commonConfig.update(StockModuleTest.DECISION_MENU);
        // the linux quote host that the DDE packets are posted to (NetConfig.backupHost, which
        // EmNetManager picks when the app starts), at the stand-in
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void restore() {
        AllAppConfig.commonConfig.update(config);
        NetConfig.backupHost = quoteHost;
    }

    /** The DDE list of a row of the DDE menu, opened from the decision menu as the program does. */
    private static MoneyDDEList openDdeList(int row) {
        DecisionMakingActivity decision = StockModuleTest.openDecisionMenu();
        ListView menu = (ListView) decision.findViewById(com.elveza.android.stock.R.id.listview);
        menu.performItemClick(null, 2, 2);
        Intent ddeMenuIntent = StockModuleTest.startedOf(decision, MoneyFlowMenu.class.getName());
        MoneyFlowMenu ddeMenu = Robolectric.buildActivity(MoneyFlowMenu.class, ddeMenuIntent).setup().get();
        ListView markets = (ListView) ddeMenu.findViewById(com.elveza.android.stock.R.id.listview);
        markets.performItemClick(null, row, row);
        Intent listIntent = StockModuleTest.startedOf(ddeMenu, MoneyDDEList.class.getName());
        assertNotNull(listIntent);
        return Robolectric.buildActivity(MoneyDDEList.class, listIntent).setup().get();
    }

    /** Runs the main looper (and its clock) until the table's name column has rows, 15 s at most. */
    private static ListView awaitRows(MoneyDDEList list) throws InterruptedException {
        ListView names = (ListView) list.findViewById(com.elveza.android.stocktable.R.id.leftpartlist);
        // the table sets up its first tab 100 ms after the layout (clearing the rows) and asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 150 && (names.getAdapter() == null || names.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return names;
    }

    private static String cell(ListView values, int row, int id) {
        View view = values.getAdapter().getView(row, null, values);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theShanghaiShenzhenDdeListShowsTheStandInsStocksByDdxLargestFirst() throws Exception {
        MoneyDDEList list = openDdeList(1);
        ListView names = awaitRows(list);
        // all ten Shanghai/Shenzhen stocks of dde/stocks.txt, by today's DDX
        assertEquals(10, names.getAdapter().getCount());
        MoneyDDEInfo first = (MoneyDDEInfo) names.getAdapter().getItem(0);
        assertEquals("宁德时代", first.getName());
        assertEquals("贵州茅台", ((MoneyDDEInfo) names.getAdapter().getItem(1)).getName());
        assertEquals("比亚迪", ((MoneyDDEInfo) names.getAdapter().getItem(9)).getName());
        // thousandths shown with three decimals (DDZ two), price and rate by their decimals
        ListView values = (ListView) list.findViewById(com.elveza.android.stocktable.R.id.rightpartlist);
        assertEquals("2.570", cell(values, 0, com.elveza.android.stocktable.R.id.rowtext1));
        assertEquals("1.130", cell(values, 0, com.elveza.android.stocktable.R.id.rowtext2));
        assertEquals("14.22", cell(values, 0, com.elveza.android.stocktable.R.id.rowtext3));
        assertEquals("201.50", cell(values, 0, com.elveza.android.stocktable.R.id.rowtext4));
        assertEquals("+4.05%", cell(values, 0, com.elveza.android.stocktable.R.id.rowtext5));
        assertEquals("-1.880", cell(values, 9, com.elveza.android.stocktable.R.id.rowtext1));
        // the bottom bar shows the stand-in's indices
        LinearLayout bottom = (LinearLayout) list.findViewById(com.elveza.android.stocktable.R.id.bottominfo);
        assertEquals(3, bottom.getChildCount());
        assertEquals("上证指数 3258.67 +0.52%", ((TextView) bottom.getChildAt(0)).getText().toString());
    }

    @Test
    public void theChiNextListHoldsOnlyItsStocksAndAColumnClickSortsItAgain() throws Exception {
        MoneyDDEList list = openDdeList(5);
        ListView names = awaitRows(list);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("宁德时代", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getName());
        assertEquals("示例财讯", ((MoneyDDEInfo) names.getAdapter().getItem(1)).getName());

        // a click on the DDX header turns the order: smallest first
        list.findViewById(com.elveza.android.stocktable.R.id.headerlayout1).performClick();
        for (int i = 0; i < 150 && !"示例财讯".equals(((MoneyDDEInfo) names.getAdapter().getItem(0)).getName()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("示例财讯", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getName());
        assertTrue(list.findViewById(com.elveza.android.stocktable.R.id.sortarrow1).getVisibility() == View.VISIBLE);
    }
}
