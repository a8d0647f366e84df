/*
 * Drives the custom-camera call of the page bridge. With the camera permission granted, a
 * KaihuWebPresenter bound to a page on a plain BaseActivity receives a JSON request. Once the main
 * looper runs, it starts KaihuTakePhotoActivity for a result with request code 200. The test
 * builds that screen from the started intent, checks that it opens in the shooting state, and
 * checks that back reports RESULT_CANCELED.
 */
package com.elveza.android.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.jsbridge.KaihuWebPresenter;
import com.elveza.android.kaihu.jsbridge.KaihuWebPresenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KaihuTakePhotoActivityTest {

    @Test
    public void thePagesCustomCameraOpensTheTakePhotoScreenAndBackReportsNoPhoto() {
        // The permission is granted before the call, and the started-for-result check below
        // depends on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        KaihuWebPresenter presenter = new KaihuWebPresenter(new KaihuWebPresenterTest.Page(host));

        // The argument is a JSON string whose values are all strings, including photoType "3".
        presenter.emH5CustomCamera("{\"photoType\":\"3\",\"hashCode\":\"5f1c9a0e\",\"userID\":\"KH20001\",\"uploadUrl\":\"u\"}");
        // Idling runs whatever the call posted to the main thread before the host's queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The host's queue is read because the presenter starts the screen through the host
        // activity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(200, started.requestCode);
        assertEquals(KaihuTakePhotoActivity.class.getName(), started.intent.getComponent().getClassName());

        KaihuTakePhotoActivity screen = Robolectric.buildActivity(KaihuTakePhotoActivity.class, started.intent).setup().get();
        // shooting state: only the take-picture button
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_takepic).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_retakepic).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_nextstep).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_preview).getVisibility());

        // Backing out before a photo is taken leaves RESULT_CANCELED for the caller.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        presenter.onDestroy();
    }
}
