/*
 * Checks the bank-card scan from two sides. The first test starts BcCardActivity through
 * RecogManager and finds a BcScanView as the first child of the content container. It then polls
 * the main looper until an error dialog built from CCREngine.ERROR_NO_ENGINE appears, and presses
 * the dialog's negative button, which finishes the activity. The second test drives
 * CameraPresenter directly, with an engine whose recognize returns a string the test sets and a
 * ScanView that counts requests for another frame, while it collects ACTION_SCAN_RESULT
 * broadcasts. A null read asks for one more frame; a read card yields a running broadcast carrying
 * the card, followed by a finished one.
 */
package com.elveza.recognize.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.recognize.activitys.BcCardActivity;
import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.contract.ScanView;
import com.elveza.recognize.facade.RecogManager;
import com.elveza.recognize.presenter.CameraPresenter;
import com.elveza.recognize.views.BcScanView;
import com.intsig.ccrengine.CCREngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The bank-card scan: its screen shows the camera preview; without an OCR engine it says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class BcRecogFragmentTest {

    @After
    public void dropSingleton() throws Exception {
        // The manager is a static singleton, so it is reset after each test; otherwise the Bundle
        // passed here would stay in place for later tests.
        Field f = RecogManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void scanScreenShowsThePreviewAndReportsTheMissingEngine() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing, so the preview has a back camera to open.
        ShadowCamera.addCameraInfo(0, back); // the device's back camera
        Application app = RuntimeEnvironment.getApplication();
        RecogManager.getInstance(app, new Bundle()).startScan(RecogConsts.RECOG_TYPE.BC_SCAN, r -> { });
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start, resume and visible, so the scan fragment's view is attached
        // before the view checks below.
        BcCardActivity activity = Robolectric.buildActivity(BcCardActivity.class, started).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof BcScanView);

        AlertDialog dialog = null;
        // The engine error arrives asynchronously. Each round idles the main looper and then
        // sleeps 20 ms, and the loop gives up after 250 rounds, which is about 5 s plus idle time.
        for (int i = 0; i < 250 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog's message is the word Error followed by the engine's no-engine code.
        assertEquals("Error " + CCREngine.ERROR_NO_ENGINE, message.getText().toString());

        // Pressing the negative button closes the screen; after the looper runs, isFinishing shows
        // that finish() was called.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReadCardIsBroadcastOnceAndAnUnreadFrameAsksForTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> broadcasts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        app.registerReceiver(receiver, new IntentFilter(RecogConsts.ACTION_SCAN_RESULT));
        // A one-element array lets the anonymous engine return a value the test changes between
        // frames. null stands for a frame in which no card was read.
        final String[] read = {null};
        CCREngine engine = new CCREngine() {
            @Override
            public String recognize(byte[] data, int width, int height) {
                return read[0];
            }
        };
        int[] requests = {0};
        // ScanView has a single abstract method, so a lambda can count each call asking for the
        // next frame.
        ScanView view = () -> requests[0]++;
        CameraPresenter presenter = new CameraPresenter(view, engine, app);

        // Each processFrame is preceded by prepareFrame. The 4-byte array stands in for a 2 by 2
        // frame, and the test engine ignores its contents.
        presenter.prepareFrame();
        presenter.processFrame(new byte[4], 2, 2);
        // One unread frame leads to exactly one request for another frame.
        assertEquals(1, requests[0]);

        read[0] = "6222020200112233445";
        presenter.prepareFrame();
        presenter.processFrame(new byte[4], 2, 2);
        // A second frame after the card was read adds neither a request nor a further card
        // broadcast: the totals stay at 1 request and 2 broadcasts.
        presenter.prepareFrame();
        presenter.processFrame(new byte[4], 2, 2);
        // Broadcasts are delivered on the main looper, so it is idled before the receiver is
        // unregistered; otherwise the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        app.unregisterReceiver(receiver);

        assertEquals(1, requests[0]);
        assertEquals(2, broadcasts.size());
        assertEquals(RecogConsts.STATE_RUNNING, broadcasts.get(0).getIntExtra(RecogConsts.EXTRA_RESULT_STATE, 0));
        // The card read by the engine travels as a BcCardInfo under EXTRA_RESULT_MESSAGE, in the
        // running broadcast only.
        BcCardInfo info = (BcCardInfo) broadcasts.get(0).getSerializableExtra(RecogConsts.EXTRA_RESULT_MESSAGE);
        assertEquals("6222020200112233445", info.getCardNumber());
        assertEquals(RecogConsts.STATE_FINISHED, broadcasts.get(1).getIntExtra(RecogConsts.EXTRA_RESULT_STATE, 0));
    }
}
