package com.elveza.android.stocktable.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The base of the stock table pages: a row tapped opens the stock page with the stock and the
 * list it was picked from (to swipe through); a row without a code opens nothing (a blank name is
 * looked up by the code, so it is never left blank).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStockTableFragmentTest {

    @Test
    public void aTappedRowOpensTheStockPageWithItsList() {
        AppContext.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseStockTableFragment table = new BaseStockTableFragment();
        host.getSupportFragmentManager().beginTransaction().add(table, "table").commitNow();

        NearStockManager near = NearStockManager.newInstance();
        near.add("SH600000", "浦发银行");
        near.add("SZ000001", "平安银行");

        table.openStockActivity(near, new Stock("", "平安银行"));
        table.openStockActivity(near, null);
        assertNull(shadowOf(host).getNextStartedActivity());

        table.openStockActivity(near, new Stock("SZ000001", "平安银行"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", started.getComponent().getClassName());
        assertEquals("SZ000001", ((Stock) started.getSerializableExtra("stock")).getStockCodeWithMarket());
        NearStockManager list = (NearStockManager) started.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");
        assertEquals(2, list.getCount());
        assertEquals(1, list.getPosition("SZ000001"));
    }
}
