package com.elveza.lkvideo.util;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one image with its form fields as a multipart request, sending the session's cookie.
 */
public class UploadClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Returns the server's reply, or null when it answered with an error status. */
    /** The same upload without a session cookie. */
    public static String upload(String url, Map<String, String> params, byte[] image) throws IOException {
        return upload(url, params, image, null);
    }

    public static String upload(String url, Map<String, String> params, byte[] image, String cookie) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        body.addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (cookie != null && cookie.length() > 0) {
            request.header("Cookie", cookie);
        }
        Response response = CLIENT.newCall(request.build()).execute();
        try {
            return response.isSuccessful() ? response.body().string() : null;
        } finally {
            response.close();
        }
    }
}
