/*
 * Logs in before each test and out after it, then checks two things. TradeFrameFragment, opened on
 * its holdings tab, shows the account in its title and, once loaded, three rows of holdings in a
 * TradeTabMyHoldingFragment. The session check sent through TradeNetManager is answered "Y" for
 * the login's session and "N", still as a success, after the session id is replaced.
 * askSessionStatus registers a listener, sends the request, polls until a response with message id
 * 112 arrives or 15 seconds pass, and then removes the listener.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.status.TradeRequestBuilder;
import com.elveza.service.trade.response.TradeStatusResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The A-share trade frame after a login at the trade socket stand-in: its title names the
 * account and its page lists the account's holdings from the stand-in's data. And the session
 * check the frame activity sends (message 112): the stand-in says "Y" for the session of the
 * login and "N" for any other, on which the frame asks for a new login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeFrameFragmentTest {

    @Before
    public void logIn() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
    }

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void showsTheAccountAndItsHoldings() throws Exception {
        TradeFrameFragment frame = new TradeFrameFragment();
        Bundle args = new Bundle();
        // Opens the frame on its holdings tab through the tab_position argument.
        args.putInt("tab_position", TradeFrameFragment.TAB_HOLDING);
        frame.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frame).commitNow();

        TextView title = (TextView) frame.getView().findViewById(R.id.trade_frame_title);
        // The title joins the account holder's name and the account number with a single space.
        assertEquals("张三 540600012345", title.getText().toString());

        ListView list = null;
        long end = System.currentTimeMillis() + 15000;
        // The holdings page is added as a child later and its list fills after a server reply, so
        // this keeps idling until the list has rows or 15 seconds pass; list stays null if the
        // page never got a view.
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Fragment page = frame.getChildFragmentManager().findFragmentById(R.id.trade_frame_content);
            if (page != null && page.getView() != null) {
                list = (ListView) page.getView().findViewById(R.id.trade_list_view);
                if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(list);
        assertTrue(frame.getChildFragmentManager().findFragmentById(R.id.trade_frame_content) instanceof TradeTabMyHoldingFragment);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void sessionCheckSaysWhetherTheLoginStillHolds() throws Exception {
        assertEquals("Y", askSessionStatus().getTradingFlag());

        // Replacing the session id on the logged-in user changes the answer to "N", while the
        // request itself still succeeds.
        UserInfo.getInstance().getUser().setSessionId("OTHERSESSION");
        TradeStatusResponse other = askSessionStatus();
        assertTrue(other.isSuccess());
        assertEquals("N", other.getTradingFlag());
    }

    private static TradeStatusResponse askSessionStatus() throws Exception {
        // A one-element array, so the anonymous listener, which may capture only final locals, can
        // hand the answer back.
        final TradeStatusResponse[] answer = new TradeStatusResponse[1];
        TradeRequest request = new TradeRequest(new TradeRequestBuilder().build(), 0, null, false);
        // Like the frame activity: a listener of the trade connection, which sends the check.
        HttpListener listener = new HttpListener() {
            public boolean onRequest(HttpRequest r) {
                return true;
            }

            public void onResponse(HttpResponseParser parser) {
                TradeResponse tr = (TradeResponse) parser;
                // The listener is added to the manager as well as passed to sendRequest, so other
                // responses may reach it; only message id 112 is kept.
                if (tr.getHeader().getmMsgId() == 112) {
                    answer[0] = new TradeStatusResponse(tr);
                }
            }

            public void onError(Exception e, HttpHandler handler) {
            }
        };
        TradeNetManager.getInstance().addListener(listener);
        TradeNetManager.getInstance().sendRequest(request, false, listener);
        long end = System.currentTimeMillis() + 15000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Removed before asserting, so a timed-out check does not leave the listener on the shared
        // manager for later tests.
        TradeNetManager.getInstance().removeListener(listener);
        assertNotNull("no answer to the session check", answer[0]);
        return answer[0];
    }
}
