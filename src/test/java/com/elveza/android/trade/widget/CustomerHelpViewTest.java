package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.home.config.HkUsaGlobalConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import skin.lib.BaseSkinActivity;

/**
 * The help row of the HK and US login pages dials the service number of its market, as the HK/US
 * config gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerHelpViewTest {

    @After
    public void tearDown() {
        HkUsaGlobalConfigManager.getHkInstance().telNumHk = "";
        HkUsaGlobalConfigManager.getHkInstance().telNumUsa = "";
    }

    private static Intent dial(CustomerHelpView.MarketType market) {
        // the numbers the downloaded HK/US config carries (telNum_hk, telNum_usa)
        HkUsaGlobalConfigManager.getHkInstance().telNumHk = "95357-1";
        HkUsaGlobalConfigManager.getHkInstance().telNumUsa = "95357-2";
        BaseSkinActivity activity = Robolectric.setupActivity(BaseSkinActivity.class);
        CustomerHelpView view = new CustomerHelpView(activity);
        view.setMarketType(market);
        activity.setContentView(view, new LinearLayout.LayoutParams(-1, -2));
        view.findViewById(R.id.telTextView).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theHongKongRowDialsTheHongKongNumber() {
        Intent intent = dial(CustomerHelpView.MarketType.hk);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:95357-1", intent.getDataString());
    }

    @Test
    public void theUsRowDialsTheUsNumber() {
        Intent intent = dial(CustomerHelpView.MarketType.usa);
        assertEquals("tel:95357-2", intent.getDataString());
    }
}
