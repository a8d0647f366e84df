/*
 * FundNavigator starts the fund's bar on the application, and each test takes that intent from the
 * application's shadow and builds the activity from it. The tests then read the name and code that
 * the page shows.
 */
package com.elveza.android.fund.fundbar.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
 * A fund's bar, as FundNavigator opens it from a fund: the title and the tab carry the fund's name
 * with the bar suffix added once, the head its code.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBarProductActivityTest {

    @Test
    public void theFundsBarNamesTheFund() {
        Application app = RuntimeEnvironment.getApplication();
        FundNavigator.FundBarNavigator.startFundProduct(app, "000001", "华夏成长");
        Intent started = shadowOf(app).getNextStartedActivity();
        FundBarProductActivity page = Robolectric.buildActivity(FundBarProductActivity.class, started).setup().get();
        // The suffix is appended to a plain name: "华夏成长" becomes "华夏成长吧".
        assertEquals("华夏成长吧", ((TextView) page.findViewById(R.id.titleName)).getText().toString());
        assertEquals("华夏成长吧", ((TextView) page.findViewById(R.id.tab_name)).getText().toString());
        // The head shows the code exactly as it was passed.
        assertEquals("000001", ((TextView) page.findViewById(R.id.headCode)).getText().toString());
    }

    @Test
    public void aNameThatEndsInTheBarSuffixKeepsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The name already ends in 吧, so the title stays "华夏成长吧" and not "华夏成长吧吧".
        FundNavigator.FundBarNavigator.startFundProduct(app, "000001", "华夏成长吧");
        Intent started = shadowOf(app).getNextStartedActivity();
        FundBarProductActivity page = Robolectric.buildActivity(FundBarProductActivity.class, started).setup().get();
        assertEquals("华夏成长吧", ((TextView) page.findViewById(R.id.titleName)).getText().toString());
    }
}
