package com.elveza.android.stocktable.ui.fragment.decision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.stocktable.R;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.MoneyDDEInfo;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The DDE page of one board (no file of the app opens it; hosted in a plain activity with
 * the arguments it reads): it posts the board's own row and its members' DDE packets to the linux
 * quote host's stand-in and shows the board (dde/boards.txt) above its stocks (dde/stocks.txt) by
 * DDX; a tap on a stock opens it among the board and its stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyDDEBKListFragmentTest {

    /** The app's screens host it: a skinned activity. */
    public static class Host extends BaseActivity {
    }

    private String quoteHost;

    @Before
    public void pointAtTheStandIn() throws Exception {
        quoteHost = NetConfig.backupHost;
        NetConfig.backupHost = StubServer.shared().baseUrl().substring("http://".length());
    }

    @After
    public void restore() {
        NetConfig.backupHost = quoteHost;
    }

    @Test
    public void showsTheBoardAboveItsStocksAndATapOpensTheStock() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        Host activity = controller.get();
        MoneyDDEBKListFragment fragment = new MoneyDDEBKListFragment();
        Bundle args = new Bundle();
        args.putString("titleName", "DDE决策-食品饮料");
        args.putInt("bkId", 438);
        args.putString("bkCode", "BK0438");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 150 && (names.getAdapter() == null || names.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("贵州茅台", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getName());
        assertEquals("2.210", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getDdx());
        assertEquals("五粮液", ((MoneyDDEInfo) names.getAdapter().getItem(1)).getName());
        ListView top = (ListView) activity.findViewById(R.id.toprowleft);
        assertEquals("食品饮料", ((MoneyDDEInfo) top.getAdapter().getItem(0)).getName());

        names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("五粮液", ((Stock) started.getSerializableExtra("stock")).getStockName());
        NearStockManager near = (NearStockManager) started.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        // the board's own row comes first
        assertEquals(3, near.getCount());
        assertEquals(2, near.getCurrentPosition());
        controller.pause().stop().destroy();
    }
}
