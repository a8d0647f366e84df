/*
 * Opens the strategy page by a link that carries the strategy number, and checks what the page
 * draws from a local test server. Before each test the static config host is pointed at that
 * server and the package's version name is set through Robolectric's package manager shadow. After
 * each test both are put back. open(type) routes the link, builds the started intent into an
 * activity and pumps the main looper until the loading board stops loading. Each test then checks
 * either the filled page or the error board.
 */
package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The strategy page as a strategy link opens it (LinkRouter: fund://page/marketstrategy with the
 * strategy as tacticsType): the detail comes from the config server's stand-in (FundStrategyStub,
 * fund/strategies.txt); the page shows the strategy's head and one block for each group that
 * holds funds; an unknown strategy leaves the error board.
 */
@RunWith(RobolectricTestRunner.class)
public class FundStrategyShowActivityTest {
    private String host;
    private String version;

    @Before
    public void pointAtStandIn() throws Exception {
        host = FundApiUrls.appConfigHost;
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
        // The request carries the app's version name; the test manifest names none.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The old value is kept so restore() can put it back as it was, even when it is null.
        version = info.versionName;
        info.versionName = "6.2.0";
    }

    @After
    public void restore() {
        FundApiUrls.appConfigHost = host;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    private static FundStrategyShowActivity open(String type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The strategy goes in as the tacticsType query parameter, appended without encoding, so
        // callers pass plain digits.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "marketstrategy?tacticsType=" + type, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Robolectric only records the start, so the recorded intent is built into the activity
        // here.
        ActivityController<FundStrategyShowActivity> controller = Robolectric.buildActivity(FundStrategyShowActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundStrategyShowActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FundRefreshView board = (FundRefreshView) page.findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board);
        // Up to 200 rounds of 50 ms, about 10 seconds, each idling the main looper so the reply's
        // callback runs. The loop stops as soon as the board is no longer loading, whether the
        // request filled the page or failed.
        for (int i = 0; i < 200 && board.isLoading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void theStrategyShowsItsHeadAndTheGroupsThatHoldFunds() throws Exception {
        FundStrategyShowActivity page = open("1");
        assertEquals("稳健收益", ((TextView) page.findViewById(R.id.f_strategy_tittle)).getText().toString());
        assertEquals("波动小、回撤低的基金", ((TextView) page.findViewById(R.id.f_strategy_sub_tittle)).getText().toString());
        assertEquals("近一年最大回撤低于5%的债券基金", ((TextView) page.findViewById(R.id.f_strategy_des)).getText().toString());
        // Three groups, one of them empty: two blocks.
        LinearLayout blocks = (LinearLayout) page.findViewById(R.id.f_list_content);
        assertEquals(2, blocks.getChildCount());
        // Fund counts follow the order of the groups that hold funds: two funds in the first block
        // and one in the second.
        assertEquals(2, ((ListView) blocks.getChildAt(0).findViewById(R.id.f_fund_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) blocks.getChildAt(1).findViewById(R.id.f_fund_list)).getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board).getVisibility());
    }

    @Test
    public void anUnknownStrategyLeavesTheErrorBoard() throws Exception {
        // Strategy 9 is not among the server's strategies, so no block is built and the board
        // stays visible.
        FundStrategyShowActivity page = open("9");
        assertEquals(View.VISIBLE, page.findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board).getVisibility());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.f_list_content)).getChildCount());
    }
}
