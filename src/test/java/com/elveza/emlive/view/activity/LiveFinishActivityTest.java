/*
 * Exercises LiveFinishActivity for three callers: a viewer of another host's room, the anchor of
 * their own room, and the end of a replay. Every test runs as uid 80012, set in setUp. The anchor
 * case passes a channel whose anchor id equals that uid, while the viewer case passes another
 * host's room. Pages are built from a Gson-made Channel or from the intent
 * IntentNavigator.openVodEnd starts. The tests then poll until the TextSwitcher counts show the
 * service's figures. Follow and delete are checked by clicking and polling for the follow label or
 * for the page to finish. A share reward is fed in by posting a StatisticsEvent on the default
 * EventBus. tearDown resets the stub server's live records so the replay deletion does not leak
 * into later runs.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.statistics.StatisticsEvent;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.service.live.bean.Channel;
import com.elveza.stub.server.StubServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The live end page: a viewer's page shows the ended room's counts from the stand-in
 * (stub-server/live/rooms.txt, LiveChannelStub) and follows its host; the anchor's page closes its
 * own room and shows the income; a replay's end (opened by the record player's IntentNavigator.openVodEnd)
 * shows the record's counts (records.txt) and deletes the record.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFinishActivityTest {

    @Before
    public void setUp() {
        // The end page shows host images through Fresco, which is set up once per JVM; the guard
        // skips repeat initialisation.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        account.setUtoken("live-utoken-12");
        // uid 80012 is the anchor of room 7001 and of record 5001 below, so those cases run as the
        // owner.
        AccountManager.login(account);
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.logout();
        // The replay test deletes record 5001 on the stub server; resetting restores it for later
        // tests.
        StubServer.shared().resetLiveRecords();
    }

    @Test
    public void aViewerSeesTheEndedRoomAndFollowsItsHost() throws Exception {
        // Anchor 80014 differs from the signed-in 80012, so this is a viewer's end page.
        LiveFinishActivity page = open(room("{\"id\":7002,\"type\":0,\"state\":1,\"sharedDescribe\":\"恒指尾盘拉升\","
                + "\"anchor\":{\"id\":\"80014\",\"nickname\":\"港股夜话\"}}"));
        // The counts arrive asynchronously; awaitText waits for the viewer count and asserts it,
        // after which the other switchers are expected to be filled too.
        awaitText(page, R.id.livefin_viewer_count, "918 人看过");
        assertEquals("96 点赞", switcherText(page, R.id.livefin_like_count));
        assertEquals("直播时长 30:10", switcherText(page, R.id.livefin_time));
        assertEquals("港股夜话", ((TextView) page.findViewById(R.id.host_nick_name)).getText().toString());
        // The delete control is hidden for someone who does not own the room.
        assertEquals(View.GONE, page.findViewById(R.id.deleteRecord).getVisibility());

        page.findViewById(R.id.livefin_follow).performClick();
        // Polls until the follow button's subtree shows the followed label, which happens once the
        // service accepted the follow.
        for (int i = 0; i < 250 && !followed(page); i++) {
            idle();
        }
        assertTrue("the stand-in keeps the follow", followed(page));
    }

    @Test
    public void theAnchorClosesItsRoomAndSeesItsIncome() throws Exception {
        // The anchor id matches the signed-in uid, which gives the owner's page with income and
        // the delete control.
        LiveFinishActivity page = open(room("{\"id\":7001,\"type\":0,\"state\":1,"
                + "\"anchor\":{\"id\":\"80012\",\"nickname\":\"财经小林\"}}"));
        awaitText(page, R.id.livefin_money_count, "450 收入");
        assertEquals("3260 人看过", switcherText(page, R.id.livefin_viewer_count));
        assertEquals(View.VISIBLE, page.findViewById(R.id.deleteRecord).getVisibility());
        assertEquals("分享精彩直播给好友", ((TextView) page.findViewById(R.id.topic_tip)).getText().toString());
    }

    @Test
    public void aReplaysEndShowsTheRecordAndDeletesIt() throws Exception {
        // the record the player has played to its end (records.txt's 5001, the signed-in anchor's)
        RecordEntity record = new Gson().fromJson("{\"id\":5001,\"anchor\":{\"id\":\"80012\",\"nickname\":\"财经小林\"}}",
                RecordEntity.class);
        // Goes through the navigator the record player uses, so the test checks the extras it
        // packs for a replay's end.
        IntentNavigator.openVodEnd(RuntimeEnvironment.getApplication(), record);
        // The navigator starts the page from the application context, so the intent is read from
        // the application's shadow.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveFinishActivity page = Robolectric.buildActivity(LiveFinishActivity.class, intent).setup().get();
        awaitText(page, R.id.livefin_viewer_count, "12408 人看过");
        assertEquals("回放已结束", ((TextView) page.findViewById(R.id.end_label)).getText().toString());

        page.findViewById(R.id.deleteRecord).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The page finishes only after the stub server answers the deletion, so it is polled.
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            idle();
        }
        assertTrue("the stand-in deleted the record and the page closed", page.isFinishing());
    }

    @Test
    public void aShareRewardReportShowsTheRewardDialog() throws Exception {
        LiveFinishActivity page = open(room("{\"id\":7003,\"type\":0,\"state\":3,\"anchor\":{\"id\":\"80013\"}}"));
        GetShareRewardResponse reward = new Gson().fromJson("{\"result\":1,\"message\":\"分享成功，获得10钻石\",\"data\":{\"reward\":true}}",
                GetShareRewardResponse.class);
        // the statistics reporter posts a share reward's answer with type 4 (StatisticsReporter.reportShareReward)
        EventBus.getDefault().post(new StatisticsEvent().type(4).success().code(1).data(reward));
        // One idle round lets the main-thread delivery run and the dialog be shown.
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private static Channel room(String json) {
        return new Gson().fromJson(json, Channel.class);
    }

    private static LiveFinishActivity open(Channel channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class).putExtra("channel", channel);
        return Robolectric.buildActivity(LiveFinishActivity.class, intent).setup().get();
    }

    /** The follow button shows "已关注" once the stand-in took the follow. */
    private static boolean followed(LiveFinishActivity page) {
        // The label may sit in a child of the follow control, so the whole subtree is searched.
        return shows(page.findViewById(R.id.livefin_follow), "已关注");
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; it returns
     * false for any other leaf view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String switcherText(LiveFinishActivity page, int id) {
        // A TextSwitcher swaps between two TextViews; only the current one holds the shown text.
        return ((TextView) ((TextSwitcher) page.findViewById(id)).getCurrentView()).getText().toString();
    }

    private static void awaitText(LiveFinishActivity page, int id, String text) throws InterruptedException {
        // Up to 250 idle rounds; the assertEquals after the loop turns a timeout into a failure
        // that shows the last text.
        for (int i = 0; i < 250 && !text.equals(switcherText(page, id)); i++) {
            idle();
        }
        assertEquals(text, switcherText(page, id));
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper clock by 20 ms and sleeps 20 ms of real time so responses from
        // background threads can be posted and then run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
