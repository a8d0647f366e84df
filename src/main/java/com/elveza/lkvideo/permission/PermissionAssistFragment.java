/*
 * Asks for permissions through a viewless fragment and answers one PermissionCallback2. request
 * adds the fragment, onCreate starts the system request, and onRequestPermissionsResult chooses
 * the answer: all granted gives onGranted, an explainable refusal gets one RationaleDialog round,
 * and anything else gives onDenied. Every answer ends in removeSelf.
 */
package com.elveza.lkvideo.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A fragment without a view that asks for permissions on behalf of its host (a FragmentActivity or
 * a v4 Fragment) and answers the host's PermissionCallback2. A refusal the system lets the app
 * explain is explained (RationaleDialog) and asked again; any other refusal is reported.
 */
public class PermissionAssistFragment extends Fragment {

    static final String TAG = "LkPermissionAssistFragment";
    static final int REQUEST_CODE = 16060;

    String[] permissions;
    private PermissionCallback2 callback;
    private boolean explained;

    static void request(Object host, String[] permissions, PermissionCallback2 callback) {
        PermissionAssistFragment fragment = new PermissionAssistFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // A host that is not a Fragment must be a FragmentActivity, or the cast throws.
        FragmentActivity activity = host instanceof Fragment ? ((Fragment) host).getActivity() : (FragmentActivity) host;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates has neither field, since nothing saves them in the
        // bundle, so it just leaves.
        if (permissions == null || callback == null) {
            removeSelf();
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting false for an empty result makes a cancelled request a refusal; for example
        // [GRANTED, DENIED] also ends false.
        boolean granted = grantResults.length > 0;
        boolean explainable = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                explainable |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onGranted();
            }
            removeSelf();
        } else if (explainable && !explained) {
            // Set before the dialog, so a second explainable refusal from the same fragment goes
            // to onPermissionDenied.
            explained = true;
            RationaleDialog.showRationale(this, requestCode, this.permissions);
        } else {
            onPermissionDenied();
        }
    }

    void onPermissionDenied() {
        if (callback != null) {
            callback.onDenied();
        }
        removeSelf();
    }

    private void removeSelf() {
        // Cleared first so nothing answers after removal, even when the fragment is already
        // detached.
        callback = null;
        if (isAdded() && !isRemoving()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
