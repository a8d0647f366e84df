/*
 * Exercises FeedbackActivity opened straight by Robolectric. Each test fills the text and phone
 * fields, taps commit, and polls the main looper until a toast appears, then checks the toast,
 * whether the page finished, and what stayed in the form. The photo test writes a small JPEG to
 * ApiConfig.photoPath and feeds the page a camera result directly. It then waits on the page's
 * uploadDone flag and checks the recorded picPaths before committing. tearDown destroys the
 * activity, logs out, resets the stub server's live uploads and deletes the photo file, so each
 * test starts from the same state.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.elveza.ApiConfig;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The live feedback form (no file of the build opens it, so it is opened by intent): its text goes
 * as a suggestion to the pages host's stand-in (LiveUserStub), which keeps a signed-in caller's
 * suggestion; sent, the form says so and closes; refused, it says so and keeps the input.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Kept so tearDown can drive the created activity through pause, stop and destroy; null when a
     * test never opened the page.
     */
    private ActivityController<FeedbackActivity> controller;

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.logout();
        // Clears the uploads the photo test makes on the stub server.
        StubServer.shared().resetLiveUploads();
        // Removes the JPEG the photo test wrote; on other tests the file is absent and delete
        // simply returns false.
        new File(ApiConfig.photoPath).delete();
    }

    private FeedbackActivity open() {
        // setup runs create through resume, so the form's views and listeners are live when the
        // test starts typing.
        controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        return controller.get();
    }

    private static void commit(FeedbackActivity page, String text) throws Exception {
        ((EditText) page.findViewById(R.id.feedback_text)).setText(text);
        ((EditText) page.findViewById(R.id.feedback_tel)).setText("13800000000");
        // The phone value is fixed; only the feedback text varies per test.
        page.findViewById(R.id.feedback_commit).performClick();
        // Waits for the first toast of any text; the callers then assert which text it was.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void aSignedInUsersFeedbackIsKeptAndTheFormCloses() throws Exception {
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        AccountManager.login(account);
        FeedbackActivity page = open();

        commit(page, "直播间卡顿");

        assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
        // isFinishing shows that finish() was called; Robolectric does not destroy the activity by
        // itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackWithoutASignInIsRefusedAndTheFormStays() throws Exception {
        // No login here, so the submission goes out without an account and the service refuses it.
        FeedbackActivity page = open();

        commit(page, "直播间卡顿");

        assertEquals("反馈提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // The typed text must survive a refused commit so the user can resend it.
        assertEquals("直播间卡顿", ((EditText) page.findViewById(R.id.feedback_text)).getText().toString());
    }

    @Test
    public void blankTextKeepsTheCommitOff() {
        FeedbackActivity page = open();
        ((EditText) page.findViewById(R.id.feedback_text)).setText("   ");
        // Whitespace alone counts as blank; no click is needed, the button state follows the text
        // as it changes.
        assertFalse(page.findViewById(R.id.feedback_commit).isEnabled());
    }

    @Test
    public void aPhotoTakenIsUploadedAndItsPathGoesWithTheFeedback() throws Exception {
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        AccountManager.login(account);
        File photo = new File(ApiConfig.photoPath);
        // The photo path's folder may not exist in the test sandbox, and FileOutputStream fails
        // without it.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A 40×30 JPEG at quality 90 gives the page a real image file to show and upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FeedbackActivity page = open();

        // the camera's answer (request 5001): the photo is shown and uploaded in the background
        page.onActivityResult(5001, Activity.RESULT_OK, null);
        // Polls the page's own uploadDone field, since the upload runs off the main thread and
        // reports back later.
        for (int i = 0; i < 250 && !page.uploadDone; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(page.uploadDone);
        // Each uploaded path is followed by ";", so a single upload reads "feedback/1.jpg;".
        assertEquals("feedback/1.jpg;", page.picPaths.toString());

        commit(page, "截图里的K线不对");
        assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
