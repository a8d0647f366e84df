package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.util.ImageLoader2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.TradeSocketStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import skin.lib.BaseSkinActivity;

/**
 * The 港股通 home ("ggthome" of the trade frame) after a login at the trade socket stand-in: the
 * login's holder accounts are the A-share ones, so the page offers to open the HK Connect rights;
 * back from the opening flow it asks the holder list again (2014), finds the accounts of the
 * Shanghai and Shenzhen links and shows the HK Connect assets (5033) the stand-in works out. Its
 * title names the account's holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GGTHomeEntryFragmentTest {

    @Before
    public void logIn() throws Exception {
        // as the app's start-up does (Glide takes its tag id once per process)
        try {
            ImageLoader2.init(RuntimeEnvironment.getApplication(), R.drawable.transparent, R.drawable.transparent);
        } catch (IllegalArgumentException alreadySet) {
        }
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheHkConnectAssetsOnceTheRightsAreOpened() throws Exception {
        ActivityController<BaseSkinActivity> controller = Robolectric.buildActivity(BaseSkinActivity.class).setup();
        GGTHomeEntryFragment fragment = new GGTHomeEntryFragment();
        fragment.setArguments(new Bundle());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();

        // the name the login answer gave the account (trade/accounts.txt)
        assertEquals("港股通 张三", ((TextView) page.findViewById(R.id.title_content)).getText().toString());
        assertFalse(TradeRule.isHgtAuthenticated());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_unauthorized).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_authorized).getVisibility());

        // "open" goes to the opening flow; back on the page, the holder list is asked again
        page.findViewById(R.id.open).performClick();
        controller.pause().resume();
        TextView total = (TextView) page.findViewById(R.id.value_total_assets);
        long end = System.currentTimeMillis() + 15000;
        while ("--".equals(total.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(TradeRule.isHgtAuthenticated());
        assertTrue(TradeRule.isSgtAuthenticated());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_authorized).getVisibility());
        // 00700: 200 x 385.20 HKD, 00005: 400 x 61.80 HKD, at the reference buy rates 0.8862 / 0.8860
        assertEquals("90174.77", ((TextView) page.findViewById(R.id.value_total_sz)).getText().toString());
        // RMB funds 25000 + HK Connect funds 12000 + the market value
        assertEquals("127174.77", total.getText().toString());
        // profits (385.20 - 370) x 200 x 0.8862 and (61.80 - 63) x 400 x 0.8860
        assertEquals("2268.77", ((TextView) page.findViewById(R.id.value_reference_free_asset)).getText().toString());
        assertEquals("37000.00", ((TextView) page.findViewById(R.id.value_purchase_power)).getText().toString());
    }

    @Test
    public void anAccountWithoutHkConnectHoldersStaysUnauthorized() throws Exception {
        UserInfo.getInstance().loginOutAllFunc();
        TradeStandInLogin.logIn("540600067890", "246801");
        ActivityController<BaseSkinActivity> controller = Robolectric.buildActivity(BaseSkinActivity.class).setup();
        GGTHomeEntryFragment fragment = new GGTHomeEntryFragment();
        fragment.setArguments(new Bundle());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        int asked = TradeSocketStub.shared().heardCount(2014);
        fragment.getView().findViewById(R.id.open).performClick();
        controller.pause().resume();
        long end = System.currentTimeMillis() + 15000;
        while (TradeSocketStub.shared().heardCount(2014) == asked && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(TradeSocketStub.shared().heardCount(2014) > asked);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(TradeRule.isHgtAuthenticated());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_unauthorized).getVisibility());
        assertEquals("--", ((TextView) fragment.getView().findViewById(R.id.value_total_assets)).getText().toString());
    }
}
