/*
 * Feeds the reset flow's video step a finished recording without a camera. It marks the shared
 * LiveSession active with a file path, then calls the fragment's onActivityResult as the recorder
 * would. The page answers asynchronously, so each test polls the main looper until an event is
 * posted or a MessageDialog tip appears. The three tests differ only in the file name passed in.
 */
package com.elveza.android.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.elveza.android.kaihu.ui.MessageDialog;
import com.elveza.lkvideo.util.LiveSession;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password reset's video page: a finished recording goes to the account server (KaihuStub,
 * kaihu/resetpwd_videos.txt), which checks the face in it against the card holder.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTakeVideoFragmentTest {

    private interface Check {
        boolean done();
    }

    /**
     * Idles the main looper every 20 ms for up to 20 seconds, then fails if the check still is not
     * met. A missing answer thus shows up as an assertion failure instead of a hang.
     */
    private static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer from the account server", check.done());
    }

    /** What the recorder leaves behind: its file, then the result code the page waits for. */
    private static void recorded(AccountTakeVideoFragment page, String video) {
        // The page reads the file path from the LiveSession singleton, and it clears the active
        // flag when it takes the result.
        LiveSession.getInstance().setActive(true);
        LiveSession.getInstance().setCover(video);
        page.onActivityResult(0, 0, null);
    }

    private static boolean tipShown() {
        // Only a MessageDialog counts as the page's tip, so the loading dialog and any other alert
        // do not end the wait.
        return ShadowAlertDialog.getLatestAlertDialog() instanceof MessageDialog;
    }

    private static String tip() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theCardHoldersRecordingMovesTheResetOn() throws Exception {
        AccountTakeVideoFragment page = new AccountTakeVideoFragment();
        // Hosting attaches the fragment to an activity so it can show dialogs and post events.
        // Only this test registers the host on EventBus; the others rely on the tip dialog
        // instead.
        final KaihuPageHost host = new KaihuPageHost(page);
        EventBus.getDefault().register(host);
        try {
            recorded(page, "/sdcard/kaihu/video/reset_13800001111.mp4");
            // The active flag is cleared as soon as the result is taken, before any server answer
            // arrives.
            assertFalse(LiveSession.getInstance().isActive());
            await(new Check() {
                public boolean done() {
                    return !host.posted.isEmpty();
                }
            });
        } finally {
            // Unregistering in finally keeps the host off the default EventBus for later tests,
            // even when the wait fails.
            EventBus.getDefault().unregister(host);
        }
        assertEquals(2, host.posted.get(0).requestId);
        assertFalse(host.posted.get(0).success);
    }

    @Test
    public void someoneElsesFaceIsTurnedDown() throws Exception {
        AccountTakeVideoFragment page = new AccountTakeVideoFragment();
        new KaihuPageHost(page);
        recorded(page, "/sdcard/kaihu/video/reset_13900002222.mp4");
        await(new Check() {
            public boolean done() {
                return tipShown();
            }
        });
        assertEquals("视频中的人像与身份证照片不符，请重新录制", tip());
    }

    @Test
    public void aRecordingNeverUploadedIsRefusedAndTheWaitEnds() throws Exception {
        AccountTakeVideoFragment page = new AccountTakeVideoFragment();
        new KaihuPageHost(page);
        recorded(page, "/sdcard/kaihu/video/reset_other.mp4");
        // A loading dialog is already showing right after the result. The final check confirms
        // that the refusal closes it.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(new Check() {
            public boolean done() {
                return tipShown();
            }
        });
        assertEquals("视频未上传，请重新录制", tip());
        assertFalse(loading.isShowing());
    }
}
