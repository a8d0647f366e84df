/*
 * Runs LiveActivity from the intent that IntentNavigator.startLive records and checks the release
 * form end to end under Robolectric. setUp grants camera and microphone permissions and resets two
 * cached choices so each test starts from the form's defaults. Each test then signs in an account,
 * opens the activity through open and polls with waitFor for work that lands asynchronously. One
 * test types a title, starts the live and reads the room back through LiveRequests to check what
 * was stored. The other signs in an account with no room and expects an alert whose button
 * finishes the activity. The controller field lets tearDown destroy whatever open created.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.LiveRequests;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.view.activity.LiveActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The release form, in LiveActivity as the topic page opens it (IntentNavigator.startLive): the
 * labels of stub-server/live/channel_labels.txt, and the title typed sent as the anchor's room to
 * the live stand-in, which opens room 7001 under it. A user without a room of their own is told so
 * and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveReleaseFragmentTest {

    @Before
    public void setUp() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        // The permissions are granted on the shadow application before any activity starts, so the
        // activity sees them as already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Both keys are reset before each test. This keeps a choice saved by an earlier test, such
        // as the label the first test stores under topic_first_choose, from carrying over.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("release_share_way", "");
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("topic_first_choose", "");
    }

    /**
     * Set by open and read by tearDown; it stays null if a test fails before opening the activity,
     * which the null check there covers.
     */
    private ActivityController<LiveActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The room listens on the shared event bus: left open, it would enter its room on a later test's IM connect.
            controller.pause().stop().destroy();
        }
        AccountManager.logout();
    }

    @Test
    public void theTitleTypedOpensTheAnchorsRoomUnderIt() throws Exception {
        // Uid 80012 is the account whose room, 7001, the first test expects to be opened.
        signIn("80012", "live-ctoken-12", "live-utoken-12");
        final LiveActivity host = open();
        // The label views fill in only after the channel labels load, so the test waits for the
        // money label to become visible before reading any label text.
        final TextView money = (TextView) host.findViewById(R.id.topic_money);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("#财经#", money.getText().toString());
        assertEquals("#生活#", ((TextView) host.findViewById(R.id.topic_life)).getText().toString());

        // The moments share is preselected; a second tap unchecks it, so the room opens unshared.
        host.findViewById(R.id.share_wecircle).performClick();
        // -1 is what RadioGroup returns when no button is checked.
        assertEquals(-1, ((RadioGroup) host.findViewById(R.id.rg_share)).getCheckedRadioButtonId());
        ((TextView) host.findViewById(R.id.live_title)).setText("午后看盘");
        // Starting the live replaces the form with the publish page; the later null lookup of
        // btn_show confirms the form is gone.
        host.findViewById(R.id.btn_show).performClick();

        final LivePublishFragment publish = publishPage(host);
        // The publish page's channel is assigned only once the room opens, so its fields are read
        // after waiting for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.channel != null;
            }
        });
        assertEquals(7001, publish.channel.getId());
        assertEquals("午后看盘", publish.channel.getName());
        // The form's button has left the view tree once the publish page took over.
        assertNull(host.findViewById(R.id.btn_show));
        // The life label was preselected (nothing stored), and is remembered for the next release.
        assertEquals("topicLife", CacheManager.getInstance(host).get("topic_first_choose"));
        // The stand-in keeps the room with the location the topic page gave and the label chosen.
        final JsonObject[] stored = new JsonObject[1];
        // Reads room 7001 back through the same request helper. The answer arrives asynchronously,
        // so it is kept in a one-element array, which the anonymous class may write to even though
        // the local is final, and the loop below polls it.
        LiveRequests.get("/LVB/api/Channel/GetChannel", Collections.singletonMap("id", "7001"), new LiveRequests.Answer() {
            @Override
            public void onAnswer(JsonObject reply) {
                stored[0] = reply.getAsJsonObject("data");
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored[0] != null;
            }
        });
        // The location is the same string that open passed to IntentNavigator.startLive.
        assertEquals("121.47;31.23", stored[0].get("location").getAsString());
        assertEquals("21", stored[0].get("labelId").getAsString());
    }

    @Test
    public void aUserWithoutARoomIsToldAndLeaves() throws Exception {
        // Uid 80041 has no room of its own, so the activity shows an alert instead of the form.
        signIn("80041", "live-ctoken-41", "live-utoken-41");
        final LiveActivity host = open();
        // The alert appears only after the room lookup answers, so the test polls until the latest
        // dialog is an AlertDialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("没有可开播的直播间", Shadows.shadowOf(dialog).getMessage().toString());
        // Idling the main looper after the click runs anything the button's handler posted before
        // isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }

    /**
     * Builds an account from the three given values and makes it the signed-in one for the rest of
     * the test.
     */
    private static void signIn(String uid, String ctoken, String utoken) {
        Account account = new Account();
        account.setUid(uid);
        account.setCtoken(ctoken);
        account.setUtoken(utoken);
        AccountManager.login(account);
    }

    /**
     * Lets IntentNavigator.startLive record on the application the intent it would start, then
     * builds LiveActivity from that same intent so its extras match a real launch. The controller
     * is kept for tearDown, and one main-looper idle runs the work posted during setup.
     */
    private LiveActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        IntentNavigator.startLive(app, "121.47;31.23", null);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity host = controller.get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /**
     * Looks the publish page up by type rather than by position. It fails the test with an
     * AssertionError when no such fragment is attached.
     */
    private static LivePublishFragment publishPage(LiveActivity host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LivePublishFragment) {
                return (LivePublishFragment) fragment;
            }
        }
        throw new AssertionError("no publish page");
    }

    /**
     * Up to 250 rounds of 20 ms main-looper time plus a 20 ms sleep, stopping as soon as done
     * returns true. It returns quietly on timeout.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
