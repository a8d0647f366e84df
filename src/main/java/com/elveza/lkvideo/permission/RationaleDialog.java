/*
 * Shows a rationale dialog that the user can only leave through its two buttons. OK re-requests
 * the given permissions with the caller's code through the fragment itself, and Cancel reports
 * denial.
 */
package com.elveza.lkvideo.permission;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elveza.lkvideo.R;

final class RationaleDialog {
    /**
     * Unlike the fixed-code variant, the caller chooses both the request code and the permission
     * set, and the same code comes back with the result.
     */
    static void showRationale(final PermissionAssistFragment fragment, final int requestCode, final String[] permissions) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.permission_request)
                .setMessage(R.string.permission_rational_camera_and_audio)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Fragment.requestPermissions delivers the outcome to this fragment's
                        // onRequestPermissionsResult with the same requestCode.
                        fragment.requestPermissions(permissions, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel skips the request entirely and reports denial straight to the
                        // fragment.
                        fragment.onPermissionDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
