/*
 * Runs the camera ID card scan on top of IDCardActivity and shows progress and results in an
 * LFIdScanView. It reports the outcome as a RecogEvent posted on the default EventBus. A detection
 * callback, a camera capture returned through onActivityResult, or an image picked from a content
 * Uri each fill the shared fields idCard, imageBytes, imagePath and recogChannel, and the view's
 * confirm button posts them through submitResult. A 20-second main-thread timer is armed each time
 * scanning starts and cancelled on detection or stop; if it fires, the view shows an error and
 * scanning pauses. In BOTH mode, confirming the front shows a loading view instead of finishing,
 * and a later StateEvent either switches to the back side or hides that view.
 */
package com.elveza.linkface.recog.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elveza.linkface.kernel.idcard.IDCardActivity;
import com.elveza.linkface.kernel.idcard.IDCardRecognizer;
import com.elveza.linkface.recog.a.RecogEvent;
import com.elveza.linkface.recog.a.StateEvent;
import com.elveza.linkface.recog.util.LFConstants;
import com.elveza.linkface.recog.util.LFUtils;
import com.elveza.linkface.recog.util.ImageFileHelper;
import com.elveza.linkface.recog.view.LFIdScanView;
import com.linkface.ocr.card.Card;
import com.linkface.ocr.idcard.IDCard;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class LFIDCardScanActivity extends IDCardActivity {

    private static final String TAG = IDCardActivity.class.getSimpleName();
    private LFIdScanView scanView;

    private LFConstants.RECOG_MODE scanMode;
    /**
     * Source of the current result, copied into every posted RecogEvent: reset to SCAN_CHANNEL by
     * restartScan, set to CAMERA_CHANNEL before capture, and set to GALLERY_CHANNEL by
     * onGalleryResult even when that fails.
     */
    private LFConstants.RECOG_CHANNEL recogChannel;

    /**
     * Set only by onBackPressed; it stops onDestroy from posting a failure event.
     */
    private boolean userCancelled;
    private boolean scanEnabled;
    /**
     * Side being scanned. It picks the recognizer mode on restart, decides which extras flags
     * apply to a captured photo, and supplies the cancelled flag when idCard is null.
     */
    private boolean frontSide;
    /**
     * Set only when onConfirm finishes the activity, so onDestroy does not post a second, failed
     * event.
     */
    private boolean resultSubmitted;
    private Bundle extras;
    private String imagePath;

    private byte[] imageBytes;
    /**
     * Starts as an empty IDCard and is replaced by each detected card. It becomes null only in
     * processCapturedImage, and submitResult uses that null to mark the event.
     */
    private IDCard idCard;

    //扫描超时检测器
    private static final int MSG_SCAN_TIMEOUT = 1;
    private static final int SCAN_TIMEOUT_SECONDS = 20;
    /**
     * Bound to the main looper so the timeout can update the view whichever thread armed it.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_SCAN_TIMEOUT) {
                // Scanning stays paused after a timeout until onRescan or a StateEvent re-arms it
                // through restartScan or switchToBackSide.
                scanView.showScanErrorView();
                //停止扫描
                pauseScan();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }

        if (extras != null) {
            scanMode = (LFConstants.RECOG_MODE) extras.getSerializable("bundle_key_scan_mode");
        } else {
            scanMode = LFConstants.RECOG_MODE.FRONT;
        }

        // Any mode other than REAR, including null, starts on the front side; otherwise frontSide
        // keeps its default of false.
        if (scanMode != LFConstants.RECOG_MODE.REAR) {
            frontSide = true;
        }

        idCard = new IDCard();
        scanView = new LFIdScanView(this);
        scanView.setOnItemClickListener(scanViewListener);
        scanEnabled = true;
        userCancelled = false;
        recogChannel = LFConstants.RECOG_CHANNEL.SCAN_CHANNEL;

        //注册在本Activity注册事件
        if(!EventBus.getDefault().isRegistered(this)) {
            // The guard keeps this instance registered at most once; onDestroy unregisters it.
            EventBus.getDefault().register(this);
        }

        // Armed from creation, so if no card is detected within 20 seconds the error view appears.
        startScanTimeout();
    }

    @Override
    public void onBackPressed() {
        // Must be set before finish so that onDestroy sees the cancellation and skips the failure
        // event.
        userCancelled = true;
        finish();
    }

    /**
     * Delivered by EventBus, which routes events to methods named onEvent by their parameter type;
     * a null event is ignored.
     */
    public void onEvent(StateEvent event) {
        if(event == null) {
            return;
        }
        switchToBackSide(event.isEnabled());
    }

    /**
     * 转换到背面扫描
     * @param on
     */
    public void switchToBackSide(boolean on) {
        // Switches the recognizer to BACK, restarts the camera, clears the old preview and re-arms
        // the timeout. Clearing frontSide makes the next onConfirm finish the activity.
        if(on) {
            //修改扫描模式
            setRecognizerMode(IDCardRecognizer.Mode.BACK);
            //重启相机扫描
            resumeScan();
            scanView.setPreViewBitmap(null);
            scanView.setScanMode(LFConstants.RECOG_MODE.REAR);
            scanView.showScanView();
            frontSide = false;
            startScanTimeout();
        } else {
            // Only hides the loading view shown by onConfirm; the activity stays on the result
            // view.
            scanView.hideLoadingView();
        }
    }

    /**
     * 开始超时计数
     */
    private void startScanTimeout() {
        //摄像头最大等待时间
        timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_SECONDS * 1000L);
    }

    /**
     * 取消超时计数
     */
    private void cancelScanTimeout() {
        // Removes only pending timeout messages, so calling it when none is queued has no effect.
        timeoutHandler.removeMessages(MSG_SCAN_TIMEOUT);
    }

    /**
     * Used for rescans and for cancelled activity results. Unlike switchToBackSide, it keeps the
     * current side and also resets recogChannel to SCAN_CHANNEL.
     */
    private void restartScan() {
        //修改扫描模式
        setRecognizerMode(frontSide ?IDCardRecognizer.Mode.FRONT : IDCardRecognizer.Mode.BACK);
        //重启相机扫描
        resumeScan();
        scanView.setPreViewBitmap(null);
        scanView.setScanMode(frontSide ? LFConstants.RECOG_MODE.FRONT : LFConstants.RECOG_MODE.REAR);
        scanView.showScanView();
        recogChannel = LFConstants.RECOG_CHANNEL.SCAN_CHANNEL;
        startScanTimeout();
    }

    /**
     * Pauses the camera, disarms the timeout and stops both animations before control leaves for
     * the capture screen.
     */
    private void stopScanning() {
        pauseScan();
        cancelScanTimeout();
        if (scanView != null) {
            scanView.stopScanSuccessAnim();
            scanView.stopScanAnim();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("LFIDCardScanActivity", "<<<<<<<<<<<<<<<<<<<<onDestroy");
        super.onDestroy();
        if (scanView != null) {
            scanView.stopScanSuccessAnim();
            scanView.stopScanAnim();
        }

        // imageBytes stays null unless an image flag in extras was set for the detected side. Only
        // a run that is neither captured, confirmed nor cancelled posts a failure.
        if (imageBytes == null && !userCancelled && !resultSubmitted) {
            submitResult(false);
        }

        // Matches the guarded register in onCreate, so no events reach this instance after it is
        // destroyed.
        EventBus.getDefault().unregister(this);

        cancelScanTimeout();
    }

    /**
     * Packs whatever the fields hold at this moment into one event. success is true from onConfirm
     * and false from onDestroy. When idCard is null (after a camera capture), cancelled carries
     * frontSide: a front photo posts true and a back photo posts false.
     */
    private void submitResult(boolean success) {
        RecogEvent event = new RecogEvent(idCard, imageBytes, recogChannel, imagePath, LFConstants.RECOG_TYPE.ID_SCAN);
        if(idCard == null) {
            event.setCancelled(frontSide);
        }
        event.setSuccess(success);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置自定义界面
     */
    @Override
    protected View onCreateCustomView() {
        // The view's mode is set here from scanMode as read in onCreate, null included; later
        // switches go through setScanMode directly.
        scanView.setScanMode(scanMode);
        return scanView;
    }

    /**
     * 扫描完成回调
     * 注意：回调函数运行在工作线程，需要在主线程更新UI
     * @param card
     * @param image
     * @param rectifiedImage
     */
    @Override
    public void onCardDetected(Card card, Bitmap image, Bitmap rectifiedImage) {
        Log.d("LFIDCardScanActivity", "<<<<<<<<<<<<<<<<<<<<onCardDetected");

        //尝试停止扫描
        pauseScan();

        //取消超时
        cancelScanTimeout();

        // A Card that is not an IDCard leaves idCard and imageBytes unchanged, but the data view
        // is still shown below.
        if(card instanceof IDCard) {
            IDCard _idcard = (IDCard) card;
            if (_idcard != null) {

                Card.Side side = _idcard.getSide();
                if (side == Card.Side.FRONT) {
                    idCard = _idcard;
                    frontSide = true;

                    // If both front flags are set, the rectified image overwrites imageBytes. Each
                    // compressToBytes call also saves its input to the shared path, so the saved
                    // file also ends up as the rectified image.
                    if (extras != null && extras.getBoolean("com.linkface.card.imageFront", false)) {
                        imageBytes = compressToBytes(image, false);
                    }
                    if (extras != null && extras.getBoolean("com.linkface.card.rectifiedImageFront", false)) {
                        imageBytes = compressToBytes(rectifiedImage, false);
                    }
                } else if (side == Card.Side.BACK) {
                    // The back side reads the keys without the Front suffix; a card whose side is
                    // neither FRONT nor BACK leaves every field unchanged.
                    idCard = _idcard;
                    frontSide = false;

                    if (extras != null && extras.getBoolean("com.linkface.card.image", false)) {
                        imageBytes = compressToBytes(image, false);
                    }
                    if (extras != null && extras.getBoolean("com.linkface.card.rectifiedImage", false)) {
                        imageBytes = compressToBytes(rectifiedImage, false);
                    }
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scanView != null) {
                    scanView.showIdCardDataView(LFConstants.RECOG_CHANNEL.SCAN_CHANNEL);
                    // The preview always shows the unrectified image, whichever flags chose the
                    // bytes.
                    scanView.setPreViewBitmap(image);
                }
            }
        });
    }

    /**
     * With enableScale true the bitmap is stretched to 1280x800 before JPEG quality 80. As a side
     * effect the unscaled image is saved to IMAGE_PATH_PREFIX and imagePath is set. The caller's
     * bitmap is never recycled.
     */
    private byte[] compressToBytes(Bitmap image, boolean enableScale) {

        // Encodes at JPEG quality 80 into memory, then saves the input bitmap itself to the shared
        // file path.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap temp = null;
        if (enableScale) {
            temp = scaleBitmap(image, 1280, 800);
        } else {
            temp = image;
        }
        temp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] buffer = baos.toByteArray();
        //保存原图到图片路径
        ImageFileHelper.saveBitmap(image, LFUtils.IMAGE_PATH_PREFIX);
        // Every save targets the same path, so imagePath always names whichever image was written
        // last.
        imagePath = LFUtils.IMAGE_PATH_PREFIX;
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(temp != image) {
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
                Log.d("MyIDCardActivity","调用回收");
            }
        }
        return buffer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result, whatever the request code, returns to live scanning on the same
        // side.
        if (resultCode == Activity.RESULT_CANCELED) {
            restartScan();
            return;
        }
        switch (requestCode) {
            // Both capture request codes count as success only for RESULT_OK; any other non-cancel
            // code goes to processCapturedImage with false, which does nothing.
            case 4098:
                //拍照
                boolean success = resultCode == Activity.RESULT_OK;
                processCapturedImage(success);
                break;
            case 4099:
                //拍照
                processCapturedImage(resultCode == Activity.RESULT_OK);
                break;
            case 4100:
                // A missing Intent or a non-OK code reports failure, which still switches
                // recogChannel to GALLERY_CHANNEL.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    onGalleryResult(false, null);
                    break;
                }
                try {
                    Uri selectedImage = data.getData();
                    String srcPath = "";
                    String path = "";
                    //优先使用相对路径
                    Cursor cursor = managedQuery(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        // Reads the file path from the MediaStore DATA column of the first row;
                        // with no row, srcPath stays empty.
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            srcPath = cursor.getString(column_index);
                        }
                    }
                    //如果路径为空则通过Uri解析
                    if(TextUtils.isEmpty(srcPath)) {
                        // Decodes the Uri through ImageFileHelper with 768 and 1024 as size
                        // arguments; the decoded image is saved to the shared path, which then
                        // becomes the source.
                        Bitmap bitmap = ImageFileHelper.decodeBitmap(getApplicationContext(), selectedImage, 768, 1024 );
                        if (bitmap != null) {
                            ImageFileHelper.saveBitmap(bitmap, LFUtils.IMAGE_PATH_PREFIX);
                            srcPath = LFUtils.IMAGE_PATH_PREFIX;
                        }
                    }
                    path = LFUtils.handleImageFileTo(true, srcPath, LFUtils.IMAGE_PATH_PREFIX);
                    // Success is judged only by whether handleImageFileTo returned a non-empty
                    // path.
                    onGalleryResult(!TextUtils.isEmpty(path), path);
                } catch (Exception e) {
                    Log.e(TAG, "save from gallery exception >>" + e.toString());
                    onGalleryResult(false, null);
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "save from gallery exception OutOfMemoryError>>" + e.toString());
                    onGalleryResult(false, null);
                }
                break;
        }
    }


    /**
     * On success, it clears idCard so that submitResult marks the event by side. It lets LFUtils
     * process the captured file, decodes it and fills imageBytes according to the current side's
     * flags. When both flags are set, the same bitmap is compressed twice and the second result
     * wins. On failure, or when decoding returns null, nothing changes.
     */
    public void processCapturedImage(boolean success) {
        if (success) {
            idCard = null;
            LFUtils.handleImageFile(true, LFUtils.IMAGE_PATH_PREFIX);
            Bitmap bitmap = BitmapFactory.decodeFile(LFUtils.IMAGE_PATH_PREFIX);
            if(bitmap != null && !bitmap.isRecycled()) {

                if (frontSide) {
                    if (extras != null && extras.getBoolean("com.linkface.card.imageFront", false)) {
                        imageBytes = compressToBytes(bitmap, false);
                    }
                    if (extras != null && extras.getBoolean("com.linkface.card.rectifiedImageFront", false)) {
                        imageBytes = compressToBytes(bitmap, false);
                    }
                } else {
                    if (extras != null && extras.getBoolean("com.linkface.card.image", false)) {
                        imageBytes = compressToBytes(bitmap, false);
                    }
                    if (extras != null && extras.getBoolean("com.linkface.card.rectifiedImage", false)) {
                        imageBytes = compressToBytes(bitmap, false);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanView.showIdCardDataView(LFConstants.RECOG_CHANNEL.SCAN_CHANNEL);
                        // The file is decoded again here, so the preview reflects the file after
                        // compressToBytes has saved it.
                        Bitmap bitmap = BitmapFactory.decodeFile(LFUtils.IMAGE_PATH_PREFIX);
                        scanView.setPreViewBitmap(bitmap);
                    }
                });
            }
        }

    }

    /**
     * On success, imageBytes are the processed file's raw bytes, not re-encoded, and imagePath is
     * that file.
     */
    public void onGalleryResult(boolean success, String path) {
        recogChannel = LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL;
        if (success) {
            imagePath = path;
            imageBytes = LFUtils.readFileBytes(new File(path));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanView.showIdCardDataView(LFConstants.RECOG_CHANNEL.GALLERY_CHANNEL);
                    Bitmap bitmap = BitmapFactory.decodeFile(LFUtils.IMAGE_PATH_PREFIX);
                    scanView.setPreViewBitmap(bitmap);
                }
            });
        }
    }

    /**
     * 缩放图片
     *
     * @param bmp       原始图片bitmap
     * @param newWidth  缩放后的新宽度
     * @param newHeight 缩放后的新高度
     * @return 新bitmap
     */
    public static Bitmap scaleBitmap(final Bitmap bmp, final int newWidth, final int newHeight) {
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument true asks for filtering while the bitmap is resized.
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    /**
     * 相机预览界面按钮事件
     */
    private LFIdScanView.OnItemClickListener scanViewListener = new LFIdScanView.OnItemClickListener() {
        @Override
        public void onConfirm() {
            //结束当前activity前，先发送识别结果
            submitResult(true);
            // The front result has already been posted above. In BOTH mode the activity stays open
            // behind a loading view until a StateEvent arrives. Otherwise resultSubmitted keeps
            // onDestroy from posting a failure.
            if (frontSide && scanMode == LFConstants.RECOG_MODE.BOTH) {
                scanView.showLoadingView();
            } else {
                if(scanView != null) {
                    scanView.setPreViewBitmap(null);
                }
                resultSubmitted = true;
                finish();
            }
        }

        @Override
        public void onTakePhoto() {
            //打开sdk相机需要先结束自身流程
            stopScanning();
            // Set before launching capture, so any event posted after the capture carries
            // CAMERA_CHANNEL.
            recogChannel = LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL;
            LFUtils.startCapture(LFIDCardScanActivity.this, LFUtils.IMAGE_PATH_PREFIX);
        }

        @Override
        public void onRescan() {
            restartScan();
        }

        @Override
        public void onBack() {
            // Routed through onBackPressed so that userCancelled is set before finishing.
            onBackPressed();
        }
    };
}
