/*
 * Prepares picked or captured photos for recognition: it scales them to fit 768x1024, applies the
 * orientation read from the source file, and writes the result to one fixed file under the storage
 * root. handleActivityResult is meant to be called from an activity's result handling. Camera
 * request codes only report success through onResult. Gallery results are resolved to a file path,
 * run through handleCameraImage and reported with the final path through onResultWithPath.
 */
package com.elveza.linkface.recog.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StorageUtil;

import java.io.File;

public class ImageResultHandler {
    private static final String IMAGE_PREFIX = "image_";
    private static final String BARCODE_IMAGE_PREFIX = "bc_image_";
    private static final String LOG_TAG = "Recognition sdk";
    /**
     * Resolved once when the class loads. IMAGE_PATH is a complete file path whose last part is
     * the prefix itself, so every save that targets it overwrites the same file.
     */
    private static final String BASE_DIR = StorageUtil.getRootPath() + File.separator + "eastmoney";
    public static final String IMAGE_PATH = BASE_DIR + File.separator + IMAGE_PREFIX;
    public static final String BARCODE_IMAGE_PATH = BASE_DIR + File.separator + BARCODE_IMAGE_PREFIX;
    /**
     * Bounds passed to the scaling helpers; both this file and LFUtils use 768 by 1024.
     */
    public static final int IMAGE_WIDTH = 768;
    public static final int IMAGE_HEIGHT = 1024;

    /**
     * These values match the public request codes in LFUtils that startCapture launches with, so
     * results from those launches are recognized in handleActivityResult.
     */
    private static final int REQUEST_CUSTOM_CAMERA = 0x1002;
    private static final int REQUEST_SYSTEM_CAMERA = 0x1003;
    private static final int REQUEST_GALLERY = 0x1004;

    /**
     * Gallery outcomes, failures included, go through onResultWithPath, and a failure passes a
     * null path; the two camera codes use onResult.
     */
    public interface ResultCallback {
        void onResult(boolean success);
        void onResultWithPath(boolean success, String handledImagePath);
    }

    /**
     * Returns true only when the input bitmap and its resized copy are both non-null and
     * saveBitmap returns without throwing; exceptions and OutOfMemoryError are logged and give
     * false.
     */
    public static boolean saveBitmapToFile(Bitmap bp, String outPath) {
        boolean bSaveSuccess = false;
        try {
            if (bp != null) {
                Log.e(LOG_TAG, "bitmap to file resize bitmap");
                bp = ImageFileHelper.resizeBitmap(bp, IMAGE_WIDTH, IMAGE_HEIGHT);
                if (bp != null) {
                    Log.e(LOG_TAG, "bitmap to file :" + IMAGE_PATH + ">width = " + IMAGE_WIDTH + ",height =" + IMAGE_HEIGHT);
                    ImageFileHelper.saveBitmap(bp, outPath);
                } else {
                    return bSaveSuccess;
                }
            } else {
                return bSaveSuccess;
            }
            // Reached only after saveBitmap completed without throwing.
            bSaveSuccess = true;
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "bitmapToFile OutOfMemoryError>>" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "bitmapToFile exception >>" + e.toString());
        }
        return bSaveSuccess;
    }

    /**
     * A null inPath or outPath falls back to IMAGE_PATH, so with both null the shared file is
     * read, corrected and rewritten in place. Returns outPath on success, or null when no bitmap
     * results or anything throws.
     */
    public static String handleCameraImage(boolean isFromCamera, String inPath, String outPath) {
        try {
            if (inPath == null) {
                inPath = IMAGE_PATH;
            }
            if (outPath == null) {
                outPath = IMAGE_PATH;
            }
            Bitmap bp = ImageFileHelper.loadScaledBitmap(inPath, IMAGE_WIDTH, IMAGE_HEIGHT);
            if (isFromCamera) {
                // The rotation comes from the file at inPath, not from the decoded bitmap, which
                // carries no orientation metadata.
                bp = ImageFileHelper.rotateBitmap(ImageFileHelper.readRotationDegree(inPath), bp);
            }
            if (bp != null) {
                ImageFileHelper.saveBitmap(bp, outPath);
                Log.d(LOG_TAG, "save from camera:" + outPath + ">width = " + IMAGE_WIDTH + ",height =" + IMAGE_HEIGHT);
                return outPath;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "handleImageFile exception >>" + e.toString());
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "handleImageFile OutOfMemoryError>>" + e.toString());
        }
        return null;
    }

    /**
     * Returns true for the three handled request codes and false for any other, so the caller can
     * pass those on. For handled codes the callback must be non-null; activity and data are used
     * only for the gallery code.
     */
    public static boolean handleActivityResult(Activity activity, final int requestCode, int resultCode, Intent data, ResultCallback callback) {
        switch (requestCode) {
            case REQUEST_CUSTOM_CAMERA: {
                callback.onResult(resultCode == Activity.RESULT_OK);
                return true;
            }
            case REQUEST_SYSTEM_CAMERA: {
                callback.onResult(resultCode == Activity.RESULT_OK);
                return true;
            }
            case REQUEST_GALLERY: {
                // A cancelled pick or a missing intent is reported as a failure with no path.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    callback.onResultWithPath(false, null);
                } else {
                    boolean result = false;
                    try {
                        String path = "";
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Asks the media provider for the DATA column, the file path of the picked
                        // image; managedQuery ties the cursor's lifetime to the activity.
                        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);

                        if (cursor != null) {
                            //按我个人理解 这个是获得用户选择的图片的索引值
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                                //最后根据索引值获取图片路径
                                path = cursor.getString(column_index);
                            }
                        }
                        // When the query gives no path, the image is decoded straight from the URI
                        // and saved to IMAGE_PATH, so the next step still has a file to read.
                        if (TextUtils.isEmpty(path)) {
                            Bitmap bp = ImageFileHelper.decodeBitmap(AppContext.getContext(), uri, IMAGE_WIDTH, IMAGE_HEIGHT);
                            if (bp != null) {
                                ImageFileHelper.saveBitmap(bp, IMAGE_PATH);
                                path = IMAGE_PATH;
                            }
                        }
                        // Passing true applies orientation to gallery images too, and output
                        // always goes to IMAGE_PATH. For example, a picked file at DCIM/a.jpg is
                        // scaled, rotated and saved to IMAGE_PATH, and IMAGE_PATH is what gets
                        // reported.
                        path = handleCameraImage(true, path, IMAGE_PATH);
                        if (!TextUtils.isEmpty(path)) {
                            result = true;
                        }

                        callback.onResultWithPath(result, path);

                    } catch (Exception e) {
                        // Any exception or OutOfMemoryError here is reported as a failure with a
                        // null path.
                        Log.e(LOG_TAG, "save from gallery exception >>" + e.toString());
                        callback.onResultWithPath(false, null);
                    } catch (OutOfMemoryError e) {
                        Log.e(LOG_TAG, "save from gallery exception OutOfMemoryError>>" + e.toString());
                        callback.onResultWithPath(false, null);
                    }
                }
                return true;
            }
            default: {
                break;
            }
        }
        // Unknown request codes are left untouched for the caller.
        return false;
    }
}
