/*
 * Runs Android runtime permission requests for an Activity or Fragment host through a headless
 * fragment and reports one outcome, granted or denied, to a PermissionCallback. requestPermissions
 * returns at once when the permissions are already held; otherwise it attaches a new instance
 * carrying the permissions in its arguments, and onCreate hands them to checkPermissions. Request
 * results flow through EasyPermissions back into this fragment; a grant re-enters checkPermissions
 * through its AfterPermissionGranted tag, and a denial ends in
 * onPermissionsDeniedWithoutMoreCheck. The settings screen's result returns through
 * onActivityResult. Before removing itself, the fragment notifies the callback once and then
 * clears it.
 */
package com.teldatro.weex.lib.extend.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

@SuppressLint({"LongLogTag", "ValidFragment"})
@RequiresApi(api = Build.VERSION_CODES.M)
public class PermissionAssistFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "PermissionAssistFragment";
    private static final String EXTRA_PERMISSION_GROUP = "extra_permission_group";
    private static final int REQUEST_CODE = 100;
    private static final int SETTINGS_REQUEST_CODE = 16061;

    // Read from the arguments bundle in onCreate.
    private String[] permissions;
    // Set only by the one-argument constructor, so an instance the system rebuilds has none.
    private PermissionCallback callback;

    /**
     * @param host     Object. Either an Activity or Fragment.
     * @param perms    One or more permissions to request.
     * @param callback PermissionCallback.
     */
    public static void requestPermissions(Object host, String[] perms, PermissionCallback callback) {
        boolean isFragmentHost = false;
        if (host instanceof Fragment) {
            isFragmentHost = true;
        }

        // A Fragment host must be attached, since its activity supplies the context; any other
        // host is cast to Activity.
        Context context = isFragmentHost ? ((Fragment) host).getActivity().getApplicationContext()
                : ((Activity) host).getApplicationContext();

        // Fast path: the callback fires synchronously and no fragment is added.
        if (EasyPermissions.hasPermissions(context, perms)) {
            callback.onPermissionsGranted();
            return;
        }

        // The callback is passed by constructor because a Bundle cannot carry it.
        PermissionAssistFragment fragment = new PermissionAssistFragment(callback);
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_PERMISSION_GROUP, perms);
        fragment.setArguments(bundle);

        // The add is committed immediately and tolerates saved state, so the request starts during
        // this call.
        if (host instanceof FragmentActivity) {
            ((FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitNowAllowingStateLoss();
        } else if (isFragmentHost) {
            ((Fragment) host).getActivity().getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitNowAllowingStateLoss();
        }
    }

    // Used by the system when it recreates the fragment; onCreate then removes it because callback
    // is null.
    public PermissionAssistFragment() {
    }

    public PermissionAssistFragment(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            permissions = bundle.getStringArray(EXTRA_PERMISSION_GROUP);
        }

        if (permissions == null || callback == null) {
            // A fragment the system rebuilt has no callback. The manager is still creating its
            // fragments then and refuses a commit now, so this removal is a plain commit.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            checkPermissions();
        }
    }

    // Tagged with REQUEST_CODE so a grant for that code leads back here and reaches the granted
    // branch.
    @AfterPermissionGranted(REQUEST_CODE)
    public void checkPermissions() {
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
            removeSelf();
        } else {
            EasyPermissions.requestPermissions(this, REQUEST_CODE, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls this fragment's PermissionCallbacks methods
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    // Left empty because the granted path runs through the annotated checkPermissions.
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a false return ends the flow here; on true the fragment stays attached awaiting a
        // later result.
        if (!EasyPermissions.handleDeniedPermissions(this, perms)) {
            onPermissionsDeniedWithoutMoreCheck();
        }
    }

    @Override
    public void onPermissionsDeniedWithoutMoreCheck() {
        if (callback != null) {
            callback.onPermissionsDenied();
        }
        removeSelf();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant state is re-read from the system instead of trusting resultCode.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
                removeSelf();
            } else {
                onPermissionsDeniedWithoutMoreCheck();
            }
        }
    }

    private void removeSelf() {
        // Stops a second removal when several result paths end on an instance already leaving.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        // Clearing the callback keeps later events from notifying the host again.
        callback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the callback so a destroyed fragment does not keep the host reachable.
        callback = null;
    }
}
