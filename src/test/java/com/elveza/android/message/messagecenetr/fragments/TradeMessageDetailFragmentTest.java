package com.elveza.android.message.messagecenetr.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A row of the trade message centre opens the detail list of its type through the trade route;
 * the list shows the account's messages of that type from the message-centre stand-in, newest
 * first, and none of another account's.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageDetailFragmentTest {

    @After
    public void logOut() {
        // Logs every account out so the login made by the test does not carry into other tests
        // through UserInfo's shared instance.
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the ListView's children, which
     * need not be laid out in a test.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 50 ms so replies posted there can
     * fill the adapter. It returns once count rows are present or time runs out, and on a timeout
     * the caller's asserts report the shortfall.
     */
    static void waitFor(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getCount() < count && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theFirstRowOpensTheTradeRemindersOfTheAccount() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        // Set before either fragment is created, so both of them fetch from the stub server.
        TradeAppConfig.getInstance().messageCenterUrl = StubServer.shared().baseUrl();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeMessageCenterFragment center = new TradeMessageCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        ListView rows = (ListView) center.getView().findViewById(R.id.listview);
        // performItemClick needs a view, and a fresh row view for position 0 with id 0 is enough.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand below.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TradeMessageDetailFragment.class.getCanonicalName(),
                opened.getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME"));

        Fragment detail = new TradeMessageDetailFragment();
        // The intent's extras become the fragment's arguments, so the detail fragment sees the
        // same values the trade route would hand it.
        detail.setArguments(new Bundle(opened.getExtras()));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        ListView list = (ListView) detail.getView().findViewById(R.id.listview);
        // Three rows are expected from the stub for this account and type, in the order 600000,
        // 601318, 600036.
        waitFor(list, 3);

        assertEquals(3, list.getAdapter().getCount());
        assertTrue(text(list, 0, R.id.content), text(list, 0, R.id.content).contains("600000"));
        assertTrue(text(list, 1, R.id.content), text(list, 1, R.id.content).contains("601318"));
        assertTrue(text(list, 2, R.id.content), text(list, 2, R.id.content).contains("600036"));
    }
}
