/*
 * Shows a rationale dialog for the camera and audio request that the user can only leave through
 * its two buttons. OK asks FragmentPermissionRequester to request with REQUEST_CODE, and Cancel
 * reports denial to the fragment.
 */
package com.elveza.lkvideo.permission;

import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;

import com.elveza.lkvideo.R;

@RequiresApi(Build.VERSION_CODES.M)
final class CameraAudioRationale {

    /**
     * Fixed code passed on OK, so the handler of the permission result has to check for this same
     * value.
     */
    static final int REQUEST_CODE = 16061;

    static void showRationale(final PermissionAssistFragment fragment) {

        // The fragment must be attached here, since the builder takes its context. Back press and
        // outside taps are disabled, so each way out goes through a button that reports an
        // outcome.
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.permission_request)
                .setMessage(R.string.permission_rational_camera_and_audio)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FragmentPermissionRequester.request(fragment, REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel never triggers a request; the fragment is told directly that
                        // permission was denied.
                        fragment.onPermissionDenied();
                    }
                })
                .setCancelable(false)
                .show();

    }
}
