/*
 * Checks the front-side ID card scan screen under Robolectric, from RecogManager.startIdCardScan
 * through LFMainActivity to LFIDCardScanActivity. It finds the hint and error texts in the window
 * with findText, and judges visibility with shown, which also accounts for ancestors. The test
 * advances the main looper's clock to fire the screen's timeout, then tears the screen down. It
 * expects the listener, which writes into a one-element array, to get a result that is not a
 * success.
 */
package com.elveza.linkface.recog.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.elveza.linkface.recog.util.LFConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LFIDCardScanActivityTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null when none does.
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

    /**
     * A view counts as shown only if it and every View ancestor are VISIBLE. For example, a
     * VISIBLE hint inside a GONE container gives false. The walk stops at the first parent that is
     * not a View. For a null argument the loop never runs and true is returned.
     */
    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aFrontSideScanThatReadsNoCardOffersAPhotoAfterItsTimeoutAndReportsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is granted here as well as the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the scan engine's libraries are in place, so the local scan starts
        for (String lib : new String[]{"libsdk_card.so", "liblf_idcard.so", "liblf_bankcard.so"}) {
            // Creates the three empty library files, accepting ones that already exist since
            // createNewFile then returns false.
            assertTrue(new File(app.getFilesDir(), lib).createNewFile() || new File(app.getFilesDir(), lib).exists());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final RecogResult[] result = new RecogResult[1];
        RecogManager.getInstance().register();
        // FRONT selects the portrait side, which the hint looked up below belongs to.
        RecogManager.getInstance().startIdCardScan(host, LFConstants.RECOG_MODE.FRONT, new RecogManager.ResultListener() {
            @Override
            public void onResult(RecogResult recogResult) {
                result[0] = recogResult;
            }
        });
        Intent main = shadowOf(host).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(LFMainActivity.class.getName(), main.getComponent().getClassName());
        LFMainActivity entry = Robolectric.buildActivity(LFMainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanIntent = shadowOf(entry).getNextStartedActivity();
        assertNotNull(scanIntent);
        assertEquals(LFIDCardScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // setup runs create, start and resume, so the hint and error views exist before any time
        // passes.
        ActivityController<LFIDCardScanActivity> scan = Robolectric.buildActivity(LFIDCardScanActivity.class, scanIntent).setup();
        View root = scan.get().getWindow().getDecorView();
        TextView hint = findText(root, "请将身份证人像面放入框内");
        assertNotNull(hint);
        assertTrue(shown(hint));
        TextView error = findText(root, "未能识别身份证，请拍照上传或重新扫描");
        // Because shown(null) returns true, this assertion also fails if the error text is not in
        // the view tree at all.
        assertFalse(shown(error));

        // no card within 20 s: the error view offers a photo or a new scan
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(shown(error));
        assertFalse(shown(hint));

        // leaving without a card or a photo reports a failed scan to the listener
        scan.pause().stop().destroy();
        // The failed result is reported on teardown; nothing had been delivered before the screen
        // was destroyed.
        assertNotNull(result[0]);
        assertFalse(result[0].isSuccess());
        RecogManager.getInstance().unregister();
    }
}
