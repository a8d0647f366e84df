/*
 * Creates the camera activity with a file path extra and checks which of its two photo bars is
 * visible. It then taps the confirm button and reads the result from the Robolectric shadow.
 */
package com.elveza.linkface.recog.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.linkface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The photo screen: it opens on the camera bar, and the confirm button ends it with OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class EastmoneyCameraActivityTest {

    @Test
    public void opensOnTheCameraBarAndConfirmEndsWithOk() {
        Intent intent = new Intent().putExtra("filepath", "/tmp/photo.jpg");
        // Only create() runs, not start or resume; the views that onCreate sets up are enough for
        // these checks.
        ActivityController<EastmoneyCameraActivity> controller =
                Robolectric.buildActivity(EastmoneyCameraActivity.class, intent).create();
        EastmoneyCameraActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.takephoto_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.takephoto_bar2).getVisibility());

        activity.findViewById(R.id.sureBtn).performClick();
        // The result code is read from the shadow because no calling activity exists in this test
        // to receive it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
