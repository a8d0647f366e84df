/*
 * Exercises PermissionUtils.checkPermission for the camera permission, watching the callback and
 * whether a fragment tagged "PermissionAssistFragment" sits in the activity's support fragment
 * manager. A permission already held answers granted at once, with no fragment. A missing one adds
 * the fragment and requests the permission; the tests then call onRequestPermissionsResult by
 * hand. A denial that can be asked again reports denied. A final denial shows a dialog, and its
 * cancel button reports denied. After each answer the fragment is expected to leave, and
 * recreating the activity mid-request drops it without an answer.
 */
package com.teldatro.weex.lib.extend.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.teldatro.weex.lib.api.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs with a plain Application, so no application subclass of the app's own starts first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionAssistFragmentTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private FragmentActivity activity;
    /**
     * Outcomes are recorded as strings and compared with toString, so "[granted]" means exactly
     * one answer.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted() {
            answers.add("granted");
        }

        @Override
        public void onPermissionsDenied() {
            answers.add("denied");
        }
    };

    @Before
    public void setUp() {
        // setup() brings the activity to resumed, so fragments can be committed.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Returns null when no fragment was added or after it removed itself.
     */
    private PermissionAssistFragment assistFragment() {
        return (PermissionAssistFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionAssistFragment");
    }

    @Test
    public void heldPermissionAnswersAtOnceWithoutAFragment() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionUtils.checkPermission(activity, callback, CAMERA);
        assertEquals("[granted]", answers.toString());
        // No fragment is added at all when the permission is already held.
        assertNull(assistFragment());
    }

    @Test
    public void missingPermissionIsAskedAndTheGrantReportedOnceThenTheFragmentLeaves() {
        PermissionUtils.checkPermission(activity, callback, CAMERA);
        assertNotNull(assistFragment());
        // The request reached the activity, and camera is its first permission.
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No answer while the request is pending.
        assertTrue(answers.isEmpty());

        // Granted in the shadow before the result arrives, so a later check of the permission
        // agrees with the granted result.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The result is delivered with request code 100 and the granted state for camera.
        assistFragment().onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", answers.toString());
        assertNull(assistFragment());
    }

    @Test
    public void denialThatMayBeAskedAgainIsReportedAsDenied() {
        // A rationale flag of true after a denial means the system would still let the app ask
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionUtils.checkPermission(activity, callback, CAMERA);
        assistFragment().onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", answers.toString());
        assertNull(assistFragment());
    }

    @Test
    public void finalDenialOffersTheSettingsAndCancelReportsDenied() {
        // A rationale flag of false after a denial marks the denial as final.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        PermissionUtils.checkPermission(activity, callback, CAMERA);
        assistFragment().onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Nothing is reported yet: the answer waits on the dialog.
        assertTrue(answers.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The negative button cancels, and idling the main looper runs whatever the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied]", answers.toString());
        assertNull(assistFragment());
    }

    @Test
    public void aScreenRebuiltWhileAskingComesBackWithoutTheFragment() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        PermissionUtils.checkPermission(activity, callback, CAMERA);
        assertNotNull(assistFragment());

        // recreate() rebuilds the activity, and the looper is idled so pending fragment work runs
        // before the checks.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(assistFragment());
        // The pending request is dropped with the old screen, so no answer is given.
        assertTrue(answers.isEmpty());
    }
}
