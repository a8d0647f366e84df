package com.elveza.android.stocktable.ui.fragment.decision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * The DDE list page (no file of the app opens it; hosted in a plain activity with the
 * arguments it reads): the Shanghai/Shenzhen list (menu 1) posts its DDE packet to the linux
 * quote host's stand-in and shows dde/stocks.txt's stocks by today's DDX, largest first; a tap on
 * a row opens that stock among the rows shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyDDEListFragmentTest {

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
    public void showsTheStocksByDdxAndATapOpensTheStock() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        Host activity = controller.get();
        MoneyDDEListFragment fragment = new MoneyDDEListFragment();
        Bundle args = new Bundle();
        args.putString("titleName", "DDE决策-沪深");
        args.putInt("menuIndex", 1);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView names = (ListView) activity.findViewById(R.id.leftpartlist);
        // the table sets up its first tab 100 ms after the layout and asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 150 && (names.getAdapter() == null || names.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(10, names.getAdapter().getCount());
        assertEquals("宁德时代", ((MoneyDDEInfo) names.getAdapter().getItem(0)).getName());
        assertEquals("贵州茅台", ((MoneyDDEInfo) names.getAdapter().getItem(1)).getName());
        ListView values = (ListView) activity.findViewById(R.id.rightpartlist);
        View first = values.getAdapter().getView(0, null, values);
        assertEquals("2.570", ((TextView) first.findViewById(R.id.rowtext1)).getText().toString());
        assertEquals("1.130", ((TextView) first.findViewById(R.id.rowtext2)).getText().toString());

        names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("贵州茅台", ((Stock) started.getSerializableExtra("stock")).getStockName());
        NearStockManager near = (NearStockManager) started.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        assertEquals(10, near.getCount());
        assertEquals(1, near.getCurrentPosition());
        controller.pause().stop().destroy();
    }
}
