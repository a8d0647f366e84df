package com.elveza.android.util.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The images handed to H5 pages, as Base64 data kept under the page's callback name; and the
 * choice between the camera (request 5001, the photo written to a path) and the album (request
 * 5002, the picked picture's Uri in the result).
 */
public class ImagePicker {

    private static final Map<String, String> imageData = new HashMap<>();

    public static synchronized void putImageData(String key, String data) {
        imageData.put(key, data);
    }

    /** The data kept under key; "" when there is none. */
    public static synchronized String getImageData(String key) {
        String data = imageData.get(key);
        return data == null ? "" : data;
    }

    /** Offers the camera and the album; the activity hears the outcome in onActivityResult. */
    public static void showPickDialog(final Activity activity, final String path) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    takePhoto(activity, path);
                } else {
                    pickFromAlbum(activity);
                }
            }
        }).show();
    }

    /** The camera, its photo written to path (request 5001). */
    public static void takePhoto(Activity activity, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(camera, 5001);
    }

    /** The album, the picked picture's Uri in the result (request 5002). */
    public static void pickFromAlbum(Activity activity) {
        Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(album, 5002);
    }

    /** Copies the picture behind uri to path; a picture that can't be read leaves path as it was. */
    public static void copyFromUri(Context context, Uri uri, String path) {
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            File file = new File(path);
            file.getParentFile().mkdirs();
            tmp = new File(path + ".tmp");
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            in.close();
            in = null;
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
            tmp = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
