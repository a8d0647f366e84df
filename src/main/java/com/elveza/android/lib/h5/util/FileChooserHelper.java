/*
 * Starts the activity that gives a page an image. openChooser sends the capture intent for
 * MODE_CAMERA and a content-picking intent for any other mode, each under its own request code, so
 * the choice comes back to the activity's onActivityResult.
 */
package com.elveza.android.lib.h5.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 网页选择图片：打开相机或相册，结果回到页面的Activity。
 */
public class FileChooserHelper {
    public static final int MODE_CAMERA = 1;
    public static final int MODE_GALLERY = 2;

    public static final int REQUEST_CAMERA = 0x1001;
    public static final int REQUEST_GALLERY = 0x1002;

    /** Opens the camera (MODE_CAMERA) or the gallery; allowMultiple asks the gallery for several. */
    public static void openChooser(Activity activity, int mode, boolean allowMultiple) {
        // Any mode other than MODE_CAMERA, MODE_GALLERY included, opens the gallery.
        if (mode == MODE_CAMERA) {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    public static void openGallery(Activity activity) {
        openChooser(activity, MODE_GALLERY, false);
    }
}
