/*
 * Tests the conversation page as a DMPushMessage parsed from "1--0--hi--x--<sender>" opens it; the
 * filled intent must target DirectMsgPostActivity. setUp signs in 80012 and initializes
 * DirectMessageManager. tearDown logs out, clears the manager and resets the stub server's live
 * cash, so diamonds spent in one test are restored. Messages are read straight from the
 * DMMessageAdapter behind message_list_view, with index 0 the newest. A sent message starts with
 * send state 0, and the tests poll until it becomes 1 on success or -1 on failure.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.push.logic.emlive.bean.DMPushMessage;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.view.fragment.DMMessagePostFragment;
import com.elveza.emlive.view.fragment.DMMessagePostHalfFragment;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The direct-message conversation page, opened as a direct-message push opens it (the push's
 * target is the sender): the sender's messages that the live service's stand-in holds for the
 * signed-in user (stub-server/live/dm_messages.txt), texts and gifts sent to it (gifts paid from
 * the diamonds of live/cash_accounts.txt), and the follow bar.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMsgPostActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        account.setUtoken("live-utoken-12");
        AccountManager.login(account);
        DirectMessageManager.init("80012");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        DirectMessageManager.clear();
        // Restores the live cash accounts on the stub server, so the gift test's spending does not
        // lower the balance seen by the next run.
        StubServer.shared().resetLiveCash();
    }

    @Test
    public void aPushOpensTheSendersMessagesAndATextIsSent() throws Exception {
        DirectMsgPostActivity page = openFromPush("80014");
        DMMessagePostFragment fragment = fragment(page);
        // Waits for at least two messages; the size check that follows wants exactly two, so
        // messages with other users must not appear.
        List<DMMessage> messages = awaitMessages(fragment, 2);
        // only the pushing user's messages, newest first
        assertEquals(2, messages.size());
        assertEquals("今晚直播讲恒指", messages.get(0).getContent());
        assertEquals("收盘后聊聊港股？", messages.get(1).getContent());

        EditText edit = (EditText) fragment.getView().findViewById(R.id.edit_content);
        edit.setText("明天见");
        View send = fragment.getView().findViewById(R.id.direct_msg_send_btn);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The new message is already at index 0 right after the click, before any idle, with the
        // field cleared; its state stays 0 until the server answers.
        DMMessage sent = messages(fragment).get(0);
        assertEquals("明天见", sent.getContent());
        assertEquals("the field is emptied", "", edit.getText().toString());
        // Up to 250 rounds for the state to leave 0; 1 means the server accepted the text.
        for (int i = 0; i < 250 && sent.getSendState() == 0; i++) {
            idle();
        }
        assertEquals("the stand-in kept the text", 1, sent.getSendState());
        // After the send, the manager's list for 80014 starts with a message equal to the one
        // sent.
        assertEquals(sent, DirectMessageManager.getMessages("80014").get(0));
    }

    @Test
    public void theUsersOwnTextsStayWhenThePeersMessagesArrive() throws Exception {
        // Stored in the manager before the page opens, so the list starts with it and must keep it
        // when the loaded messages are merged in; its send time is what places it first in the
        // expected order.
        DMMessage mine = new DMMessage();
        mine.setSenderId("80012");
        mine.setReceiverId("80014");
        mine.setContent("好的");
        mine.setSendDateTime(1765874000);
        DirectMessageManager.addMessage("80014", mine);

        DMMessagePostFragment fragment = fragment(openFromPush("80014"));
        // Waits by content rather than by count, because the locally added message already makes
        // the count nonzero.
        for (int i = 0; i < 250 && !contents(fragment).contains("今晚直播讲恒指"); i++) {
            idle();
        }
        // the peer's messages from the stand-in and the user's own one kept here, newest first
        assertEquals(Arrays.asList("好的", "今晚直播讲恒指", "收盘后聊聊港股？"), contents(fragment));
    }

    @Test
    public void aTextToAnUnknownUserFailsAndIsOfferedAgain() throws Exception {
        // 99999 is a sender the server does not know, so a text sent to it comes back as a
        // failure.
        DirectMsgPostActivity page = openFromPush("99999");
        DMMessagePostFragment fragment = fragment(page);
        ((EditText) fragment.getView().findViewById(R.id.edit_content)).setText("在吗");
        fragment.getView().findViewById(R.id.direct_msg_send_btn).performClick();
        DMMessage sent = messages(fragment).get(0);
        for (int i = 0; i < 250 && sent.getSendState() == 0; i++) {
            idle();
        }
        assertEquals(-1, sent.getSendState());
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.message_list_view)).getRecyclerView();
        layOut(list);
        // The failed message is the newest, so after layout its row is child 0, and its state
        // label carries the resend prompt.
        TextView state = (TextView) list.getChildAt(0).findViewById(R.id.dm_message_state);
        assertEquals("发送失败，点击重发", state.getText().toString());
        state.performClick();
        // The tap sets the state back to 0 at once, before any idle, as the resend starts.
        assertEquals("tapping sends it again", 0, sent.getSendState());
    }

    @Test
    public void aGiftIsPaidFromTheDiamondsAndOneTheyDoNotPayForAsksToRecharge() throws Exception {
        DirectMsgPostActivity page = openFromPush("80014");
        DMMessagePostFragment fragment = fragment(page);

        // Gift 3 is within the diamonds, so it succeeds; content type 1 marks the message as a
        // gift rather than text.
        fragment.onSendGift(gift(3));
        DMMessage flower = messages(fragment).get(0);
        for (int i = 0; i < 250 && flower.getSendState() == 0; i++) {
            idle();
        }
        assertEquals(1, flower.getSendState());
        assertEquals(1, flower.getContentType());

        // the red packet costs 10 diamonds, 2 are left
        fragment.onSendGift(gift(5));
        DMMessage packet = messages(fragment).get(0);
        for (int i = 0; i < 250 && packet.getSendState() == 0; i++) {
            idle();
        }
        // A gift that cannot be paid ends at state -1 and leaves a dialog showing, found through
        // Robolectric's latest dialog.
        assertEquals(-1, packet.getSendState());
        assertNotNull("the insufficient-balance dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aUserNotFollowedIsOfferedTheFollowBar() throws Exception {
        // Built by hand instead of through openFromPush, so isFollow can be set to false before
        // the page is built.
        Intent intent = new DMPushMessage().parse("1--0--hi--x--80013").fillIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("isFollow", false);
        DirectMsgPostActivity page = Robolectric.buildActivity(DirectMsgPostActivity.class, intent).setup().get();
        View bar = fragment(page).getView().findViewById(R.id.rl_follow);
        assertEquals(View.VISIBLE, bar.getVisibility());
        fragment(page).getView().findViewById(R.id.user_add_follow_btn).performClick();
        // Polls until the follow request completes and the bar hides, for at most 250 rounds.
        for (int i = 0; i < 250 && bar.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        try {
            assertEquals("followed on the stand-in", View.GONE, bar.getVisibility());
        } finally {
            // Unfollows in finally, whether or not the assertion passed, so the follow of 80013
            // made here does not carry into later runs.
            UserApiClient.cancelFollow("80013").execute();
        }
    }

    @Test
    public void theHalfPageTogglesItsGiftViewWithTheGiftButton() throws Exception {
        DirectMsgPostActivity page = openFromPush("80014");
        DMMessagePostHalfFragment half = new DMMessagePostHalfFragment();
        // commitNow swaps in the half fragment synchronously, so its view exists on the next line.
        page.getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, half).commitNow();
        View gifts = half.getView().findViewById(R.id.gift_send_view);
        assertEquals(View.GONE, gifts.getVisibility());
        half.getView().findViewById(R.id.direct_msg_gift_btn).performClick();
        // The same call returns true after the first tap and false after the second, so each tap
        // of the gift button flips what it reports.
        assertTrue(half.showInsufficientBalanceDialog());
        half.getView().findViewById(R.id.direct_msg_gift_btn).performClick();
        assertFalse(half.showInsufficientBalanceDialog());
    }

    private static DirectMsgPostActivity openFromPush(String sender) {
        Intent intent = new DMPushMessage().parse("1--0--hi--x--" + sender).fillIntent(RuntimeEnvironment.getApplication());
        assertEquals(DirectMsgPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DirectMsgPostActivity.class, intent).setup().get();
    }

    private static DMMessagePostFragment fragment(DirectMsgPostActivity page) {
        // The cast assumes the full-page fragment in content_layout; the half-page test keeps its
        // own reference instead of calling this.
        return (DMMessagePostFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    private static List<DMMessage> messages(DMMessagePostFragment fragment) {
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.message_list_view)).getRecyclerView();
        // Reads the adapter's own list, so messages added synchronously by a click are visible
        // without layout or idling.
        return ((com.elveza.emlive.view.adapter.DMMessageAdapter) list.getAdapter()).getMessages();
    }

    private static List<String> contents(DMMessagePostFragment fragment) {
        List<String> contents = new ArrayList<String>();
        for (DMMessage message : messages(fragment)) {
            contents.add(message.getContent());
        }
        return contents;
    }

    private static List<DMMessage> awaitMessages(DMMessagePostFragment fragment, int count) throws InterruptedException {
        for (int i = 0; i < 250 && messages(fragment).size() < count; i++) {
            idle();
        }
        return messages(fragment);
    }

    private static GiftItem gift(int giftNo) {
        // Only the gift number is set; 3 and 5 are the two gifts sent by the tests.
        GiftItem gift = new GiftItem();
        gift.setGiftNo(giftNo);
        return gift;
    }

    /**
     * Advances the main looper 20 ms and sleeps 20 ms, so replies from background work can post
     * back between polls.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /**
     * Lays the list out at 480x2000 so that the newest rows have child views to read.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
