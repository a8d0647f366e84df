/*
 * Checks that chat messages arriving over the IM socket reach an open LivePlayFragment. The test
 * attaches the room to a bare FragmentActivity and waits until the fragment holds channel id 7001
 * from its arguments. It then starts ImManager against the local socket server from ImSocketStub
 * and builds IMConnectionService from the intent that start recorded. Finally it polls the
 * adapter's private message list by reflection until three channel messages show. tearDown clears
 * the static IM state, the service and the rooms so nothing from this test reacts in the next one.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.im.IMConnectionService;
import com.elveza.android.im.IMManager;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.im.ImSession;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.stub.server.ImSocketStub;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An open room and the IM socket: once the socket connects, the room enters its channel over the
 * socket, and the room's messages that the IM socket's stand-in sends back (its rows of
 * stub-server/live/im_room_messages.txt) show in the room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomImTest {
    /**
     * Holds this test's activity controllers only until tearDown destroys them and clears the
     * list.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<FragmentActivity>> OPEN =
            new java.util.ArrayList<>();

    /**
     * Null until the test builds the service, which tearDown checks before destroying it.
     */
    private ServiceController<IMConnectionService> service;

    @Before
    public void setUp() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        // Signs in viewer 80013; the socket parameters below carry the same uid and tokens.
        Account viewer = new Account();
        viewer.setUid("80013");
        viewer.setCtoken("live-ctoken-13");
        viewer.setUtoken("live-utoken-13");
        AccountManager.login(viewer);
    }

    @After
    public void tearDown() {
        // The rooms listen on the event bus, which outlives the test: they go, or the next test's
        // IM connect would make them enter their rooms.
        for (org.robolectric.android.controller.ActivityController<FragmentActivity> open : OPEN) {
            open.pause().stop().destroy();
        }
        OPEN.clear();
        if (service != null) {
            service.destroy();
        }
        // ImManager, IMManager, the session token and user id, and the connection state are all
        // reached through static calls. They are reset so none of them carries into the next test.
        ImManager.release();
        IMManager.clearIM();
        ImSession.setToken(null);
        ImSession.setUserId(null);
        IMConnectionService.setState(IMConnectionService.State.DISCONNECT);
        AccountManager.logout();
    }

    @Test
    public void theRoomsSocketMessagesReachItsChat() throws Exception {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        OPEN.add(controller);
        FragmentActivity host = controller.get();
        LivePlayFragment room = new LivePlayFragment();
        Bundle args = new Bundle();
        // Only the channel id is passed; the fragment reads it into channelId, which the loop
        // below waits for.
        args.putInt("channel_id", 7001);
        room.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, room).commitNow();
        // Waits up to 250 idle rounds for the fragment to hold the channel id, so the room is in
        // place before the socket connects.
        for (int i = 0; i < 250 && room.channelId != 7001; i++) {
            idle();
        }

        // One shared local socket server supplies the host and port.
        ImSocketStub stub = ImSocketStub.shared();
        SocketStartParams params = new SocketStartParams();
        params.setHost(stub.host());
        params.setPort(stub.port());
        params.setUid("80013");
        params.setcToken("live-ctoken-13");
        params.setuToken("live-utoken-13");
        params.setDevice("robolectric");
        params.setProductType("emlive");
        params.setUniqueID("unique-1");
        // ImManager.start only asks for the service, and Robolectric does not run started
        // services. The started intent is therefore taken from the shadow application, and the
        // service is created and handed that command by hand.
        ImManager.start(params);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(IMConnectionService.class, started).create().startCommand(0, 1);

        List<String> shown = new ArrayList<>();
        // Polls until at least three channel messages show or 250 rounds pass. The assertion then
        // compares the whole list in order, so an extra or reordered message fails it.
        for (int i = 0; i < 250 && shown.size() < 3; i++) {
            idle();
            shown = contents(room.chatAdapter);
        }
        assertEquals("[银行股今天放量了, 股息率还有优势, 谢谢主播]", shown.toString());
    }

    /**
     * Reads ChatMsgAdapter's private messages field by reflection and copies the list, so the loop
     * works on a snapshot rather than the adapter's live list. It keeps only the contents of items
     * whose type is channel, which drops any other kind of item from the comparison.
     */
    private static List<String> contents(ChatMsgAdapter adapter) throws Exception {
        Field messages = ChatMsgAdapter.class.getDeclaredField("messages");
        messages.setAccessible(true);
        List<String> shown = new ArrayList<>();
        for (ChatMessageItem item : new ArrayList<>((List<ChatMessageItem>) messages.get(adapter))) {
            if ("channel".equals(item.getType())) {
                shown.add(item.getContent());
            }
        }
        return shown;
    }

    /**
     * One polling round: 20 ms of main-looper time, then a 20 ms sleep for work on other threads.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
