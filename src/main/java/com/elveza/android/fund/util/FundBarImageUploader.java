/*
 * Compresses local image files to JPEG, uploads them in one multipart request and reports the
 * server's stored file names. uploadImages builds form fields from trade parameters plus user ids
 * and runs each path through compressImage, which can downsample through decodeSampledBitmap. It
 * keeps three lists of bytes, aspect ratios and upload names, appended together so index i means
 * the same image in each. postMultipart turns these into form parts and sends them through
 * FundApi. The success handler matches the server's Data entries back to the upload names, and
 * every callback from uploadImages is posted to the activity's UI thread.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.helper.Logger2;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 基金吧图片压缩与上传
 */
public class FundBarImageUploader {

    /**
     * Used two ways: compressImage fills data and ratio, while the upload result carries the
     * server file name and ratio without data.
     */
    public static class UploadImageInfo {
        private String fileName;
        private String ratio;
        private byte[] data;

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
    private static String TAG = "FundBarPostImageUtil";

    public interface UploadCallback {
        /**
         * Receives only the images the server's response matched, in the order of the input files.
         */
        void onSuccess2(ArrayList<UploadImageInfo> fileInfo);

        /**
         * uploadImages always passes null for call, and also passes null for e when the request
         * fails or the response cannot be parsed.
         */
        void onFailure(Response call, Throwable e);
    }

    public interface ProgressListener {
        void onStart();

        void onFinish();
    }

    public static void uploadImagesDefault(final Activity activity, List<String> files, final UploadCallback callback) throws Exception {
        uploadImages(activity, null, files, callback);
    }

    public static void uploadImages(final Activity activity, String requestUrl, List<String> files,
                                    final UploadCallback callback) throws Exception {
        // The customer number is added as UserId; PassportId is sent only when the uid is
        // non-empty.
        Hashtable<String, String> maps = TradeParamUtil.fillTradeParams(activity, null, true);
        maps.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        String passportId = FundUserManager.getInstance().getUser().getUid();
        if (!TextUtils.isEmpty(passportId))
            maps.put("PassportId", passportId);

        final ArrayList<UploadImageInfo> infos = new ArrayList<>();
        List<byte[]> fileBuffers = new ArrayList<byte[]>();
        final List<String> fileNames = new ArrayList<String>();
        final List<String> ratioList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            try {
                String filepath = files.get(i);
                // The target is 800 KB with resolution sampling on. A file that cannot be decoded
                // returns null, and the NullPointerException from getData lands in the catch
                // below.
                final UploadImageInfo info = compressImage(filepath, 800, true);

                fileBuffers.add(info.getData());
                ratioList.add(info.getRatio());
                // The part name is the local path with every ".image" replaced by ".jpg"; the
                // server echoes it as imgname, which is how results are matched back.
                fileNames.add(filepath.replace(".image", ".jpg"));

            } catch (Exception ex) {
                // The first failing file aborts the whole batch before any request is sent.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(null, new Exception("上传失败，请检查图片是否合法"));
                    }
                });
                return;
            }
        }

        String uploadUrl;

        // A null or empty requestUrl falls back to the default upload handler.
        if (!TextUtils.isEmpty(requestUrl))
            uploadUrl = requestUrl;
        else
            uploadUrl = UrlConfig.getUploadImgUrl() + "UploadImage.ashx";

        // Passing null field names makes every file part use the field name "file".
        postMultipart(activity, uploadUrl, maps, null, fileNames, fileBuffers, new FundRxCallBack<String>() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    FundLogger.debug(responseString);
                    final JSONObject json = new JSONObject(responseString);
                    // When Success is false, the server's FirstError text becomes the failure
                    // message.
                    if (json.optBoolean("Success")) {
                        JSONArray content = json
                                .optJSONArray("Data");
                        // For each upload name, the first Data element whose imgname equals it
                        // supplies the saved filename. Names without a match are skipped, so the
                        // result can be shorter than files. A missing Data array throws on
                        // length() and ends in the catch below.
                        for (int i = 0; i < fileNames.size(); i++) {
                            String file = fileNames.get(i);
                            for (int j = 0; j < content.length(); j++) {
                                String temp = content.optJSONObject(j).optString(
                                        "imgname");
                                if (file != null && temp != null
                                        && temp.equals(file)) {
                                    String saveFileName = content.optJSONObject(j)
                                            .optString("filename");
                                    UploadImageInfo info = new UploadImageInfo();
                                    info.setFileName(saveFileName);
                                    // ratioList.get(i) lines up with fileNames because both lists
                                    // grew in step.
                                    info.setRatio(DisplayFormatUtil.formatDoubleString("" + ratioList.get(i)));
                                    infos.add(info);
                                    break;
                                }
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess2(infos);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(null, new Exception(json
                                        .optString("FirstError")));
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger2.error("UploadImage Failed:"
                            + e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null, null);
                        }
                    });
                }
            }

            @Override
            public void onError(Response call, Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(null, null);
                    }
                });
            }


        });


    }

    public static void postMultipart(Activity activity,
                                     String url,
                                     Map<String, String> params,
                                     List<String> fileFieldNames,
                                     List<String> fileNames,
                                     List<byte[]> fileContents,
                                     FundRxCallBack callBack) {
        // Nothing is sent and no callback fires when there is no activity, no URL or no file
        // content, including an empty file list passed to uploadImages.
        if (activity == null || url == null || fileContents == null || fileContents.size() == 0) {
            return;
        }
        //添加fileForms
        Hashtable<String, RequestBody> fileForms = new Hashtable<>();
        // Each text field becomes a text/plain part keyed by its field name.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            fileForms.put(entry.getKey(), createTextBody(entry.getValue()));
        }

        List<MultipartBody.Part> requestBodies = new ArrayList<>();
        // fileNames is read at the same index, so it must hold at least as many entries as
        // fileContents; fileFieldNames may be shorter.
        for (int i = 0; i < fileContents.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileContents.get(i));
            String fileFieldName = "file";
            if (fileFieldNames != null && i < fileFieldNames.size()) {
                fileFieldName = fileFieldNames.get(i);
            }

            requestBodies.add(MultipartBody.Part.createFormData(fileFieldName, fileNames.get(i), requestBody));
        }


        io.reactivex.Observable observable = FundRetrofit.getService(FundApi.class).uploadMultipartRx(url, fileForms, requestBodies);

        // Activities of the Rx base type hand the request to addRxRequest; any other activity
        // subscribes directly through FundRxObserver.
        if (activity instanceof BaseRxActivity) {
            ((BaseActivity) activity).addRxRequest(observable, callBack);
        } else {
            new FundRxObserver<String>(observable, callBack).subscribe2();
        }

    }

    public static RequestBody createTextBody(String text) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), text);
        return body;
    }

    /**
     * Rounds up to two decimals and shows MB only above one megabyte. 1,048,576 bytes gives mbsize
     * 1.0, which is not above 1, so the result is "1024.0KB". 1,048,577 bytes rounds up to 1.01
     * and gives "1.01MB". 512,000 bytes gives "500.0KB".
     */
    public static String formatSize(long size) {
        BigDecimal bigDecimal = new BigDecimal(size);
        float mbsize = (bigDecimal.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP)).floatValue();
        float kbsize = 0;
        String unitMsg = "KB";
        if (mbsize > 1) {
            kbsize = mbsize;
            unitMsg = "MB";
        } else {
            kbsize = (bigDecimal.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP)).floatValue();
        }
        return kbsize + unitMsg;
    }

    /**
     * @param filePath 文件路径
     * @param qualty   压缩后的目标大小(KB)
     * @param zoom     是否缩放分辨率
     * @return 压缩结果，图片解析失败时为null
     */
    public static UploadImageInfo compressImage(String filePath, int qualty, boolean zoom) {
        // Decodes the image and encodes it as JPEG at quality 100, then lowers the quality until
        // the bytes fit within qualty KB.
        Log.i(TAG, "图片处理开始..");
        Bitmap bit;
        if (zoom) {
            bit = decodeSampledBitmap(filePath, 720, 720);
        } else {
            bit = BitmapFactory.decodeFile(filePath);
        }
        if (bit == null) {
            Log.i(TAG, "bitmap 为空");
            return null;
        }
        UploadImageInfo info = new UploadImageInfo();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int p = 100;
        bit.compress(Bitmap.CompressFormat.JPEG, p, baos);

        int step = 5;

        Log.i(TAG, "图片分辨率压缩后：" + baos.toByteArray().length / 1024 + "KB");

        // This is integer division. With the 800 KB target (819,200 bytes), 2,000,000 bytes gives
        // 2 and keeps step 5, so quality goes 95, 90 and so on. 2,500,000 bytes gives 3 and uses
        // step 10, so quality goes 90, 80 and so on.
        if (baos.toByteArray().length/(qualty*1024)>2) {
            step = 10;
        }

        // Each pass re-encodes the same bitmap at the lower quality; reset is needed because
        // compress appends to the stream.
        while (baos.toByteArray().length > qualty * 1024) { // 循环判断压缩后图片是否大于目标大小,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            p -= step;// 每次减少step
            bit.compress(Bitmap.CompressFormat.JPEG, p, baos);
        }
        Log.i(TAG, "图片压缩后：" + baos.toByteArray().length / 1024 + "KBstep:" + step);

        // Measured on the decoded, possibly sampled bitmap, e.g. 750 x 1000 gives 0.75; it has to
        // be read before recycle below.
        info.setRatio(DisplayFormatUtil.formatTwoDecimalsDouble(Float.valueOf(bit.getWidth()) / Float.valueOf(bit.getHeight())));
        info.setData(baos.toByteArray());
        if (bit != null) {
            // Frees the bitmap's pixels once the JPEG bytes have been copied out; the bitmap must
            // not be used afterwards.
            bit.recycle();
        }

        return info;
    }

    private static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // 取宽、高压缩比例中较小的一个
        int inSampleSize = Math.min(width / reqWidth, height / reqHeight);
        // inSampleSize is the smaller of the integer ratios against 720 x 720, so a short side
        // that starts at 720 or more stays at 720 or more. 3000 x 4000 gives min(4, 5) = 4 and
        // decodes to 750 x 1000. 1000 x 500 gives min(1, 0) = 0, which is raised to 1, so the
        // image is not scaled. BitmapFactory rounds non-power-of-two sample sizes down, so 3 acts
        // as 2.
        if (inSampleSize < 1)
            inSampleSize = 1;
        Log.i(TAG, "图片分辨率压缩比例：" + inSampleSize);
        // 使用获取到的inSampleSize值再次解析图片
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    /**
     * Gives current as a whole percent of max, capped at 100. Max 120 with current 30 gives 25; a
     * current at or above max gives 100.
     */
    private static int calcPercent(int max, int current) {
        if (max > current) {
            return current * 100 / max;
        }
        return 100;
    }

}
