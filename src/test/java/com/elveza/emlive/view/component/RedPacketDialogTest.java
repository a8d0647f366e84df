/*
 * Shows a RedPacketDialog in a plain FragmentActivity as uid 80050 and checks its send, its count
 * check and its low-balance prompt. setUp initialises the database, logs in and registers the test
 * on the default EventBus so onEvent can catch the send success; tearDown unregisters, logs out
 * and resets the StubServer's live cash. show() builds the dialog with the balance passed in and
 * runs the looper once so its view exists before fields are filled.
 */
package com.elveza.emlive.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.activity.PayActivity;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The send-a-red-packet dialog of a room (the room screen is not in the build, so a plain activity
 * shows it): a packet within the diamonds goes to the red packet service's stand-in and closes the
 * dialog; one beyond them offers the recharge page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogTest {

    /**
     * Null until the send success event arrives; the first test polls on it.
     */
    private RedPacketDialog.SendRedPacketSucceedEvent sent;

    public void onEvent(RedPacketDialog.SendRedPacketSucceedEvent event) {
        sent = event;
    }

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80050");
        account.setCtoken("live-ctoken-packet");
        AccountManager.login(account);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AccountManager.logout();
        StubServer.shared().resetLiveCash();
    }

    private static RedPacketDialog show(FragmentActivity host, int diamonds) {
        // Only the fifth argument, the diamond balance, varies between tests: 300 covers a
        // 120-diamond packet, 50 does not cover 200.
        RedPacketDialog dialog = new RedPacketDialog("80012", 1001, 5, 1001, diamonds, false);
        dialog.show(host.getSupportFragmentManager(), "redpacket");
        // Runs the pending fragment transaction so getView returns the dialog's view to the
        // caller.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void aPacketWithinTheDiamondsIsSentAndTheDialogCloses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketDialog dialog = show(host, 300);
        ((EditText) dialog.getView().findViewById(R.id.red_packet_num)).setText("3");
        ((EditText) dialog.getView().findViewById(R.id.redpacket_diamond)).setText("120");
        dialog.getView().findViewById(R.id.redpacket_send).performClick();
        // Waits on wall-clock time, up to 20 seconds, rather than on a round count, running 20ms
        // of looper time per pass.
        long end = System.currentTimeMillis() + 20000;
        while (sent == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(sent);
        // No bless words were typed, so the expected remark is the dialog's default remark text.
        assertEquals("恭喜发财，大吉大利", sent.getRemark());
        // A balance of 300 less the 120 sent leaves 180.
        assertEquals(180, sent.getMyDiamond());
        // One more idle lets the dismissal run, after which the tag no longer finds the fragment.
        ShadowLooper.idleMainLooper();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("redpacket"));
    }

    @Test
    public void aCountTooLongForANumberIsRefused() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketDialog dialog = show(host, 300);
        ((EditText) dialog.getView().findViewById(R.id.red_packet_num)).setText("12345678901");
        assertEquals(host.getString(R.string.redpacket_num_below_hundred),
                ((TextView) dialog.getView().findViewById(R.id.redpacket_num_tip)).getText().toString());
    }

    @Test
    public void aPacketBeyondTheDiamondsOffersTheRechargePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketDialog dialog = show(host, 50);
        ((EditText) dialog.getView().findViewById(R.id.red_packet_num)).setText("2");
        ((EditText) dialog.getView().findViewById(R.id.redpacket_diamond)).setText("200");
        // 200 diamonds against a balance of 50, so the click is expected to raise a prompt instead
        // of sending.
        dialog.getView().findViewById(R.id.redpacket_send).performClick();
        // ShadowDialog gives the most recently shown dialog, cast here to the framework
        // AlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("钻石余额不足，是否去充值？", shadowOf(prompt).getMessage().toString());
        // Accepting the prompt is expected to start PayActivity; getNextStartedActivity reads the
        // intent the host launched.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent recharge = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), recharge.getComponent().getClassName());
    }
}
