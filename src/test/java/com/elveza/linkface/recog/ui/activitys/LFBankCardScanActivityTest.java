/*
 * Runs a bank card scan through its real entry path under Robolectric and checks what the result
 * listener receives. startScan grants the camera, creates empty library files, and registers
 * RecogManager. It then starts a scan from a bare host activity and follows the started intents
 * through LFMainActivity to the LFBankCardScanActivity intent. Each test builds the scan screen
 * from that intent and keeps the listener's result in a one-element array. It tears the screen
 * down and asserts on that result, then unregisters RecogManager at its end.
 */
package com.elveza.linkface.recog.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.linkface.recog.b.RecogManager;
import com.elveza.linkface.recog.beans.RecogResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LFBankCardScanActivityTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly. A view is checked before its children, and children are checked in index order. It
     * returns null when nothing matches, so the assertNotNull callers fail if the text is absent
     * from the window.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts a bank card scan the way the depository page does, up to the scan screen's intent. */
    private static Intent startScan(final RecogResult[] result) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the application's shadow makes camera permission checks pass for everything
        // run in this test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Empty files with these names go into the app's files directory. createNewFile returns
        // false when a file already exists, so the assertion accepts either case and the helper
        // can run more than once.
        for (String lib : new String[]{"libsdk_card.so", "liblf_idcard.so", "liblf_bankcard.so"}) {
            File file = new File(app.getFilesDir(), lib);
            assertTrue(file.createNewFile() || file.exists());
        }
        // The bare Activity only acts as the caller whose started activities its shadow records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecogManager.getInstance().register();
        // The listener writes into the caller's one-element array, because an anonymous class can
        // only capture effectively final locals. A null slot therefore means no result was
        // delivered.
        RecogManager.getInstance().startBankCardScan(host, new RecogManager.ResultListener() {
            @Override
            public void onResult(RecogResult recogResult) {
                result[0] = recogResult;
            }
        });
        // getNextStartedActivity takes the earliest intent the host started; the scan has to pass
        // through LFMainActivity first.
        Intent main = shadowOf(host).getNextStartedActivity();
        assertEquals(LFMainActivity.class.getName(), main.getComponent().getClassName());
        LFMainActivity entry = Robolectric.buildActivity(LFMainActivity.class, main).setup().get();
        // Idling the main looper runs work LFMainActivity posted during setup; only after that has
        // it started the scan screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(entry).getNextStartedActivity();
        assertNotNull(scan);
        assertEquals(LFBankCardScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    @Test
    public void aBankCardScanShowsItsTipAndReportsAFailureWhenItEndsWithoutACard() throws Exception {
        RecogResult[] result = new RecogResult[1];
        // setup drives the screen through create, start and resume, so its views exist for
        // findText.
        ActivityController<LFBankCardScanActivity> scan = Robolectric.buildActivity(LFBankCardScanActivity.class,
                startScan(result)).setup();
        assertNotNull(findText(scan.get().getWindow().getDecorView(), "请将银行卡正面放入扫描框内"));
        // The screen is torn down with no card read and no back press. The assertions below
        // require this path to deliver a result that is not a success.
        scan.pause().stop().destroy();
        assertNotNull(result[0]);
        assertFalse(result[0].isSuccess());
        // Ends this test's registration on the RecogManager singleton before the next test
        // registers again.
        RecogManager.getInstance().unregister();
    }

    @Test
    public void leavingTheBankCardScanWithBackReportsNothing() throws Exception {
        RecogResult[] result = new RecogResult[1];
        ActivityController<LFBankCardScanActivity> scan = Robolectric.buildActivity(LFBankCardScanActivity.class,
                startScan(result)).setup();
        // A back press comes before the same teardown as the first test. Here the result slot must
        // stay null, so leaving by back delivers nothing to the listener.
        scan.get().onBackPressed();
        scan.pause().stop().destroy();
        assertNull(result[0]);
        RecogManager.getInstance().unregister();
    }
}
