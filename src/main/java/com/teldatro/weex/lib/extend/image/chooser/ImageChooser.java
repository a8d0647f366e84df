/*
 * Serves three JS bridge calls, for choosing, saving and previewing images, through one lazily
 * created singleton. To choose, it parses the JSON request, shows an action sheet built from
 * sourceType and checks read-storage permission. It then hands off to the registered choose
 * adapter and turns its result into path and size lists for the callback. To save, it checks
 * write-storage permission, pulls filePath out of the JSON, and then downloads an http(s) URL or
 * copies a local file into the image save directory on a worker thread. The outcome is posted to
 * the main thread, with a media scan on success.
 */
package com.teldatro.weex.lib.extend.image.chooser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.api.util.PermissionUtils;
import com.teldatro.weex.lib.bean.image.ChooseImageItem;
import com.teldatro.weex.lib.bean.image.ReqImgChoose;
import com.teldatro.weex.lib.bean.image.ReqImgPreview;
import com.teldatro.weex.lib.bean.image.RespChooseImgFile;
import com.teldatro.weex.lib.bean.image.RespImgChoose;
import com.teldatro.weex.lib.extend.image.adapter.IChooseImageAdapter;
import com.teldatro.weex.lib.extend.image.adapter.IPreviewImageAdapter;
import com.teldatro.weex.lib.extend.network.OkHttpProvider;
import com.teldatro.weex.lib.extend.permission.PermissionCallback;
import com.teldatro.weex.lib.util.FileUtil;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.LocalFileHelper;
import com.teldatro.weex.lib.util.MainThreadPoster;
import com.teldatro.weex.lib.view.widget.FundActionSheetDialog;
import com.google.gson.JsonParser;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Des: 图片选择工具类
 *
 */
public class ImageChooser {
    /**
     * Created by the first getInstance call and kept afterwards; getInstance has no locking.
     */
    private static ImageChooser instance;

    /**
     * Both adapters are read once, when the singleton is constructed, and these fields are never
     * reassigned. A later registration in FundRegisterCenter therefore does not replace the
     * adapters held here.
     */
    private IChooseImageAdapter chooseAdapter = FundRegisterCenter.getChooseImageAdapter();
    private IPreviewImageAdapter previewAdapter = FundRegisterCenter.getPreviewImageAdapter();
    /**
     * Refers to the sheet that is currently showing. dismissDialog clears it, and a new
     * chooseImage call overwrites it without closing the previous sheet.
     */
    private FundActionSheetDialog dialog;

    private JSCallback callback;

    public static ImageChooser getInstance() {
        if (instance == null) {
            instance = new ImageChooser();
        }
        return instance;
    }

    private ImageChooser() {
    }

    //----------------选择图片----------------
    public void chooseImage(final Context context, String params, final JSCallback callback) {
        // If JsonUtil returns null, the callback fails at once and no sheet is shown.
        final ReqImgChoose req = JsonUtil.fromJson(params, ReqImgChoose.class);
        if (req == null) {
            JsCallbackUtil.invokeFailure(callback);
            return;
        }
        FundActionSheetDialog.Builder builder = new FundActionSheetDialog.Builder(context);
        List<String> items = new ArrayList<>();
        // Entries are added album first, then camera, so the listener's which index follows that
        // order: with both sources, 0 is album and 1 is camera.
        if (req.sourceType.contains("album")) {
            items.add("相册");
        }
        if (req.sourceType.contains("camera")) {
            items.add("相机");
        }
        // Both listeners close the sheet first. The cancel path sends nothing to the JS callback,
        // so the caller gets no result when the sheet is cancelled.
        builder.setItemList(items).setItemListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                openChooser(context, req, which, callback);
            }
        }).setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
            }
        });
        // Storing the built dialog in the field is what lets dismissDialog close it from inside
        // the listeners.
        dialog = builder.build();
        dialog.show();
    }

    //图片保存到相册
    public void saveImage(final Context context, final String url, final JSCallback callback) {
        // Permission is checked before the JSON is parsed, so a denial fails the callback even for
        // malformed input.
        PermissionUtils.checkPermission(context, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                saveFromJson(url, callback);
            }

            @Override
            public void onPermissionsDenied() {
                JsCallbackUtil.invokeFailure(callback);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public void previewImage(final Context context, String params, final JSCallback callback) {
        // There is no null check, so whatever JsonUtil returns goes straight to the adapter.
        final ReqImgPreview req = JsonUtil.fromJson(params, ReqImgPreview.class);
        previewAdapter.previewImage(context, req, new IPreviewImageAdapter.PreviewImageListener() {
            @Override
            public void onPreviewImageFinish() {
            }
        });
        // Success is reported as soon as previewImage returns, not when the preview closes; the
        // adapter's finish notification is ignored.
        JsCallbackUtil.invokeSuccess(callback);
    }

    /**
     * type is the tapped sheet index. The adapter starts only after read-storage permission is
     * granted, and a denial fails the callback.
     */
    private void openChooser(final Context context, final ReqImgChoose req, final int type, final JSCallback callback) {
        PermissionUtils.checkPermission(context, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // isCamera is true only when the tapped index is 1.
                req.isCamera = type == 1;
                chooseAdapter.chooseImage(context, req, new IChooseImageAdapter.ChooseImageListener() {
                    @Override
                    public void onChooseImageResult(ArrayList<ChooseImageItem> imageItems) {
                        handleChooseResult(imageItems);
                    }

                    @Override
                    public void onChooseImageCancel() {
                        // Cancelling the picker is reported as a success carrying "cancel", not as
                        // a failure, so JS must inspect the payload.
                        JsCallbackUtil.invokeSuccess("cancel", callback);
                    }
                });
                ImageChooser.this.callback = callback;
            }

            @Override
            public void onPermissionsDenied() {
                JsCallbackUtil.invokeFailure(callback);
            }
        }, "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Sizes are read from disk for each item, and File.length returns 0 for a missing file. For
     * example, /a.jpg of 2048 bytes and a vanished /b.jpg give paths [/a.jpg, /b.jpg] with sizes
     * 2048 and 0.
     */
    private void handleChooseResult(ArrayList<ChooseImageItem> items) {
        RespImgChoose resp = new RespImgChoose();
        List<String> tempFilePaths = new ArrayList<>();
        List<RespChooseImgFile> tempFiles = new ArrayList<>();
        for (ChooseImageItem item : items) {
            String filePath = item.path;
            long fileSize = new File(filePath).length();
            tempFilePaths.add(filePath);
            tempFiles.add(new RespChooseImgFile(filePath, fileSize));
        }
        resp.setTempFilePaths(tempFilePaths);
        resp.setTempFiles(tempFiles);
        JsCallbackUtil.invokeFailure(resp.createDataMap(), callback);
    }

    //----------------选择图片 end----------------
    //------------------保存图片---------------
    private void dismissDialog() {
        // Checking isShowing and then nulling the field makes a second call a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void saveFromJson(String json, final JSCallback callback) {
        //解析得到filePath
        String filePath = null;
        // Everything that can throw is inside the try, including a null json, a non-object root
        // and an absent or non-string filePath. Each is logged and leaves filePath null, which the
        // check below turns into a failure.
        try {
            if (json.contains("filePath")) {
                filePath = new JsonParser().parse(json).getAsJsonObject().get("filePath").getAsString();
            }
        } catch (Exception e) {
            FundLog.e(e.getMessage());
        }
        if (TextUtils.isEmpty(filePath)) {
            JsCallbackUtil.invokeFailure(callback);
            return;
        }
        // Any value starting with the letters http takes the download branch; everything else is
        // treated as a local file path.
        if (filePath.startsWith("http")) { //http 或 https
            downloadAndSave(filePath, callback);
        } else {
            copyAndSave(filePath, callback);
        }
    }

    /**
     * 下载网络图片
     */
    private void downloadAndSave(final String url, final JSCallback callback) {
        // call.enqueue runs the request on OkHttp's dispatcher threads, so this extra thread only
        // builds and enqueues it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).build();
                Call call = OkHttpProvider.getClient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        JsCallbackUtil.invokeFailure(callback);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        // Only exactly 200 counts as success; any other code, including 204,
                        // fails.
                        if (response.code() == 200) {
                            ResponseBody body = response.body();
                            if (body == null) {
                                JsCallbackUtil.invokeFailure(callback);
                                return;
                            }
                            InputStream is = body.byteStream();
                            // decodeStream returns null when the body is not a decodable image,
                            // and that null is passed to saveBitmapAsJpeg.
                            final Bitmap bitmap = BitmapFactory.decodeStream(is);
                            // File names have second resolution, so two saves within the same
                            // second produce the same path.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
                            final String path = LocalFileHelper.getImageSaveDir() + sdf.format(new Date()) + ".jpg";
                            final boolean saved = LocalFileHelper.saveBitmapAsJpeg(bitmap, path);
                            // Only this branch posts to the main thread. onFailure and the other
                            // failure branches call the callback directly on OkHttp's thread.
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (saved) {
                                        JsCallbackUtil.invokeSuccess(callback);
                                        // The media scan is requested only after a successful
                                        // save, so the image can appear in the gallery.
                                        FileUtil.notifyMediaScan(new File(path));
                                    } else {
                                        JsCallbackUtil.invokeFailure(callback);
                                    }
                                }
                            });
                        } else {
                            JsCallbackUtil.invokeFailure(callback);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 将本地图片复制到相册目录并加入媒体库
     */
    private void copyAndSave(final String filePath, final JSCallback callback) {
        // The target keeps the source file's name, so two sources with the same name map to the
        // same target path.
        File file = new File(filePath);
        final String target = LocalFileHelper.getImageSaveDir() + file.getName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the copy runs off the main thread; its boolean outcome is posted back to
                // report and scan.
                final boolean copied = LocalFileHelper.copyFile(filePath, target, false);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            JsCallbackUtil.invokeSuccess(callback);
                            FileUtil.notifyMediaScan(new File(target));
                        } else {
                            JsCallbackUtil.invokeFailure(callback);
                        }
                    }
                });
            }
        }).start();
    }
    //------------------保存图片 end---------------
}
