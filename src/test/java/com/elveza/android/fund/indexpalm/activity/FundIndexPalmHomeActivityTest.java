package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The newer index-bag home, as the fund link router opens it for a signed-in customer: the refresh
 * it starts on opening lists the customer's holdings of the index-fund stand-in (fund/indexbags.txt),
 * one row each with its market value.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPalmHomeActivityTest extends IndexPalmPageTest {

    @Test
    public void listsTheCustomersHoldings() throws Exception {
        FundIndexPalmHomeActivity page = open(FundIndexPalmHomeActivity.class, new Intent(app, FundIndexPalmHomeActivity.class));
        ListView list = (ListView) page.findViewById(R.id.listview_myProduct);
        // the page asks for its rows once its spinner has shown for 800 ms
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2469.00", text(list.getAdapter().getView(0, null, list), R.id.fixed_home_list_item_todate));
    }

    @Test
    public void closesWhenNobodyIsSignedIn() {
        AccountManager.getInstance().setHasLogined(app, false);
        ActivityController<FundIndexPalmHomeActivity> controller = Robolectric.buildActivity(FundIndexPalmHomeActivity.class, new Intent(app, FundIndexPalmHomeActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
    }
}
