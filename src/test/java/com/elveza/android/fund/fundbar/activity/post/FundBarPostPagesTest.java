/*
 * Each test builds one posting page from an intent and checks its title or prefilled text. The
 * fund-search intent comes from FundNavigator, which starts it on the application; the test reads
 * it back from the application's shadow. The two trade intents are written by hand with the extras
 * those pages read.
 */
package com.elveza.android.fund.fundbar.activity.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fund bar's posting pages besides the post page: the fund search as FundNavigator opens it to
 * share into a fund's bar, the trade post as a trade result's share view opens it with the
 * trade's text, and the trade result's post (FundTradeResultNewPostView) prefilled with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarPostPagesTest {

    @Test
    public void sharingIntoABarTitlesTheFundSearch() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the search text is passed; the other two arguments are null.
        FundNavigator.FundBarNavigator.startFundSearch(app, null, "定投", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        FundBarSearchActivity page = Robolectric.buildActivity(FundBarSearchActivity.class, started).setup().get();
        assertEquals("分享到基金吧", title(page));
    }

    @Test
    public void aTradePostQuotesTheTrade() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundBarPostTradeActivity.class.getName())
                .putExtra("fund_pay_way", 1).putExtra("fundincode", "000001").putExtra("fund_in_name", "华夏成长混合")
                .putExtra("fundbar_code", "000001").putExtra("fund_bar_extras_text", "我买入了华夏成长混合");
        FundBarPostTradeActivity page = Robolectric.buildActivity(FundBarPostTradeActivity.class, intent).setup().get();
        assertEquals("发表交易动态", title(page));
        // The trade text is shown in the top tip with "//" in front of it, e.g. "我买入了华夏成长混合"
        // becomes "//我买入了华夏成长混合".
        assertEquals("//我买入了华夏成长混合", ((TextView) page.findViewById(R.id.f_top_tip)).getText().toString());
    }

    @Test
    public void aTradeResultPostStartsWithTheTradesText() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FundBarPostTradeResultActivity.class.getName())
                .putExtra("fund_pay_way", 1).putExtra("fundincode", "000001").putExtra("fund_in_name", "华夏成长混合")
                .putExtra("fundbar_code", "000001").putExtra("fund_bar_extras_text", "刚买入华夏成长混合");
        FundBarPostTradeResultActivity page = Robolectric.buildActivity(FundBarPostTradeResultActivity.class, intent).setup().get();
        // Unlike the trade post, the result page puts the text into the input unchanged, with no
        // prefix.
        assertEquals("刚买入华夏成长混合", ((TextView) page.findViewById(R.id.f_edit_input)).getText().toString());
    }

    /**
     * Both titled pages here use the id titlebar for their title bar.
     */
    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.titlebar).findViewById(R.id.titleName)).getText().toString();
    }
}
