package com.elveza.android.trade.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import skin.lib.BaseSkinActivity;

/**
 * The help row of the HK and US login pages dials the service number of its market, as the HK/US
 * config gives them; the trade tab's row opens the online service that the trade global config
 * names.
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

    @Test
    public void theAShareRowOpensTheOnlineServiceOfTheTradeGlobalConfig() throws Exception {
        // the app's start asks the stand-in's trade global config (TradeAppConfig's refresh)
        for (int i = 0; i < 100 && TradeAppConfig.getInstance().onlineChatUrl.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BaseSkinActivity activity = Robolectric.setupActivity(BaseSkinActivity.class);
        CustomerHelpView view = new CustomerHelpView(activity);
        activity.setContentView(view, new LinearLayout.LayoutParams(-1, -2));
        view.findViewById(R.id.kfTextView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StubServer.shared().baseUrl() + "/tradeh5/zxkf", intent.getStringExtra("url"));
    }
}
