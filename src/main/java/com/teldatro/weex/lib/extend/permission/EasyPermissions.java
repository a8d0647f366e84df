package com.teldatro.weex.lib.extend.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.teldatro.weex.lib.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the weex pages: checks, requests from a fragment, splits the result into
 * granted and denied for the receivers, and runs their {@link AfterPermissionGranted} methods once
 * everything of a request is granted. A permission denied for good leads to the app's settings
 * (request code 16061, read by PermissionAssistFragment.onActivityResult).
 */
public class EasyPermissions {

    static final int SETTINGS_REQUEST_CODE = 16061;

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        /** The denial is final: no more prompt will be shown. */
        void onPermissionsDeniedWithoutMoreCheck();
    }

    /** Before Android M every permission is granted at install. */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Fragment host, int requestCode, String... perms) {
        host.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * True when a permission is denied for good and the user is offered the app's settings (the
     * answer comes later, through the host's onActivityResult or its
     * onPermissionsDeniedWithoutMoreCheck); false when the request may simply be asked again.
     */
    public static boolean handleDeniedPermissions(final Fragment host, List<String> perms) {
        boolean permanently = false;
        for (String perm : perms) {
            if (!host.shouldShowRequestPermissionRationale(perm)) {
                permanently = true;
                break;
            }
        }
        if (!permanently || host.getActivity() == null) {
            return false;
        }
        new AlertDialog.Builder(host.getActivity())
                .setTitle(R.string.mp_permission_denied_title)
                .setMessage(R.string.mp_permission_denied_message)
                .setCancelable(false)
                .setPositiveButton(R.string.mp_permission_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getActivity().getPackageName(), null));
                        host.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.mp_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDeniedWithoutMoreCheck();
                        }
                    }
                })
                .show();
        return true;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
            if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (Exception e) {
                    throw new RuntimeException("cannot run " + method.getName(), e);
                }
            }
        }
    }
}
