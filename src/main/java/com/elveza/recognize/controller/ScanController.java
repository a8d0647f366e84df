/*
 * Runs one ID-card scan for a camera screen. Each preview frame goes through border detection and
 * then recognition, and a read of the expected side stops the frame loop until rescan or confirm
 * is called; a camera photo or gallery picture can be read instead. A 20-second handler timeout
 * offers those fallbacks while nothing has been read. confirm saves the image and broadcasts the
 * side as STATE_RUNNING. It then either sends STATE_FINISHED and closes the screen, or, for the
 * front in BOTH mode, posts message 769 and waits for onUploadSuccess to switch scanState to 514
 * and scan the rear.
 */
package com.elveza.recognize.controller;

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
import android.provider.MediaStore;

import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.callback.ScanCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.intsig.idcardscan.sdk.IDCardScanSDK;
import com.intsig.idcardscan.sdk.ResultData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Drives an ID-card scan: reads preview frames with the scan engine until a card is read (or 20 s
 * pass), takes a photo or a gallery picture instead, and reports each read side to the caller on
 * the ACTION_SCAN_RESULT broadcast (RecogPresenter reads it). scanState is 513 while the front is
 * scanned and 514 for the rear; in BOTH mode a confirmed front waits for the caller's upload
 * answer (onUploadSuccess) before the rear is scanned. The screen's handler gets 513/514 (which
 * side), 769 (uploading) and 515 (report the end and close).
 */
public class ScanController {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_SELECT_PHOTO = 2;
    /**
     * 20000 ms is 20 s of scanning without a read before the timeout tips show.
     */
    static final long SCAN_TIMEOUT_MS = 20000;

    /**
     * Holds 513 while the front is expected and 514 for the rear; onPreviewFrame,
     * onActivityResult, confirm and saveImage all branch on it.
     */
    public int scanState;

    private final ScanCallback view;
    private final IDCardScanSDK scanSdk;
    private final RECOG_MODE mode;
    private final Handler handler;
    private final Activity activity;
    private ResultData result;
    private Bitmap resultImage;
    /**
     * Source of the current result, sent with it in confirm. A live read resets it to
     * SCAN_CHANNEL, and a photo or gallery pick switches it.
     */
    private RECOG_CHANNEL channel = RECOG_CHANNEL.SCAN_CHANNEL;
    private String failMessage = "";
    private boolean paused;
    /**
     * Set by takePhoto and read back in onActivityResult, since the camera app writes the photo to
     * this file.
     */
    private File photoFile;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // If a read arrived before the delay ran out, the tips are not shown.
            if (result == null) {
                view.showTimeoutTips();
            }
        }
    };

    public ScanController(ScanCallback view, IDCardScanSDK scanSdk, RECOG_MODE mode, Handler handler, Activity activity) {
        this.view = view;
        this.scanSdk = scanSdk;
        this.mode = mode;
        this.handler = handler;
        this.activity = activity;
        // Any mode other than REAR, BOTH included, starts on the front.
        this.scanState = mode == RECOG_MODE.REAR ? 514 : 513;
        // scanning starts with the controller; resume() starts the wait again
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    public void resume() {
        paused = false;
        if (result == null) {
            // Removing the pending timeout first keeps only one queued and restarts the full 20 s.
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
        }
    }

    public void pause() {
        // The flag makes onPreviewFrame drop frames while the screen is away.
        paused = true;
        handler.removeCallbacks(timeout);
    }

    public void release() {
        pause();
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // While a result is held, frames are ignored and no new frame is requested, so the loop
        // stays stopped until rescan.
        if (paused || result != null || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] border = scanSdk.detectBorder(data, size.width, size.height);
        // Recognition runs only on frames where a border was found.
        ResultData read = border == null ? null : scanSdk.recognize(data, size.width, size.height, border);
        view.setScanRegion(border, read != null);
        // Only the expected side counts. For example, showing the rear while scanState is 513
        // gives isFront false, which does not match true, so another frame is requested.
        if (read != null && read.isFront() == (scanState == 513)) {
            channel = RECOG_CHANNEL.SCAN_CHANNEL;
            onRead(read, toBitmap(data, size.width, size.height));
        } else {
            view.requestPreviewFrame();
        }
    }

    private void onRead(ResultData data, Bitmap image) {
        // Cancelling the timeout and storing the read both halts the frame loop and enables
        // confirm.
        handler.removeCallbacks(timeout);
        result = data;
        resultImage = image;
        view.showResultImage(image);
        view.showScanSuccess(data);
    }

    public void rescan() {
        // Clearing result reopens onPreviewFrame. The explicit frame request restarts the loop,
        // because none was requested after the read, and resume unpauses the scan and restarts the
        // timeout.
        result = null;
        resultImage = null;
        view.setScanRegion(null, false);
        view.showScanning();
        view.requestPreviewFrame();
        resume();
    }

    /** Reports the read side; the last side (or a single one) ends the scan and closes the screen. */
    public void confirm() {
        if (result == null) {
            return;
        }
        // A failed save still sends the card data, with an empty path.
        File image = saveImage(resultImage);
        sendCallback(channel, RecogConsts.STATE_RUNNING, image == null ? "" : image.getPath(), toCardInfo(result));
        // For the front of a BOTH scan, result stays set, so frames stay ignored until
        // onUploadSuccess calls rescan.
        if (mode == RECOG_MODE.BOTH && scanState == 513) {
            handler.sendEmptyMessage(769);
        } else {
            // This finish broadcast carries only type and state, because sendCallback skips null
            // extras.
            sendCallback(null, RecogConsts.STATE_FINISHED, null, null);
            view.finishWithResult(Activity.RESULT_OK, null);
        }
    }

    /** The caller took the front: the rear is scanned next. */
    public void onUploadSuccess() {
        // Set before rescan so the next frames are checked against the rear.
        scanState = 514;
        handler.sendEmptyMessage(514);
        rescan();
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void takePhoto(Activity activity) {
        // The file name is fixed, so each photo replaces the last; the internal cache is used when
        // the external cache is unavailable.
        photoFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "idcard_photo.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // A cancelled picker changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The channel is set before recognition, so it stays switched even when the photo
            // fails.
            channel = RECOG_CHANNEL.CAMERA_CHANNEL;
            path = photoFile == null ? null : photoFile.getPath();
        } else if (requestCode == REQUEST_SELECT_PHOTO) {
            channel = RECOG_CHANNEL.GALLERY_CHANNEL;
            path = data == null ? null : imagePath(activity, data.getData());
        } else {
            return;
        }
        // A missing path (no photo file, or a gallery Uri that could not be resolved) counts as a
        // failed read, as does a picture of the wrong side.
        ResultData read = path == null ? null : scanSdk.recognizeImage(path);
        if (read == null || read.isFront() != (scanState == 513)) {
            failMessage = scanState == 513 ? "未能识别身份证正面，请重新拍摄" : "未能识别身份证背面，请重新拍摄";
            // The failed picture is still shown, or null when there is no path.
            view.showResultImage(path == null ? null : BitmapFactory.decodeFile(path));
            view.showScanFailed();
        } else {
            onRead(read, BitmapFactory.decodeFile(path));
        }
    }

    /** The scan's result broadcast, as RecogPresenter reads it (STATE_FINISHED ends the scan). */
    public void sendCallback(RECOG_CHANNEL channel, int state, String path, CardInfo info) {
        Intent intent = new Intent(RecogConsts.ACTION_SCAN_RESULT);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra(RecogConsts.EXTRA_RESULT_TYPE, RecogConsts.RECOG_TYPE.ID_SCAN);
        intent.putExtra(RecogConsts.EXTRA_RESULT_STATE, state);
        if (channel != null) {
            intent.putExtra(RecogConsts.EXTRA_RESULT_CHANNEL, channel);
        }
        if (path != null) {
            intent.putExtra(RecogConsts.EXTRA_RESULT_PATH, path);
        }
        if (info != null) {
            intent.putExtra(RecogConsts.EXTRA_RESULT_MESSAGE, info);
        }
        activity.sendBroadcast(intent);
    }

    private static CardInfo toCardInfo(ResultData data) {
        CardInfo info = new CardInfo();
        info.setFront(data.isFront());
        info.setName(data.getName());
        info.setSex(data.getSex());
        info.setPeople(data.getNational());
        info.setAddress(data.getAddress());
        info.setId_number(data.getId());
        info.setIssue_authority(data.getIssueauthority());
        // validity reads "start-end"
        String validity = data.getValidity();
        // Splits at the first '-': "a-b-c" gives start "a" and end "b-c". Without a '-', both
        // dates stay unset.
        if (validity != null && validity.contains("-")) {
            info.setValidstartdate(validity.substring(0, validity.indexOf('-')));
            info.setValidenddate(validity.substring(validity.indexOf('-') + 1));
        }
        return info;
    }

    private static String imagePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri carries the path directly; other Uris are looked up in MediaStore's DATA
        // column, using the first row only.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole NV21 frame is compressed to JPEG at quality 90 and then decoded. Any
            // failure yields null, so the shown image can be missing and the sent path empty.
            new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (Exception e) {
            return null;
        }
    }

    private File saveImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        // Files are named by side, so the front and rear images coexist, while a rescanned side
        // overwrites its own file.
        File file = new File(activity.getCacheDir(), scanState == 513 ? "idcard_front.jpg" : "idcard_rear.jpg");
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
