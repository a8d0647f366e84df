/*
 * Walks from the decision menu to the DDE list of industry boards and then to one board's stocks,
 * checking the board order, the extras passed by the tap and the board's stock rows. Before the
 * test, the common config is swapped for StockModuleTest.DECISION_MENU and NetConfig.backupHost is
 * pointed at the StubServer. Both are static and are put back after the test. Each screen is built
 * from the intent its predecessor started, read back with StockModuleTest.startedOf.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
public class MoneyDDEBKListTest {

    private String config;
    private String quoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        config = AllAppConfig.commonConfig.get();
        AllAppConfig.commonConfig.update(StockModuleTest.DECISION_MENU);
        // the linux quote host that the DDE packets are posted to (picked when the app starts)
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void restore() {
        AllAppConfig.commonConfig.update(config);
        NetConfig.backupHost = quoteHost;
    }

    /** Runs the main looper (and its clock) until the list has rows, 15 s at most. */
    private static ListView awaitRows(android.app.Activity activity, int listId) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        // A first 300 ms run of the looper clock lets delayed setup work run. Then up to 150
        // passes of 100 ms (looper clock plus a real sleep), about 15 s in all, wait until the
        // adapter has rows. A last 100 ms run lets callbacks posted with the rows finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void anIndustryBoardOfTheDdeListOpensItsStocksUnderTheBoardsOwnRow() throws Exception {
        DecisionMakingActivity decision = StockModuleTest.openDecisionMenu();
        ((ListView) decision.findViewById(com.elveza.android.stock.R.id.listview)).performItemClick(null, 2, 2);
        MoneyFlowMenu ddeMenu = Robolectric.buildActivity(MoneyFlowMenu.class,
                StockModuleTest.startedOf(decision, MoneyFlowMenu.class.getName())).setup().get();
        // 行业板块
        ((ListView) ddeMenu.findViewById(com.elveza.android.stock.R.id.listview)).performItemClick(null, 6, 6);
        MoneyDDEList boards = Robolectric.buildActivity(MoneyDDEList.class,
                StockModuleTest.startedOf(ddeMenu, MoneyDDEList.class.getName())).setup().get();
        ListView boardNames = awaitRows(boards, com.elveza.android.stocktable.R.id.leftpartlist);
        // the industry boards of dde/boards.txt by DDX, largest first
        assertEquals(4, boardNames.getAdapter().getCount());
        assertEquals("食品饮料", ((MoneyDDEInfo) boardNames.getAdapter().getItem(0)).getName());
        assertEquals("汽车整车", ((MoneyDDEInfo) boardNames.getAdapter().getItem(3)).getName());

        // Tapping the first board, which has the largest DDX, starts MoneyDDEBKList; its extras
        // carry the board both as an int id and as a BK-prefixed code, here 438 and BK0438.
        boardNames.performItemClick(null, 0, 0);
        Intent opened = StockModuleTest.startedOf(boards, MoneyDDEBKList.class.getName());
        assertNotNull(opened);
        assertEquals(438, opened.getIntExtra("bkId", -1));
        assertEquals("BK0438", opened.getStringExtra("bkCode"));
        MoneyDDEBKList members = Robolectric.buildActivity(MoneyDDEBKList.class, opened).setup().get();
        ListView names = awaitRows(members, com.elveza.android.stocktable.R.id.leftpartlist);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("贵州茅台", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getName());
        assertEquals("五粮液", ((MoneyDDEInfo) names.getAdapter().getItem(1)).getName());
        // DDX is shown with three decimals, here 2.210.
        assertEquals("2.210", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getDdx());
        // the board's own row stays above its stocks
        ListView top = (ListView) members.findViewById(com.elveza.android.stocktable.R.id.toprowleft);
        assertEquals(1, top.getAdapter().getCount());
        assertEquals("食品饮料", ((MoneyDDEInfo) top.getAdapter().getItem(0)).getName());
    }
}
