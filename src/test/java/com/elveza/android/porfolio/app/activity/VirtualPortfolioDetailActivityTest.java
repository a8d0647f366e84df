package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.TrendCircleView;
import com.elveza.android.util.AppContext;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The detail page of a simulated portfolio. No screen of the app opens it, so it is opened
 * by an explicit intent whose extras the page hands to its fragment, as the code reads them (the
 * portfolio id under the key the fragment reads). It shows the portfolio as the stand-in's
 * pfdetailnew.txt, pflabel.txt, pfpie.txt, adjust.txt and pftrend.txt give it (through
 * VirtualPortfolioDetailFragment); another's portfolio is followed and no longer through the
 * stand-in, the owner gets buy and sell instead, an unknown portfolio shows that there is no data.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualPortfolioDetailActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.user.setUID("5001");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.user.setUID(null);
        StubServer.shared().resetPortfolios();
    }

    private static VirtualPortfolioDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualPortfolioDetailActivity.class);
        intent.putExtra("", id);
        VirtualPortfolioDetailActivity activity = Robolectric.buildActivity(VirtualPortfolioDetailActivity.class, intent)
                .setup().get();
        View content = activity.findViewById(R.id.portfolio_scorllview);
        View trend = activity.findViewById(R.id.ldv_trend);
        for (int i = 0; i < 200 && (content.getVisibility() != View.VISIBLE || trend.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void showsAnothersPortfolioFromTheStandIn() throws Exception {
        VirtualPortfolioDetailActivity activity = open("80002003");
        // the labels, the index line and the pie come in their own answers
        TrendCircleView pie = (TrendCircleView) activity.findViewById(R.id.portfoli_stock_setting_circle);
        String shown = texts(activity.findViewById(R.id.portfolio_scorllview));
        for (int i = 0; i < 200 && !(shown.contains("高股息") && shown.contains("2026-12-15\n")
                && pie.getData() != null && pie.getData().size() == 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = texts(activity.findViewById(R.id.portfolio_scorllview));
        }
        assertTrue(shown, shown.contains("红利银行"));
        assertTrue(shown, shown.contains("37"));
        assertTrue(shown, shown.contains("高股息"));
        assertTrue(shown, shown.contains("2016-01-05"));
        // the grid: day, net value, wins, win rate, 5/20/60/250-day rates; the tip of wins adds
        // the failed deals to the won ones
        assertTrue(shown, shown.contains("-0.50%\n"));
        assertTrue(shown, shown.contains("0.9660\n"));
        assertTrue(shown, shown.contains("44.44%\n"));
        assertTrue(shown, shown.contains("9.40%\n"));
        // the portfolio's profit beside its index (000001), and the sectors of the pie
        assertTrue(shown, shown.contains("上证指数"));
        assertTrue(shown, shown.contains("2026-12-14\n2026-12-15\n"));
        assertEquals(2, ((TrendCircleView) activity.findViewById(R.id.portfoli_stock_setting_circle)).getData().size());
        // another's portfolio: follow, no buy or sell
        assertEquals(View.VISIBLE, activity.findViewById(R.id.portfolio_detail_follow_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.portfolio_my_asset_buy).getVisibility());
        assertEquals("加关注", ((TextView) activity.findViewById(R.id.portfolio_detail_follow)).getText().toString());
    }

    private static void waitFor(TextView view, String text) throws Exception {
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void followsAndNoLongerFollowsThroughTheStandIn() throws Exception {
        VirtualPortfolioDetailActivity activity = open("80002003");
        View button = activity.findViewById(R.id.portfolio_detail_follow_button);
        TextView follow = (TextView) activity.findViewById(R.id.portfolio_detail_follow);
        button.performClick();
        waitFor(follow, "已关注");
        assertEquals(Boolean.TRUE, button.getTag());
        button.performClick();
        waitFor(follow, "加关注");
        assertEquals(Boolean.FALSE, button.getTag());
    }

    @Test
    public void theOwnerGetsBuyAndSellInsteadOfFollow() throws Exception {
        AccountManager.user.setUID("9900445566");
        VirtualPortfolioDetailActivity activity = open("80002003");
        assertEquals(View.GONE, activity.findViewById(R.id.portfolio_detail_follow_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.portfolio_my_asset_buy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.portfolio_my_asset_sell).getVisibility());
    }

    @Test
    public void anUnknownPortfolioShowsThatThereIsNoData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualPortfolioDetailActivity.class);
        intent.putExtra("", "89999999");
        VirtualPortfolioDetailActivity activity = Robolectric.buildActivity(VirtualPortfolioDetailActivity.class, intent)
                .setup().get();
        View page = activity.findViewById(R.id.ldv_page);
        for (int i = 0; i < 200 && !texts(page).contains("暂无数据"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(texts(page), texts(page).contains("暂无数据"));
        assertEquals(View.GONE, activity.findViewById(R.id.portfolio_scorllview).getVisibility());
    }
}
