/*
 * Checks the route LFMainActivity takes for an ID card scan when the test has not created the scan
 * library files. The camera is granted and a connected mobile network is the active one. The
 * intent carries the ID-scan type and a nested options bundle with both the front recognition mode
 * and the recognizer's front mode. After setup and an idle of the main looper, the activity must
 * have started the camera capture activity. That intent's filepath extra must equal
 * LFUtils.IMAGE_PATH_PREFIX.
 */
package com.elveza.linkface.recog.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.linkface.kernel.idcard.IDCardRecognizer;
import com.elveza.linkface.recog.util.LFConstants;
import com.elveza.linkface.recog.util.LFUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LFMainActivityTest {

    @Test
    public void withoutTheScanLibrariesOnAMobileNetworkTheIdCardIsTakenAsAPhoto() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance takes the detailed state, network type, subtype, availability and state.
        // This makes the active network a connected TYPE_MOBILE one rather than Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // These string keys are the extra names LFMainActivity reads. The options bundle is nested
        // under "bundle_key_ext_data" rather than set as top-level extras.
        Bundle options = new Bundle();
        options.putSerializable("bundle_key_scan_mode", LFConstants.RECOG_MODE.FRONT);
        options.putSerializable("com.linkface.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
        Intent intent = new Intent(app, LFMainActivity.class);
        intent.putExtra("bundle_key_scan_type", LFConstants.RECOG_TYPE.ID_SCAN);
        intent.putExtra("bundle_key_ext_data", options);
        LFMainActivity entry = Robolectric.buildActivity(LFMainActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper; the capture intent is only started after
        // that.
        shadowOf(Looper.getMainLooper()).idle();

        // no scan engine files and no Wi-Fi to fetch them: the photo capture opens instead
        Intent capture = shadowOf(entry).getNextStartedActivity();
        assertNotNull(capture);
        assertEquals(EastmoneyCameraActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(LFUtils.IMAGE_PATH_PREFIX, capture.getStringExtra("filepath"));
    }
}
