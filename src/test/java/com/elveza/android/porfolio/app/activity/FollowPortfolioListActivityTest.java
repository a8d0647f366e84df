/*
 * Opens FollowPortfolioListActivity for user 5001 by intent, then waits for the loading view to
 * hide. It checks the row count, the first row after each tap on the second header tab, and the
 * detail link a row opens. nameAt and the item click both add the header count to a data-row
 * index, so data row 0 is always the first portfolio.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.service.portfolio.bean.Portfolio;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The followed-portfolios list (FollowPortfolioListActivity). No file of the app opens
 * it, so it is opened by intent with the user's id (arg_user): it lists the portfolios the
 * portfolio server's stand-in (portfolio/userpf.txt) keeps for that user, its header sorts them
 * by the day's yield, a row opens that portfolio.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowPortfolioListActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static String nameAt(ListView list, int row) {
        // getItemAtPosition counts header rows, so the header count is added to turn a data row
        // into an adapter position.
        return ((Portfolio) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getZhuheName();
    }

    @Test
    public void listsAndSortsTheFollowedPortfolios() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowPortfolioListActivity.class)
                .putExtra("arg_user", "5001");
        FollowPortfolioListActivity activity = Robolectric.buildActivity(FollowPortfolioListActivity.class, intent).setup().get();
        PortfolioTitleBar title = (PortfolioTitleBar) activity.findViewById(R.id.title);
        assertEquals("自选组合", title.getTitileView().getText().toString());

        View loading = activity.findViewById(R.id.loading);
        // Up to 200 rounds of 50 ms, about 10 seconds, of looper idling while the loading view
        // shows.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Only data rows count: the headers and footers are subtracted from the adapter's total.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("消费龙头", nameAt(list, 0));

        ViewGroup tab = (ViewGroup) activity.findViewById(R.id.tab);
        // The first tap on the second tab puts the other portfolio on top, and a second tap on the
        // same tab brings back the first order.
        tab.getChildAt(1).performClick();
        assertEquals("科技先锋", nameAt(list, 0));
        tab.getChildAt(1).performClick();
        assertEquals("消费龙头", nameAt(list, 0));

        // performItemClick takes the adapter position, so the header count is added; data row 1 is
        // the second portfolio.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, row, row);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The chosen portfolio's account id reaches the detail link as the zjzh query parameter.
        assertEquals("80002002", detail.getData().getQueryParameter("zjzh"));
    }
}
