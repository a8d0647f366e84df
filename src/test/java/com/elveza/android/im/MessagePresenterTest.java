/*
 * Exercises the MessagePresenter from IMManager.createPresenter, with a listener that records each
 * channel message as "protocol:content" in a list. Two tests go over http: they give the presenter
 * an error code and a poll tick, then wait either for messages or through a fixed quiet period.
 * The third first connects IMConnectionService to ImSocketStub, then joins the channel and waits
 * for the pushed message. tearDown disconnects the presenter, destroys the service and resets the
 * static IM state, so each test starts signed out and disconnected.
 */
package com.elveza.android.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.listener.ChannelMessageListener;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.stub.server.ImSocketStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A room's IM presenter (IMManager.createPresenter, for a room's screen): the room's messages read
 * over http from the live IM server's stand-in (LiveImStub, stub-server/live/im_room_messages.txt),
 * and the ones the IM socket's stand-in sends on entering the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePresenterTest {
    /**
     * The list is guarded by its own monitor, both where the listener adds to it and in
     * heardCount, because the test thread reads it while messages arrive.
     */
    private final List<String> heard = new ArrayList<String>();
    private final ChannelMessageListener listener = new ChannelMessageListener() {
        @Override
        public void onMessage(int protocol, Object data) {
            synchronized (heard) {
                // The data is cast to LvbIM_ChannelMessage, and each entry reads like
                // "101:content".
                heard.add(protocol + ":" + ((LvbIM_ChannelMessage) data).Content);
            }
        }

        // The remaining callbacks are left empty; only delivered messages are asserted.
        @Override
        public void onSendSuccess(String content) {
        }

        @Override
        public void onSendFailed(String content) {
        }

        @Override
        public void onTick(int duration) {
        }

        @Override
        public void onJoinChannel(boolean notifyServer, boolean useTcp) {
        }

        @Override
        public void onServiceNotRunning() {
        }

        @Override
        public void onEnterChannelSuccess() {
        }

        @Override
        public void onEnterChannelFailed(String message) {
        }
    };
    private MessagePresenter presenter;
    private ServiceController<IMConnectionService> service;

    @After
    public void tearDown() {
        if (presenter != null) {
            // The presenter is disconnected before the service is destroyed and the shared IM
            // state is reset.
            presenter.onDisconnected();
        }
        if (service != null) {
            service.destroy();
        }
        ImManager.release();
        PrivateMessageDispatcher.getInstance().stopDispatcher();
        ImSession.setToken(null);
        ImSession.setUserId(null);
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
    }

    @Test
    public void theRoomsMessagesComeOverHttpInTheirOrder() throws Exception {
        // Signed in only after the room is known: the room's newest index is not asked for, so
        // the first fetch reads from the start (with the index first, it would read only newer ones).
        presenter = (MessagePresenter) IMManager.createPresenter(listener);
        presenter.onError(1001);
        ImSession.setUserId("im-80012");
        ImSession.setToken("im-token-80012");
        // Poll tick 0 starts the http fetch; the sign-in just set gives it a user id and token.
        presenter.onPollTick(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heardCount() >= 3;
            }
        });
        // All three arrive in feed order, and each carries protocol 101.
        assertEquals("[101:早上好，今天关注银行板块, 101:浦发银行估值还低吗？, 101:看股息率，仍在历史低位附近]", heard.toString());
    }

    @Test
    public void aStaleImTokenGetsNoMessages() throws Exception {
        // Signs in before creating the presenter, with token "im-token-old" rather than the
        // "im-token-80012" the first test uses.
        ImSession.setUserId("im-80012");
        ImSession.setToken("im-token-old");
        presenter = (MessagePresenter) IMManager.createPresenter(listener);
        presenter.onError(1001);
        presenter.onPollTick(0);
        // There is no event that marks "nothing came", so the looper is idled for a fixed 1.5 s
        // before asserting an empty list.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, heardCount());
    }

    @Test
    public void enteringTheRoomOverTheSocketBringsItsMessages() throws Exception {
        ImSocketStub stub = ImSocketStub.shared();
        // Uses user 80014, a different user from the 80013 of the connection service tests.
        ImManager.start(params(stub));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(IMConnectionService.class, started).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMConnectionService.isConnected();
            }
        });
        // waitUntil returns quietly on timeout, so this assertion is what turns a missed
        // connection into a failure.
        assertTrue(IMConnectionService.isConnected());

        presenter = (MessagePresenter) IMManager.createPresenter(listener);
        presenter.onError(1002);
        // The channel is joined only after the socket is up, so the stub can push the room's
        // message over it.
        presenter.joinChannel(true, true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heardCount() >= 1;
            }
        });
        // The socket-pushed message is heard under protocol 100, while the ones read over http
        // came under 101.
        assertEquals("[100:开盘前看看外盘]", heard.toString());
    }

    private int heardCount() {
        synchronized (heard) {
            return heard.size();
        }
    }

    private static SocketStartParams params(ImSocketStub stub) {
        SocketStartParams p = new SocketStartParams();
        p.setHost(stub.host());
        p.setPort(stub.port());
        p.setUid("80014");
        p.setcToken("live-ctoken-14");
        p.setuToken("live-utoken-14");
        p.setDevice("robolectric");
        p.setProductType("emlive");
        p.setUniqueID("unique-2");
        return p;
    }

    /**
     * Polls for at most 8 s, idling the main looper between 20 ms sleeps, and returns nothing;
     * callers assert the outcome afterwards.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
