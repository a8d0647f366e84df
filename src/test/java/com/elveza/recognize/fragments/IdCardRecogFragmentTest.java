/*
 * Hosts IdCardRecogFragment in a plain Activity whose intent carries the scan mode and the app
 * key, then checks the page for each mode. open() registers a back camera, sets up the host and
 * commits the fragment at once, so its view exists as soon as open returns. The tests then advance
 * the main looper past the scan timeout, feed the caller's answers through ACTION_CALLBACK_INPUT
 * broadcasts in BOTH mode, and press the switch button to see which camera opens and at what
 * display orientation. Each test finishes its host activity at the end.
 */
package com.elveza.recognize.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.consts.RecogConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;


/**
 * The ID-card scan page (no file of the app opens it: the scan screen RecogConsts names is a
 * device's stand-in; opened here in a plain host activity with the scan extras). The scan
 * engine's stand-in reads no card, so after 20 s the page offers a photo or a gallery picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCardRecogFragmentTest {

    private static IdCardRecogFragment open(RecogConsts.RECOG_MODE mode) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 faces back. The switch test adds id 1 as a front camera before calling open.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent().putExtra(RecogConsts.EXTRA_SCAN_MODE, mode)
                .putExtra(RecogConsts.EXTRA_APP_KEY, "key");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        IdCardRecogFragment fragment = new IdCardRecogFragment();
        // commitNow runs the transaction before it returns, so getView is non-null right after
        // open; a plain commit would leave the fragment pending on the looper.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void rearScanShowsTheRearTipAndOffersPhotosAfterTheTimeout() {
        IdCardRecogFragment fragment = open(RecogConsts.RECOG_MODE.REAR);
        View root = fragment.getView();
        // In REAR mode only the rear icon is shown, and the head tip carries the rear-side text.
        assertEquals(View.VISIBLE, root.findViewById(R.id.icon_rear).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.icon_front).getVisibility());
        assertTrue(((TextView) root.findViewById(R.id.tv_head_scan_tip)).getText().toString().contains("国徽面"));

        // Idling 21 s of looper time runs every delayed message due by then, one second past the
        // timeout, without waiting in real time.
        ShadowLooper.idleMainLooper(21, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("扫描超时，试试手动拍照", ((TextView) root.findViewById(R.id.fail_tips)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.take).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.select).getVisibility());
        // After the timeout the scan frame is hidden and the take and select buttons appear, so
        // the user can fall back to a photo or a picture.
        assertEquals(View.GONE, root.findViewById(R.id.scan_fl).getVisibility());
        fragment.getActivity().finish();
    }

    /** In BOTH mode, a failed upload of the front asks to upload again; a good one goes on to the rear. */
    @Test
    public void bothModeFollowsTheCallersUploadAnswer() {
        IdCardRecogFragment fragment = open(RecogConsts.RECOG_MODE.BOTH);
        View root = fragment.getView();
        CallBackData fail = new CallBackData();
        // A FAIL answer keeps the page on the front side, with the ok button offering the upload
        // again.
        fail.result_code = RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL;
        fragment.getActivity().sendBroadcast(new Intent(RecogConsts.ACTION_CALLBACK_INPUT)
                .putExtra(RecogConsts.EXTRA_CALLBACK_DATA, fail));
        // The broadcast is delivered on the main looper, so it is idled before the button's label
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("上传并拍摄身份证背面", ((Button) root.findViewById(R.id.ok)).getText().toString());

        CallBackData ok = new CallBackData();
        // An OK answer moves the page to the rear side: the button switches to the next-step
        // label, and the rear icon and rear tip show.
        ok.result_code = RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK;
        fragment.getActivity().sendBroadcast(new Intent(RecogConsts.ACTION_CALLBACK_INPUT)
                .putExtra(RecogConsts.EXTRA_CALLBACK_DATA, ok));
        ShadowLooper.idleMainLooper();
        assertEquals("下一步", ((Button) root.findViewById(R.id.ok)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.icon_rear).getVisibility());
        assertTrue(((TextView) root.findViewById(R.id.tv_head_scan_tip)).getText().toString().contains("国徽面"));
        fragment.getActivity().finish();
    }

    @Test
    public void theSwitchButtonOpensTheFrontCameraUpright() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front sensor mounted at 270 degrees has to be shown at 90 to stand upright, which the
        // last assertion checks.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        IdCardRecogFragment fragment = open(RecogConsts.RECOG_MODE.FRONT);

        fragment.getView().findViewById(R.id.ibtn_kaihu_scan_switch_camera).performClick();

        // No activity is started: the switch reopens a camera inside the fragment rather than
        // launching another screen.
        assertNull(Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The opened camera is held in the private field camera, which is read by reflection so
        // its shadow's display orientation can be queried.
        java.lang.reflect.Field opened = IdCardRecogFragment.class.getDeclaredField("camera");
        opened.setAccessible(true);
        assertEquals(90, Shadows.shadowOf((Camera) opened.get(fragment)).getDisplayOrientation());
        fragment.getActivity().finish();
    }
}
