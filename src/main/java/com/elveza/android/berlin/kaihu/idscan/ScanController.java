/*
 * Drives an ID-card scan from the camera's preview frames and from photos. Each frame is checked
 * for a border and read. When the requested side is read, processing stops and the result and
 * image are shown. Otherwise another frame is requested, so the loop runs one frame at a time
 * through ScanView. A main-thread timeout, set on construction and again on rescan, stops the loop
 * if nothing is read in time. Photos come back through onActivityResult and are read the same way.
 * confirm and modify pack the stored result into an Intent and hand it to finishWithResult.
 */
package com.elveza.android.berlin.kaihu.idscan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs an ID-card scan: preview frames go to the scan engine until one side of the card is read
 * (the side asked for), or until SCAN_TIMEOUT_MS pass, when a photo or a gallery image can be used
 * instead. Confirming returns the card's fields as extras (EXTRA_*) with the card image's path.
 */
class ScanController {
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_SELECT_PHOTO = 2;
    /**
     * The 20000 ms countdown restarts on each rescan.
     */
    static final long SCAN_TIMEOUT_MS = 20000;

    static final String EXTRA_IS_FRONT = "isFront";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_SEX = "sex";
    static final String EXTRA_NATIONAL = "national";
    static final String EXTRA_ADDRESS = "address";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ISSUE_AUTHORITY = "issueauthority";
    static final String EXTRA_VALIDITY = "validity";
    static final String EXTRA_IMAGE_PATH = "imagePath";
    /** Set when the user chose to correct the read fields. */
    static final String EXTRA_MODIFY = "modify";

    private final ScanView view;
    private final IDCardScanSDK scanSdk;
    private final boolean isFront;
    /**
     * Bound to the main looper, so the timeout runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResultData result;
    private Bitmap resultImage;
    private boolean stopped;
    private File photoFile;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // A result that has already arrived leaves the screen alone. Otherwise stopping makes
            // onPreviewFrame drop frames and request no more, which ends the loop.
            if (result == null) {
                stopped = true;
                view.showScanningState();
            }
        }
    };

    ScanController(ScanView view, IDCardScanSDK scanSdk, boolean isFront) {
        this.view = view;
        this.scanSdk = scanSdk;
        this.isFront = isFront;
        // The timer starts as soon as the controller exists; release cancels it.
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    void onPreviewFrame(byte[] data, Camera camera) {
        // Once stopped, no further frame is requested. Only rescan restarts the loop.
        if (stopped || data == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw, for example on a camera being released. The frame is
            // skipped and another is asked for.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            view.requestPreviewFrame();
            return;
        }
        int[] border = scanSdk.detectBorder(data, size.width, size.height);
        // Reading is tried only when a border was found. The border is passed on either way, so a
        // null border clears the outline.
        ResultData data0 = border != null ? scanSdk.recognize(data, size.width, size.height, border) : null;
        view.setFocusAreas(border, data0 != null);
        // A readable card showing the other side still draws a green outline, but scanning goes
        // on.
        if (data0 != null && data0.isFront() == isFront) {
            onRecognized(data0, toBitmap(data, size.width, size.height));
        } else {
            view.requestPreviewFrame();
        }
    }

    private void onRecognized(ResultData data, Bitmap image) {
        // Set first so that frames arriving while the result is shown are dropped.
        stopped = true;
        handler.removeCallbacks(timeout);
        result = data;
        resultImage = image;
        view.showPreviewImage(image);
        view.showResult(data);
    }

    void rescan() {
        result = null;
        resultImage = null;
        photoFile = null;
        stopped = false;
        view.showRetakeState();
        // Removed before reposting so only one timeout is ever pending.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
        // The loop ended when scanning stopped, so it needs a new first frame.
        view.requestPreviewFrame();
    }

    void confirm() {
        finishWith(false);
    }

    void modify() {
        finishWith(true);
    }

    private void finishWith(boolean modify) {
        // With no result, confirm and modify do nothing.
        if (result == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_IS_FRONT, result.isFront());
        data.putExtra(EXTRA_NAME, result.getName());
        data.putExtra(EXTRA_SEX, result.getSex());
        data.putExtra(EXTRA_NATIONAL, result.getNational());
        data.putExtra(EXTRA_ADDRESS, result.getAddress());
        data.putExtra(EXTRA_ID, result.getId());
        data.putExtra(EXTRA_ISSUE_AUTHORITY, result.getIssueauthority());
        data.putExtra(EXTRA_VALIDITY, result.getValidity());
        data.putExtra(EXTRA_MODIFY, modify);
        // A taken or picked photo is returned as its own file. Otherwise the frame bitmap is
        // written to the cache. If that write fails, the path extra is left out.
        if (photoFile != null && photoFile.exists()) {
            data.putExtra(EXTRA_IMAGE_PATH, photoFile.getAbsolutePath());
        } else if (resultImage != null) {
            File file = saveImage(resultImage);
            if (file != null) {
                data.putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath());
            }
        }
        view.finishWithResult(Activity.RESULT_OK, data);
    }

    void takePhoto(Activity activity) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The name is fixed per side, e.g. idcard_f.jpg for the front, so a new photo of the same
        // side overwrites the last.
        photoFile = new File(dir, "idcard_" + (isFront ? "f" : "r") + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        try {
            // If no activity can take the intent, a toast is shown instead.
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            view.showToast("无法打开相机");
        }
    }

    void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
        } catch (Exception e) {
            view.showToast("无法打开相册");
        }
    }

    /**
     * A photo taken or picked is read like a frame; one that can't be read (or shows the other
     * side) asks for the expected side again.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // A cancelled camera or gallery leaves the state as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The camera app writes to the file chosen in takePhoto.
            path = photoFile != null ? photoFile.getAbsolutePath() : null;
        } else if (requestCode == REQUEST_SELECT_PHOTO && data != null && data.getData() != null) {
            path = imagePath(activity, data.getData());
            // Keeping the picked file lets finishWith return the original rather than a re-encoded
            // copy.
            photoFile = path != null ? new File(path) : null;
        }
        if (path == null) {
            return;
        }
        Bitmap image = BitmapFactory.decodeFile(path);
        // The engine reads the file by path. The bitmap is decoded separately, only for display.
        ResultData read = scanSdk.recognizeImage(path);
        if (read != null && read.isFront() == isFront) {
            onRecognized(read, image);
        } else {
            // The result stays null, so confirm does nothing until a matching side is read. The
            // timeout is not restarted here.
            view.showPreviewImage(image);
            view.showPromptState();
        }
    }

    /**
     * Call on teardown, so the timeout does not fire and frames are not handled after the screen
     * is gone.
     */
    void release() {
        stopped = true;
        handler.removeCallbacks(timeout);
    }

    private static String imagePath(Activity activity, Uri uri) {
        // A file URI already carries the path. Any other URI is resolved through its DATA column,
        // giving null when there is no row or the query fails.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static Bitmap toBitmap(byte[] nv21, int width, int height) {
        try {
            // Preview frames are treated as NV21. A JPEG round trip at quality 90 turns them into
            // a Bitmap. On failure null is returned, and finishWith then writes no image.
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (Exception e) {
            return null;
        }
    }

    private File saveImage(Bitmap image) {
        // Uses the app's internal cache and the same per-side name as takePhoto, but in a
        // different directory.
        File file = new File(com.elveza.android.util.AppContext.getContext().getCacheDir(),
                "idcard_" + (isFront ? "f" : "r") + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
