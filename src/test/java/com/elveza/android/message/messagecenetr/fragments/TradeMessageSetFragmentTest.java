/*
 * Two Robolectric tests log in a trade account, point the message-centre URL at the stub server,
 * and host the fragments in bare FragmentActivity instances. The first clicks the centre's
 * push-settings label, checks the Intent that gets started, and builds the settings fragment from
 * that Intent's extras. The second adds the settings fragment directly and taps one switch. Both
 * poll the main looper until the second row's switch reads off, which they treat as the sign that
 * the server's settings are bound. The logout after each test resets the shared UserInfo singleton
 * so that a login does not carry over.
 */
package com.elveza.android.message.messagecenetr.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.ui.UISwitch;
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
 * The centre's "推送设置" button opens the push settings through the trade route; their six
 * switches show the account's settings that the message-centre stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageSetFragmentTest {

    /**
     * Runs after every test, including failed ones, so the login held by the UserInfo singleton
     * never leaks into other tests.
     */
    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    /**
     * Depth-first search that checks a view before its children, and the children in index order.
     * It returns the first TextView whose whole text equals text exactly, or null if none matches.
     * This lets the test click a button by its label without knowing its id.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks the adapter to build a new row view (no convert view) and reads that row's switch. The
     * answer therefore reflects the adapter's current data, not a view the ListView already shows.
     * Rows are zero-based: row 1 is 资金变动.
     */
    private static boolean on(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((UISwitch) view.findViewById(R.id.switch_view)).getSwitchState();
    }

    @Test
    public void theSettingsShowTheAccountsSwitches() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        // Message-centre requests go to the stub server from here on, so the switch states come
        // from its data.
        TradeAppConfig.getInstance().messageCenterUrl = StubServer.shared().baseUrl();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeMessageCenterFragment center = new TradeMessageCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        findText(center.getView(), "推送设置").performClick();
        // The click is expected to start an activity rather than swap fragments in place. The
        // shadow records that Intent, and its string extra must name the settings fragment class.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TradeMessageSetFragment.class.getCanonicalName(),
                opened.getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME"));

        TradeMessageSetFragment settings = new TradeMessageSetFragment();
        // Copies every extra of the captured Intent into the arguments, so the fragment gets the
        // inputs the route passed.
        settings.setArguments(new Bundle(opened.getExtras()));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ListView list = (ListView) settings.getView().findViewById(R.id.message_set_list);
        assertEquals(6, list.getAdapter().getCount());

        // rows: 交易提醒(1) 资金变动(3) 新股提示(4) 系统通知(2) 市场提示(5) 其他消息(6)
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s, idling the main looper so queued callbacks run, and stops once row 1
        // reads off. If that never happens the loop just times out and the asserts below fail.
        while (on(list, 1) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(on(list, 0));
        assertFalse(on(list, 1));
        assertTrue(on(list, 2));
        assertTrue(on(list, 3));
        // 市场提示 is the second switch that the server's settings hold off.
        assertFalse(on(list, 4));
        assertTrue(on(list, 5));
    }

    @Test
    public void aToggledSwitchKeepsTheUsersChoiceWhenTheListRebinds() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        TradeAppConfig.getInstance().messageCenterUrl = StubServer.shared().baseUrl();
        TradeMessageSetFragment settings = new TradeMessageSetFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This fragment gets no arguments, yet it is expected to load the logged-in account's
        // settings.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ListView list = (ListView) settings.getView().findViewById(R.id.message_set_list);
        long end = System.currentTimeMillis() + 15000;
        while (on(list, 1) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle so the ListView lays out its child views; getChildAt below needs rows that
        // are actually on screen, unlike on().
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the user turns 资金变动 (off at the stand-in) on; the list then binds its rows again
        UISwitch funds = (UISwitch) list.getChildAt(1).findViewById(R.id.switch_view);
        // A DOWN then an UP at (1,1), inside the switch, make one tap. Both events use time 0 and
        // meta state 0.
        funds.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        funds.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // on() rebuilds row 1 from the adapter, so true here shows the tap changed the adapter's
        // data and not only the widget.
        assertTrue(on(list, 1));
        // The choice must also be saved in the "eastmoney" preferences, keyed by the category
        // label. The default of false makes a missing key fail the test.
        assertTrue(host.getSharedPreferences("eastmoney", 0).getBoolean("资金变动", false));
    }
}
