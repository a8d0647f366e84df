/*
 * Binds a row of three period rates and then a single rate to the same FundYieldRateView. It
 * checks that the center and right rate layouts end up GONE. The rate helper builds each
 * FundYieldRateBean from a period label and a value string.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundYieldRateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** A fund row's period rates: a row rebound with fewer periods shows no rates of the row before. */
@RunWith(RobolectricTestRunner.class)
public class FundYieldRateViewTest {
    private static FundYieldRateBean rate(String period, String value) {
        FundYieldRateBean bean = new FundYieldRateBean();
        bean.setPeriodText(period);
        bean.setYieldRate(value);
        return bean;
    }

    @Test
    public void aShorterListHidesTheRatesOfTheLongerOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundYieldRateView view = new FundYieldRateView(host);
        // The first bind fills all three slots, so the second bind has to hide them rather than
        // start from a fresh view.
        view.setData(Arrays.asList(rate("近1年", "5.20"), rate("近3年", "12.50"), rate("近5年", "30.00")));
        view.setData(Collections.singletonList(rate("近1年", "3.10")));
        // Only the first slot is used by the second bind; the center and right layouts must not
        // keep the earlier rates.
        assertEquals(View.GONE, view.findViewById(R.id.f_yield_rate_layout_center).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.f_yield_rate_layout_right).getVisibility());
    }
}
