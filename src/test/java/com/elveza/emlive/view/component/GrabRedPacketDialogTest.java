/*
 * Sends a red packet as one account through RedPacketServiceImpl, then logs in as another and
 * grabs it through a GrabRedPacketDialog shown in a plain FragmentActivity. The test registers
 * itself on the default EventBus, and its two onEvent methods store the send response and the grab
 * success in fields that the polling loops wait on. tearDown unregisters, logs out and resets the
 * StubServer's live cash so balances do not leak into later tests.
 */
package com.elveza.emlive.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.redpacket.RedPacketEvent;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.service.RedPacketServiceImpl;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The grab-a-red-packet dialog of a room (the room screen is not in the build, so a plain activity
 * shows it for a red packet message of the chat): the grab goes to the red packet service's
 * stand-in, and the card turns to what was grabbed and the packet's state.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabRedPacketDialogTest {

    /**
     * Set by the grab success event; null until the grab has answered.
     */
    private GrabRedPacketDialog.GrabRedPacketSucceedEvent grabbed;
    /**
     * Set only from a RedPacketEvent of type 0, whose data is cast to the send response; it
     * carries the new packet's id.
     */
    private SendRedPacketResponse sent;

    public void onEvent(GrabRedPacketDialog.GrabRedPacketSucceedEvent event) {
        grabbed = event;
    }

    /**
     * Events of any other type are ignored, so only a send answer can fill the field.
     */
    public void onEvent(RedPacketEvent event) {
        if (event.type == 0) {
            sent = (SendRedPacketResponse) event.data;
        }
    }

    @Before
    public void setUp() {
        // The database is set up before any login, and the subscriber is registered before any
        // request that could post an event.
        DatabaseInitializer.initialize();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    private static void login(String uid, String ctoken) {
        Account account = new Account();
        account.setUid(uid);
        account.setCtoken(ctoken);
        AccountManager.login(account);
    }

    @Test
    public void aGrabTurnsTheCardToTheShareAndThePacketsState() throws Exception {
        login("80050", "live-ctoken-packet");
        // Sends 100 diamonds split into 3 shares as uid 80050; the answer comes back later as an
        // event, not as a return value.
        new RedPacketServiceImpl().sendRedPacket("80012", "开盘大吉", 1001, 5, 3, 100);
        // Up to 250 rounds of 20ms looper time plus a 20ms sleep, about five seconds at most: the
        // looper run delivers main-thread posts and the sleep gives background work time.
        for (int i = 0; i < 250 && sent == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(sent);
        long id = sent.getData().getRedPacketId();

        // Switches to a second account, so the grabber is not the sender of the packet.
        login("80030", "live-ctoken-1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The message carries the id from the send response, so the dialog grabs the packet just
        // created.
        ChatMessageItem message = ChatMessageItem.createRedPacketMessage("价值投资小白", "80050", 0, "开盘大吉", id, false);
        GrabRedPacketDialog dialog = new GrabRedPacketDialog(true, host, 1001, message, false);
        dialog.show(host.getSupportFragmentManager(), "grab");
        // Runs the pending fragment work so the dialog's view exists before it is read.
        ShadowLooper.idleMainLooper();
        View card = dialog.getView();
        assertEquals("价值投资小白 的红包", ((TextView) card.findViewById(R.id.nickname)).getText().toString());
        assertEquals("开盘大吉", ((TextView) card.findViewById(R.id.bless_words)).getText().toString());

        card.findViewById(R.id.grab_button_layout).performClick();
        RecyclerView list = (RecyclerView) card.findViewById(R.id.redpacket_list);
        // Waits for the grab event and for the list adapter to hold at least two items: a header
        // and one grabber row.
        for (int i = 0; i < 250 && (grabbed == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(grabbed);
        // 34 of the 100 diamonds went to this first of the 3 shares.
        assertEquals(34, grabbed.getGrabDiamond());
        // The list is measured and laid out by hand at 480x800 so it creates its child views and
        // getChildAt has rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View header = list.getChildAt(0);
        assertEquals("34 钻石", ((TextView) header.findViewById(R.id.redpacket_diamond_get)).getText().toString());
        // With one of three shares taken, the state reads 1/3 shares and 34/100 diamonds.
        assertEquals("已领取1/3个，共34/100钻石", ((TextView) header.findViewById(R.id.grabed_state)).getText().toString());
        assertEquals("34钻石", ((TextView) list.getChildAt(1).findViewById(R.id.grab_user_diamonds)).getText().toString());
    }
}
