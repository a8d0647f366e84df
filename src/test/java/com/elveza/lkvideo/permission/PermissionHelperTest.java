/*
 * Tests PermissionHelper.requestPermissions through a PermissionCallback2 that appends each answer
 * to a shared string. With camera, microphone, network state and phone state all granted, the
 * answer comes during the call and no helper fragment stays. With the camera denied, the call adds
 * the PermissionAssistFragment tagged TAG and answers nothing. The test then delivers a denial to
 * that fragment's onRequestPermissionsResult and expects exactly one refusal.
 */
package com.elveza.lkvideo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video screens' permission request: answered at once when the camera, microphone, network and
 * phone permissions are all held; otherwise asked through PermissionAssistFragment, which reports a
 * refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Each callback appends its word plus ";" so count and order stay visible. For example, two
     * grants would read "granted;granted;".
     */
    private final StringBuilder answers = new StringBuilder();

    private final PermissionCallback2 callback = new PermissionCallback2() {
        @Override
        public void onGranted() {
            answers.append("granted;");
        }

        @Override
        public void onDenied() {
            answers.append("denied;");
        }
    };

    @Test
    public void heldPermissionsAreAnsweredAtOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // All four permissions are granted before the request, so the callback has answered by the
        // time requestPermissions returns.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        PermissionHelper.requestPermissions(host, callback);
        assertEquals("granted;", answers.toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag(PermissionAssistFragment.TAG));
    }

    @Test
    public void aRefusalIsReportedAndTheHelperLeaves() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the camera is denied; that is enough for the helper to ask instead of answering at
        // once.
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestPermissions(host, callback);
        PermissionAssistFragment helper = (PermissionAssistFragment) host.getSupportFragmentManager()
                .findFragmentByTag(PermissionAssistFragment.TAG);
        assertNotNull(helper);
        assertEquals("", answers.toString());
        // Delivers REQUEST_CODE with a denied camera result straight to the fragment, in place of
        // a system permission dialog.
        helper.onRequestPermissionsResult(PermissionAssistFragment.REQUEST_CODE, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("denied;", answers.toString());
    }
}
