package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedProductView;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fixed-income product calendar (its opener, the fixed-income page's top view, is out of the
 * build, so it opens by intent): the week's days and products come from the fund market
 * server's stand-in (FundCalendarStub, fund/calendar.txt); each day open for sale gets a row; a
 * failed request leaves the no-product view.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedProCalendarActivityTest {
    private String marketUrl;

    @Before
    public void keepMarketUrl() {
        marketUrl = UrlConfig.marketUrl;
    }

    @After
    public void restoreMarketUrl() {
        UrlConfig.marketUrl = marketUrl;
    }

    private static FundFixedProCalendarActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, FundFixedProCalendarActivity.class.getName());
        FundFixedProCalendarActivity page = Robolectric.buildActivity(FundFixedProCalendarActivity.class, intent).setup().get();
        View progress = page.findViewById(R.id.rl_progress);
        View noProduct = page.findViewById(R.id.ll_noproduct);
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE && noProduct.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void theWeekShowsItsDaysAndARowForEachDayOnSale() throws Exception {
        FundFixedProCalendarActivity page = open();
        ViewGroup calendar = (ViewGroup) page.findViewById(R.id.fundProductCalendar);
        assertEquals("周一", ((TextView) calendar.getChildAt(0).findViewById(R.id.tv_dateword)).getText().toString());
        assertEquals("节假日", ((TextView) calendar.getChildAt(4).findViewById(R.id.tv_dateword)).getText().toString());
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.ll_productContents);
        int productRows = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof FundFixedProductView) {
                productRows++;
            }
        }
        // Monday (two products) and Wednesday (none on sale); the other days are closed.
        assertEquals(2, productRows);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_progress).getVisibility());
    }

    @Test
    public void aFailedRequestLeavesTheNoProductView() throws Exception {
        // A loopback port where nothing listens: the connection is refused.
        UrlConfig.marketUrl = StubServer.shared().baseUrl().replaceFirst(":\\d+$", ":1") + "/fundmarket/";
        FundFixedProCalendarActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_noproduct).getVisibility());
        assertTrue(page.findViewById(R.id.ll_productContents).getVisibility() != View.VISIBLE);
    }
}
