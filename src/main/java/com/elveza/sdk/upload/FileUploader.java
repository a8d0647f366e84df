/*
 * Uploads one local file as a multipart part through UploadApi and reports progress to an
 * UploadListener2 on the main thread. upload posts onStart to a main-looper Handler, then builds
 * the part and starts the request on a separate thread from EMThreadFactory. The request's success
 * or error is posted back through the same Handler as onResult. Because onStart is posted before
 * the worker thread starts, and both go through one Handler queue, onStart runs before onResult.
 */
package com.elveza.sdk.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.util.helper.DebugLog;
import com.elveza.connect.EMCallback;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FileUploader {

    private String url;
    private Map<String, Object> params;
    private String filePath;

    /**
     * Multipart field name for the file: "image" unless the constructor switches it.
     */
    private String formKey;


    private UploadListener2 listener;
    private Handler handler;

    public FileUploader(String url, Map<String, Object> params, String filePath, UploadListener2 listener) {
        formKey="image";
        // Bound to the main looper, so every listener call runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        this.filePath = filePath;
        this.params = params;
        this.url = url;
        this.listener = listener;
        // One fixed upload URL, matched by exact string equality, uses the field name uploadfile
        // instead.
        if(!TextUtils.isEmpty(url) && "http://upload.example/filereceive.aspx".equals(url)){
            formKey= "uploadfile";
        }
    }

    public void upload() {
        // An empty or null path returns at once without calling the listener.
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        DebugLog.log(FileUploader.class.getSimpleName(), "FileUploader url:" + url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null) {
                    listener.onStart();
                }
            }
        });


        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    File file=new File(filePath);
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("image/jpeg"), file);
                    // The part's file name is built from the current time in ms, so two uploads
                    // started in the same millisecond share a name.
                    MultipartBody.Part part = MultipartBody.Part.createFormData(formKey,
                            "image_" + System.currentTimeMillis() + ".png", requestFile);
                    if(part!=null) {
                        UploadApi.upload(url, params, part, new EMCallback<String>() {
                            @Override
                            public void onSuccess(Call<String> request, final Response<String> response) {
                                DebugLog.log(FileUploader.class.getSimpleName(), "FileUploader onSuccess   " + response.body());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(listener!=null) {
                                            // Success passes the raw response body, which may be
                                            // null.
                                            listener.onResult(true,  response.body());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final Call<String> call, final Throwable throwable) {
                                DebugLog.log(FileUploader.class.getSimpleName(), "FileUploader onFail msg:" + throwable.getMessage());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The failure message is a JSON string holding the request
                                        // URL under reqUrl plus the throwable message. A null
                                        // message adds no entry, since JSONObject.put with a null
                                        // value removes the key.
                                        String uriStr=call.request().url().toString();
                                        JSONObject joData=new JSONObject();
                                        try {
                                            joData.put("reqUrl",uriStr);
                                            joData.put("",throwable.getMessage());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if(listener!=null) {
                                            listener.onResult(false, joData.toString());
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception here is only printed, so the listener that already got onStart
                    // receives no onResult.
                    e.printStackTrace();
                }
            }
        });

    }

    public interface UploadListener2 {
        public void onStart();
        public void onResult(boolean isSuccess,String msg);
    }
}
