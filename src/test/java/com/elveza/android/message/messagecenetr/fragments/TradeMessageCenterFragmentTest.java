package com.elveza.android.message.messagecenetr.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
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
import org.robolectric.annotation.Config;

/**
 * The trade message centre (A shares) of a logged-in account: six rows, one per message type, each
 * showing the newest message of its type that the message-centre stand-in holds for the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeMessageCenterFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    private static String content(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void rowsShowTheAccountsNewestMessageOfEachType() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeAppConfig.getInstance().messageCenterUrl = StubServer.shared().baseUrl();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeMessageCenterFragment fragment = new TradeMessageCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        assertEquals(6, list.getAdapter().getCount());

        long end = System.currentTimeMillis() + 15000;
        while (!content(list, 0).contains("600000") && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The rows go by the reply's order: trade reminder, fund change, new stock; the other
        // account's cancelled order is not shown.
        assertTrue(content(list, 0), content(list, 0).contains("600000"));
        assertTrue(content(list, 1), content(list, 1).contains("10000.00"));
        assertTrue(content(list, 2), content(list, 2).contains("新股"));
        for (int row = 0; row < 6; row++) {
            assertTrue(content(list, row), !content(list, row).contains("000001"));
        }
    }
}
