/*
 * Uploads one local file as a multipart form part and reports back on the main thread. upload
 * posts onStart to the main looper, then builds the part and calls HttpRequester.upload on a new
 * worker thread. Success and failure callbacks are posted back through the same main Handler, so
 * onStart is delivered before onResult. The field name of the part depends on the target URL.
 */
package com.elveza.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.LogUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    private Handler mainHandler;
    private Map<String, Object> params;
    private String filePath;
    private UploadListener listener;
    private String url;
    /**
     * Form field name for the file part; the constructor may replace it.
     */
    private String partName = "image";

    public interface UploadListener {
        void onStart();
        void onResult(boolean success, String msg);
    }

    public FileUploader(String url, Map<String, Object> params, String filePath,
                        UploadListener listener) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.filePath = filePath;
        this.params = params;
        this.url = url;
        this.listener = listener;

        // One fixed endpoint gets the field name "uploadfile" instead of the default.
        if (!TextUtils.isEmpty(url) && "http://upload.example/filereceive.aspx".equals(url)) {
            partName = "uploadfile";
        }
    }

    public void upload() {
        // A null or empty path does nothing at all, so the listener gets neither onStart nor
        // onResult.
        if (!TextUtils.isEmpty(filePath)) {
            LogUtil.Logger.log(FileUploader.class.getSimpleName(), "FileUploader url:" + url);

            // Posted before the worker starts; the Handler queue is FIFO, so this always runs
            // ahead of any result posted later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });

            EMThreadFactory.newThread()
                    .start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File file = new File(filePath);
                                // The file is handed to the request body here and streamed when
                                // the request is written.
                                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                // The sent file name carries the current time in milliseconds, in
                                // the form image_<millis>.png.
                                MultipartBody.Part part = MultipartBody.Part.createFormData(partName,
                                        "image_" + System.currentTimeMillis() + ".png",
                                        requestBody);
                                if (part != null) {
                                    // Passes no extra headers; the URL's query parameters are
                                    // merged into params by HttpRequester.
                                    HttpRequester.upload(url, params, part,
                                            new EMCallback<String>() {
                                                @Override
                                                public void onSuccess(Call<String> call, final Response<String> response) {
                                                    LogUtil.Logger.log(FileUploader.class.getSimpleName(), "FileUploader onSuccess "
                                                            + "  " + response.body());
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (listener != null) {
                                                                // Success delivers the raw response body string,
                                                                // which may be null if the server sent none.
                                                                listener.onResult(true, response.body());
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFail(final Call<String> call, final Throwable t) {
                                                    LogUtil.Logger.log(FileUploader.class.getSimpleName(), "FileUploader onFail msg:" + t.getMessage());

                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Failure delivers a JSON object as text, holding
                                                            // the request URL under reqUrl together with the
                                                            // error message.
                                                            String requestUrl = call.request().url().toString();
                                                            JSONObject jsonObject = new JSONObject();
                                                            try {
                                                                jsonObject.put("reqUrl", requestUrl);
                                                                jsonObject.put("", t.getMessage());
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            if (listener != null) {
                                                                listener.onResult(false, jsonObject.toString());
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                // An exception while building the request is only printed, so the
                                // listener has had onStart but gets no onResult.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
