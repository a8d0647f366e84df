/*
 * Lets the user take a photo or pick one from the gallery, then crops it, uploads the file
 * directly, or decodes it and uploads it as Base64. The host activity must pass its
 * onActivityResult and onRequestPermissionsResult calls in here, because the camera, gallery and
 * crop steps return through request codes 1, 2 and 3, and the camera only opens once permission is
 * granted. Each picked URI goes through processPickedUri, whose branch depends on cropEnabled and
 * directUpload. The crop result loads the saved file into bitmap and then calls uploadImage. The
 * uploading flag and the progress dialog are set when an upload starts and cleared in the callback
 * or when the crop step fails.
 */
package com.elveza.android.fund.fundbar.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundBarImageUploader;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.permission.FundPermissionCamera;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class ImageUploader {

    /**
     * Log tag used only by the file-name debug line in loadImage.
     */
    private static final String UPLOAD_LOG_TAG = "imgupload";

    /**
     * File name the camera writes into at the root of external storage. It is also the fallback
     * name when no real file name can be found.
     */
    public final static String TEMP_FILE_NAME = "emfund_temp.jpg";
    private Activity activity;

    /**
     * Image that uploadImage encodes. It must be set before uploadImage is called; loadImage or
     * the crop result sets it.
     */
    public Bitmap bitmap;

    private DialogManager dialogManager;
    private FundPermissionCamera cameraPermission;
    /**
     * Path of the last loaded or cropped image. It is public, so callers can read it after a pick.
     */
    public String imagePath;
    public String extra;
    /**
     * Last path segment of the image loaded by loadImage; it starts as TEMP_FILE_NAME.
     */
    private String shortFileName = TEMP_FILE_NAME;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * True from the start of uploadImage until the callback returns or the crop step fails;
     * isUploading exposes it.
     */
    private boolean uploading;

    public ImageUploader(Activity activity, DialogManager dialogManager) {
        this.activity = activity;
        this.dialogManager = dialogManager;
        // The permission helper calls back into takePhoto on grant, so requestCamera only reaches
        // the camera after permission is given.
        cameraPermission = new FundPermissionCamera(getActivity()) {
            @Override
            protected void onCameraGranted() {
                takePhoto();
            }
        };
    }

    public void showPickerDialog() {
        // The first button logs a click and asks for camera permission; the second logs a click
        // and opens the gallery. Each one starts its action and then dismisses the dialog, and the
        // last string is passed to the dialog as its tag.
        dialogManager.showDialog(dialogManager.showSizedDialogWithTag(null, "拍照", "从相册选取", R.color.f_c6, R.color.f_c6,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventLogger.logClick(activity, "grzy.txiang.paizhao");
                        requestCamera();
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventLogger.logClick(activity, "grzy.txiang.xcxq");
                        openAlbum();
                        dialog.dismiss();
                    }
                },  "grzy.txiang.cancel"), true);
    }

    /**
     * Hook for subclasses, called when a step gives no image: the camera file is missing, the
     * gallery returned no URI, or the crop was not confirmed or failed. It does nothing here.
     */
    protected void onNoImage() {

    }

    public void openAlbum() {
        Intent innerIntent;
        try {
            innerIntent = new Intent(Intent.ACTION_PICK, null);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            getActivity().startActivityForResult(innerIntent, REQUEST_PICK);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "系统找不到相册！", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestCamera() {
        cameraPermission.requestCamera();
    }

    public void takePhoto() {
        // The camera output file lives in external storage, so without mounted storage a toast is
        // shown and no camera is launched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_NAME);
                // The old file must be removed first, because onActivityResult treats the file's
                // existence as success. A leftover earlier shot would otherwise be used when the
                // user cancels.
                if (file.exists()) {
                    file.delete();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full image to this URI instead of returning a
                // thumbnail; the grant flags let it write through a provider URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(getActivity(), file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "没有发现存储卡,打开相机失败。", Toast.LENGTH_LONG).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // resultCode is not checked here; only the presence of the output file decides
                // between processing and onNoImage.
                File f = new File(Environment.getExternalStorageDirectory(), TEMP_FILE_NAME);
                if (f.exists()) {
                    Uri cameraUri = CommonUtils.getFileUri(getActivity(), f);
                    processPickedUri(cameraUri);
                } else {
                    onNoImage();
                }
                break;
            case REQUEST_PICK: {
                // The gallery result must carry a data URI; a cancelled pick arrives without one.
                if (data == null || data.getData() == null) {
                    onNoImage();
                    return;
                }
                processPickedUri(data.getData());
            }
            break;
            case REQUEST_CROP: {
                // The crop activity reports success through a boolean extra and the saved file's
                // location through a string extra.
                if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                    try {
                        imagePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                        // A missing or empty saved path returns without calling onNoImage and
                        // without uploading.
                        if (imagePath == null || imagePath.equals("")) {
                            return;
                        }
                        Uri cameraUri = CommonUtils.getFileUri(getActivity(), new File(imagePath));
                        ContentResolver cr = getActivity().getContentResolver();
                        // This decode reads the cropped file at full size, unlike the sampled
                        // decode in loadImage.
                        bitmap = MediaStore.Images.Media.getBitmap(cr, cameraUri);
                        if (bitmap == null) {
                            return;
                        }
                        uploadImage();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        uploading = false;
                        ((BaseActivity) activity).closeProgressDialog();
                        onNoImage();
                    }
                } else {
                    onNoImage();
                }
            }
            default:
                break;
        }
    }

    private void processPickedUri(Uri uri) {
        // Crop takes precedence. enableDirectUpload switches crop off, which is what makes the
        // direct branch reachable. With both off, the image is decoded and sent as Base64.
        if (cropEnabled) {
            startCrop(uri);
        } else if (directUpload) {
            String picPath = getPathFromUri(getActivity(), uri);
            uploadFile(picPath);
        } else {
            loadImage(uri);
            uploadImage();
        }
    }

    private void loadImage(Uri uri) {
        // Records the path and its short name, then decodes the file through ImageUtils with the
        // argument 720.
        String capPath = getPathFromUri(getActivity(), uri);
        imagePath = capPath;
        shortFileName = getFileName(capPath);
        FundLogger.debug(UPLOAD_LOG_TAG, "shortFileName:" + shortFileName);
        bitmap = ImageUtils.decodeFileSampled(capPath, 720);
    }

    private String getFileName(String path) {
        // Returns the text after the last separator, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
        // without a separator is returned as is, unless DisplayFormatUtil treats it as empty, in
        // which case TEMP_FILE_NAME is returned.
        if (path != null && path.contains(File.separator)) {
            return path.substring(path.lastIndexOf(File.separator) + 1, path.length());
        }
        if (!DisplayFormatUtil.isEmptyValue(path)) {
            return path;
        }
        return TEMP_FILE_NAME;
    }

    /**
     * 上传图片
     */
    public void uploadImage() {

        //提示
        ((BaseActivity) activity).showProgressDialog("上传中", true);
        // The bitmap is scaled with bounds 1024 and 1024, Base64-encoded and URL-encoded, then
        // sent with the customer number and the shared trade parameters. The call is registered
        // with the activity so that uploadResultCallback gets the result.
        uploading = true;
        String imgBase64 = CommonUtils.bitmapToBase64(ImageUtils.scaleBitmap(bitmap, 1024, 1024));
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        hashtable.put("FileBase64", StringUtils.urlEncode(imgBase64));
        hashtable.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        TradeParamUtil.fillTradeParams(activity, hashtable, true);
        retrofit2.Call call = FundRetrofit.getService(FundBarApi.class).passportUpload(UrlConfig.getFundMcNewUrl() + "PassportUpload2", hashtable);
        ((BaseActivity) activity).addRequest(call, uploadResultCallback);
    }

    /**
     * Protected so subclasses can turn cropping off without enabling direct upload.
     */
    protected boolean cropEnabled = true;

    private boolean directUpload = false;

    private void startCrop(Uri uri) {
        Intent intent = new Intent();
        // The crop screen is addressed by class name string, so the name must match an activity
        // the app declares. It receives a file path, not the URI.
        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.CropActivity");
        String picPath = getPathFromUri(getActivity(), uri);
        intent.putExtra("cropFilePath", picPath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        FundLogger.debug("Crop", picPath);
        getActivity().startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * Both outcomes clear uploading and close the progress dialog. On success, true shows a toast
     * saying the image takes effect after review; false shows the server's first error, or a
     * generic failure text if that is empty; null data shows nothing.
     */
    private FundCallBack<FundBarBaseBean<Boolean>> uploadResultCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {

        @Override
        public void onError(Response call, Throwable t) {
            uploading = false;
            ((BaseActivity) activity).closeProgressDialog();
            dialogManager.sendToastMessage("提交失败");
        }

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> result) {
            uploading = false;
            ((BaseActivity) activity).closeProgressDialog();
            if (null != result.getData()) {
                if (result.getData()) {
                    dialogManager.sendToastMessage("提交成功，将在审核后生效");
                } else {
                    String firstError = result.getFirstError();
                    String message = TextUtils.isEmpty(firstError) ? "提交失败" : firstError;
                    dialogManager.sendToastMessage(message);
                }
            }
            FundLogger.debug("AAA", "result-->" + result);
        }
    };

    /**
     * A URI with no scheme or a file scheme gives its path. A content URI gives the media DATA
     * column, or failing that a path at the root of external storage built from the display name,
     * so a display name "a.jpg" gives "<external root>/a.jpg". Other schemes and a null URI give
     * null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String imagePath = null;
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            imagePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            imagePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        imagePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }

            if (imagePath == null) {
                // Fall back to the display name under external storage
                Cursor cursorName = context.getContentResolver().query(uri, null, null, null, null);
                // Used when the provider returns no cursor or a null display name.
                String name = TEMP_FILE_NAME;
                if (null != cursorName) {
                    int columnIndex = cursorName.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    cursorName.moveToFirst();
                    name = cursorName.getString(columnIndex);
                    cursorName.close();
                }
                imagePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), name != null ? name : TEMP_FILE_NAME).getAbsolutePath();
            }
            FundLogger.debug("aaa", "name:" + imagePath);
        }

        return imagePath;
    }

    /**
     * Must be forwarded from the activity, or a granted permission never reaches takePhoto.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 返回真正的activity
     */
    private Activity getActivity() {
        return activity;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Turns cropping off as well, because processPickedUri checks cropEnabled first. Nothing in
     * this class turns direct upload off again.
     */
    public void enableDirectUpload() {
        directUpload = true;
        cropEnabled = false;
    }

    /**
     * Passed to FundBarImageUploader on direct uploads, so set it before a pick that uses that
     * path.
     */
    public FundBarImageUploader.UploadCallback uploadListener;

    public void setUploadListener(FundBarImageUploader.UploadCallback uploadListener) {
        this.uploadListener = uploadListener;
    }

    protected void uploadFile(String path) {
        // Wraps the single path in a list for the batch uploader. Progress starts only after the
        // upload call returns and only for a BaseActivity; exceptions are printed and otherwise
        // ignored.
        List<String> list = new ArrayList<>();
        list.add(path);
        try {
            FundBarImageUploader.uploadImages(activity, UrlConfig.getUploadImgUrl() + "UploadAndSaveImage.ashx", list, uploadListener);
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).startProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
