package com.elveza.android.lib.h5.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.lib.h5.H5WebViewClient;

/**
 * Results of the pages' camera, album and permission requests (H5WebViewClient's request codes).
 */
public class ActivityResultHelper {

    public interface ResultCallback {
        void onImageResult(boolean result, String imagePath, boolean isCompress);

        void onResult(boolean result, String msg);
    }

    /**
     * Handles the result when it answers one of the page's own requests; false for any other.
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ResultCallback callback) {
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (requestCode) {
            case H5WebViewClient.CODE_CAMERA:
            case H5WebViewClient.CODE_ALBUM:
                Uri uri = data == null ? null : data.getData();
                if (ok && uri != null) {
                    callback.onImageResult(true, "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString(), true);
                } else {
                    callback.onImageResult(false, "cancel", false);
                }
                return true;
            case H5WebViewClient.CODE_PERMISSION:
                callback.onResult(ok, ok ? "granted" : "denied");
                return true;
            default:
                return false;
        }
    }

    /** The url a page loads an image from: a local path becomes a file url. */
    public static String toImageUrl(boolean local, String imagePath) {
        if (imagePath == null) {
            return null;
        }
        return local && !imagePath.contains("://") ? "file://" + imagePath : imagePath;
    }
}
