package com.elveza.android.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The Uri handed to another app (the camera) for a file this app writes.
 */
public class FileUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
