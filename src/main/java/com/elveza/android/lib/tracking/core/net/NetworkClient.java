/*
 * Performs HTTP requests for the tracking library with HttpURLConnection and reports results
 * through a ResponseCallback. Each public async method hands one private do-method to the
 * ExecutorHolder pool, so the work and the callbacks run on a pool thread. Every do-method follows
 * the same path: build the URL or body, open and configure a connection, read a 200 reply as
 * success and otherwise read the error stream as failure, turn any Throwable into an onFailure
 * message starting with "Throwable:", then disconnect. The cached GET also keeps each URL's
 * Last-Modified header in RecorderStore, sends it back as If-Modified-Since, and can
 * Snappy-decompress the body.
 */
package com.elveza.android.lib.tracking.core.net;

import android.text.TextUtils;

import com.elveza.android.lib.tracking.hook.ExecutorHolder;
import com.elveza.android.lib.tracking.utils.RecorderStore;
import com.elveza.android.lib.tracking.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.iq80.snappy.Snappy;

/**
 * Java端（Android） Http通信
 **/

public class NetworkClient {

    /**
     * The 30 s connect timeout applies to all paths. The 60 s read timeout is set only in
     * doPostBytes, doPostForm and doUploadFile; the GET paths set no read timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    private static final int READ_TIMEOUT_MS = 60 * 1000;

    public static final String SINGLETON_TAG = "SingletonNet";

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile NetworkClient instance = null;

    /**
     * The outer check skips the lock once the instance exists; the inner check, made under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * 上传文件
     *
     * @param urlEm
     * @param params
     * @param file
     */
    public void uploadFileAsync(final String urlEm,
                                final Map<String, String> params,
                                final String file,
                                final ResponseCallback callback) {
        // Returns at once; the upload runs on the pool and its outcome reaches the caller only
        // through the callback, on a pool thread.
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doUploadFile(urlEm, params, file, callback);
            }
        });
    }

    public void postFormAsync(final String urlEm,
                              final Map<String, String> params,
                              final ResponseCallback callback) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doPostForm(urlEm, params, callback);
            }
        });
    }

    public void getCachedAsync(final String urlEm,
                               final Map<String, String> params,
                               final ResponseCallback callback) {
        // Runs doPostForm, the same form POST as postFormAsync; no If-Modified-Since header or
        // RecorderStore lookup is involved.
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doPostForm(urlEm, params, callback);
            }
        });
    }

    public void getAsync(final String urlEm,
                         final Map<String, String> params,
                         final ResponseCallback callback) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doGet(urlEm, params, callback);
            }
        });
    }

    /**
     * 字节流上传,暂时保留
     *
     * @param urlEm
     * @param bytes
     */
    public void postBytesAsync(final String urlEm,
                               final byte[] bytes,
                               final ResponseCallback callback) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doPostBytes(urlEm, bytes, callback);
            }
        });
    }

    /**
     * GET 请求，带 If-Modified-Since 头
     *
     * @param urlEm
     * @param params
     */
    public void getAsyncWithCache(final String urlEm,
                                  final Map<String, String> params,
                                  final ResponseCallback callback,
                                  final boolean useCache) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doGetWithCache(urlEm, params, callback, useCache);
            }
        });
    }


    /**
     * Applies UTF-8 form encoding to the value's string form, so a space becomes + and & or = are
     * escaped, and a null value becomes the text null. UTF-8 is a charset every Java platform must
     * support; the raw-string fallback only answers the checked exception.
     */
    private static String encodeQueryValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private void doGet(String urlEm, Map<String, String> map, final ResponseCallback callback) {

        String path = urlEm;
        if (!path.contains("?")) {
            path += "?";
        }

        if (map != null && map.size() != 0) {
            if (!path.endsWith("?") && !path.endsWith("&")) {
                path += "&";
            }
            // Keys are appended unencoded, and pair order follows the map's iteration order.
            for (Map.Entry Entry : map.entrySet()) {

                path += Entry.getKey() + "=" + encodeQueryValue(Entry.getValue()) + "&";
            }

            path = path.substring(0, path.length() - 1);
        }

        HttpURLConnection connection = null;

        URL urlNet = null;
        try {
            urlNet = new URL(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("Throwable:" + e.getMessage());
                // getInstance is the callback's after-request hook. This path calls it after
                // onFailure, while the success and non-200 branches below do not call it.
                callback.getInstance();
            }
        }
        // A malformed URL or a failed openConnection reports onFailure and returns.
        if (urlNet == null) {
            return;
        }

        try {
            connection = (HttpURLConnection) urlNet.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("Throwable:" + e.getMessage());
                callback.getInstance();
            }
        }
        if (connection == null) {
            return;
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);

        // -------------------- 返回体处理 --------------------
        try {
            // Failures in connect, getResponseCode or the reads all fall to the catch below and
            // arrive as a "Throwable:" failure.
            connection.connect();

            // 收取返回数据
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                StringBuilder result = new StringBuilder();

                // readLine drops the line breaks, so a multi-line body arrives as one joined line,
                // decoded in the platform default charset.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                callback.onSuccess(result.toString());

                reader.close();
            } else {
                // Any code other than 200, other 2xx codes included, reads the error stream as GBK
                // text for onFailure. When there is no error stream, the null makes the
                // InputStreamReader throw, and the catch reports it instead.
                InputStream es = connection.getErrorStream();

                StringBuilder result = new StringBuilder();

                BufferedReader reader = new BufferedReader(new InputStreamReader(es, "gbk"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                callback.onFailure(result.toString());

                reader.close();
            }
        } catch (Throwable e) {
            if (callback != null) {
                String errorMsg = "Throwable:" + e.getMessage();
                callback.onFailure(errorMsg);
                callback.getInstance();
            }
        }

        // Reached after success and failure alike; the early returns above skip it only when no
        // connection object exists.
        connection.disconnect();
    }

    private void doPostBytes(String urlEm, byte[] bytes, final ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlEm);
            // The https check is a case-sensitive prefix test; the cast to HttpsURLConnection
            // throws into the catch if the opened connection is not one. Later calls use only
            // HttpURLConnection methods.
            if (urlEm.startsWith("https")) {
                // 如果请求是https
                connection = (HttpsURLConnection) url.openConnection();


            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // -------------------- 连接处理 --------------------

            // 允许输出/输入
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // 不允许使用缓存
            connection.setUseCaches(false);


            // 使用POST方法
            byte[] content = bytes;
            connection.setRequestProperty("Content-Length", "" + content.length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Charset", "utf-8");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // All headers, timeouts and the method are set before connect(); HttpURLConnection
            // rejects header changes once it is connected.
            connection.setRequestMethod("POST");
            // 输出
            OutputStream output;
            connection.connect();// 连接

            output = connection.getOutputStream();// 获取流
            output.write(content);
            output.close();


            // -------------------- 返回体处理 --------------------


            // 收取返回数据
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                StringBuilder systemContent = new StringBuilder();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    systemContent.append(line);
                }

                if (callback != null) {
                    callback.onSuccess(systemContent.toString());
                    callback.getInstance();
                }

                reader.close();
            } else {
                // Unlike doGet, this error body is decoded in the platform default charset, not
                // GBK, and both outcomes call the getInstance hook after the result.
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                StringBuilder buffer = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }

                if (callback != null) {
                    callback.onFailure(buffer.toString());
                    callback.getInstance();
                }

                br.close();
            }


        } catch (Throwable e) {
            if (callback != null) {
                String errorMsg = "Throwable:" + e.getMessage();
                callback.onFailure(errorMsg);
                callback.getInstance();
            }
        }

        // The null check covers failures that happen before openConnection assigns a connection.
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void doUploadFile(String urlEm,
                              Map<String, String> params,
                              String filePath,
                              final ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {

            // A random UUID as the boundary makes a clash with form values or file bytes unlikely;
            // the same string appears in the Content-Type header and in every part delimiter.
            String BOUNDARY = UUID.randomUUID().toString();  // 边界标识 随机生成
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data";   // 内容类型

            // -------------------- 内容组装 --------------------

            StringBuilder sb = new StringBuilder();
            File file = new File(filePath);

            // params must be non-null, or keySet throws into the catch. Each entry becomes one
            // text part with its value written raw; key "id" with value "7" gives --B CRLF,
            // Content-Disposition: form-data; name="id" CRLF, CRLF, 7 CRLF, where B is the
            // boundary.
            for (String key : params.keySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END);
                sb.append(LINE_END);
                sb.append(params.get(key));
                sb.append(LINE_END);
            }

            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            // The file part is always named file and labelled image/png; its bytes are streamed
            // later, between headData and end_data.
            sb.append("Content-Disposition: form-data; name=\"").append("file").append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: image/png").append(LINE_END);
            sb.append(LINE_END);

            // The leading CRLF ends the file bytes; the --boundary-- line then closes the
            // multipart body.
            byte[] end_data = (LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8");
            byte[] headData = sb.toString().getBytes("UTF-8");



            // -------------------- 连接处理 --------------------

            URL url = new URL(urlEm);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
            // The length is fixed here as file size plus both UTF-8 arrays, so the file must keep
            // its size until it is streamed. A missing file gives length 0 here and then fails at
            // FileInputStream.
            connection.setRequestProperty("Content-Length", String.valueOf(file.length() + headData.length + end_data.length));
            connection.setDoOutput(true);

            // No explicit connect(): getOutputStream opens the connection, after every header has
            // been set.
            OutputStream outputStream = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            // The finally closes the file input even when a write throws; the exception then goes
            // on to the outer catch.
            try {
                outputStream.write(headData);

                int len = 0;
                byte[] bufferOut = new byte[1024];
                // Copies at most 1024 bytes per read, writing only len bytes, until read returns
                // -1 at end of file.
                while ((len = in.read(bufferOut)) != -1) {
                    outputStream.write(bufferOut, 0, len);
                }
                outputStream.write(end_data);
            } finally {
                in.close();
            }
            outputStream.close();


            // -------------------- 返回体处理 --------------------

            // 收取返回数据
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                StringBuilder result = new StringBuilder();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                callback.onSuccess(result.toString());

                reader.close();
            } else {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getErrorStream()));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                callback.onFailure(result.toString());
                callback.getInstance();
                reader.close();
            }
        } catch (Throwable e) {
            if (callback != null) {
                String errorMsg = "Throwable:" + e.getMessage();
                callback.onFailure(errorMsg);
                callback.getInstance();
            }
        }


        if (connection != null) {
            connection.disconnect();
        }
    }

    private void doPostForm(String urlEm, Map<String, String> params, final ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            // -------------------- Post Form信息组装 --------------------
            StringBuilder postData = new StringBuilder();

            if (params != null && params.size() != 0) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Pairs with a null or empty value are dropped; {a: "", b: "1 2"} encodes as
                    // b=1+2.
                    if (TextUtils.isEmpty(param.getValue())) {
                        continue;
                    }

                    postData.append(param.getKey());
                    postData.append("=");
                    postData.append(URLEncoder.encode(param.getValue(), "utf-8"));
                    postData.append("&");
                }
                // The length check covers the case where every value was dropped and nothing was
                // appended.
                if (postData.length() > 0) {
                    postData.deleteCharAt(postData.length() - 1);
                }
            }
            // URL encoding leaves only ASCII in the values, but keys are raw, so a non-ASCII key
            // is encoded in the platform default charset.
            byte[] content = postData.toString().getBytes();

            // -------------------- 连接处理 --------------------
            URL url = new URL(urlEm);

            connection = (HttpURLConnection) url.openConnection();

            // 允许输出/输入
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // 不允许使用缓存
            connection.setUseCaches(false);

            // 使用POST方法
            connection.setRequestProperty("Content-Length", "" + content.length);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");

            // 输出
            OutputStream output;

            // 连接
            connection.connect();

            // 获取流
            output = connection.getOutputStream();
            output.write(content);
            output.close();

            // -------------------- 返回体处理 --------------------

            // 收取返回数据
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                StringBuilder systemContent = new StringBuilder();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    systemContent.append(line);
                }

                if (callback != null) {
                    callback.onSuccess(systemContent.toString());
                    callback.getInstance();
                }

                reader.close();
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                StringBuilder buffer = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }

                if (callback != null) {
                    callback.onFailure(buffer.toString());
                    callback.getInstance();
                }

                br.close();
            }

        } catch (Throwable e) {
            if (callback != null) {
                String errorMsg = "Throwable:" + e.getMessage();
                callback.onFailure(errorMsg);
                callback.getInstance();
            }
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    private void doGetWithCache(String urlEm, Map<String, String> map, final ResponseCallback callback, final boolean useCache) {

        // Builds the query the same way as doGet, except that values are appended as given, with
        // no URL encoding.
        String path = urlEm;
        if (!path.contains("?")) {
            path += "?";
        }

        if (map != null && map.size() != 0) {
            if (!path.endsWith("?") && !path.endsWith("&")) {
                path += "&";
            }
            for (Map.Entry Entry : map.entrySet()) {

                path += Entry.getKey() + "=" + Entry.getValue() + "&";
            }

            path = path.substring(0, path.length() - 1);
        }

        HttpURLConnection connection = null;

        URL urlNet = null;
        try {
            urlNet = new URL(path);
        } catch (MalformedURLException e) {
            // A malformed URL is printed and the method returns without calling the callback; the
            // same holds if openConnection throws below.
            e.printStackTrace();
        }
        if (urlNet == null) {
            return;
        }

        try {
            if (urlEm.startsWith("https")) {
                // 如果请求是https
                connection = (HttpsURLConnection) urlNet.openConnection();
            } else {
                connection = (HttpURLConnection) urlNet.openConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (connection == null) {
            return;
        }
        connection.setRequestProperty("If-Modified-Since", RecorderStore.getString(path + "Last-Modified", null));
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);

        // -------------------- 返回体处理 --------------------
        try {
            connection.connect();

            // 保存Last-Modified
            String lastModified = connection.getHeaderField("Last-Modified");
            if (!SystemUtils.isBlank(lastModified)) {
                RecorderStore.putString(path + "Last-Modified", lastModified);
            }

            // 收取返回数据
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success. Any other code, 304 Not Modified included, ends in
            // onFailure, either with the error body or, when there is none, through the catch.
            if (responseCode == 200) {
                // useCache picks the body format: false joins text lines, and true reads every
                // byte and decompresses it as Snappy data into a UTF-8 string.
                if (!useCache) {
                    StringBuilder result = new StringBuilder();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    callback.onSuccess(result.toString());
                    reader.close();

                } else {
                    // 返回体为Snappy压缩数据
                    InputStream inputStream = connection.getInputStream();
                    // The whole body is held in memory first; data that is not valid Snappy input
                    // throws and is reported through the catch.
                    byte[] datas = SystemUtils.readStreamBytes(inputStream);
                    String strings = new String(Snappy.uncompress(datas, 0, datas.length), "UTF-8");
                    callback.onSuccess(strings);
                    inputStream.close();
                }

            } else {
                InputStream es = connection.getErrorStream();
                StringBuilder result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(es, "gbk"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                callback.onFailure(result.toString());
                reader.close();
            }
        } catch (Throwable e) {
            if (callback != null) {
                String errorMsg = "Throwable:" + e.getMessage();
                callback.onFailure(errorMsg);
                callback.getInstance();
            }
        }

        // Not reached by the early returns above, which only happen when no connection was opened.
        connection.disconnect();
    }

    /**
     * Subclasses implement onSuccess and onFailure. getInstance has an empty body and is called by
     * several paths only after a result has been delivered.
     */
    public static abstract class ResponseCallback {
        public abstract void onSuccess(String entity);

        public abstract void onFailure(String error);

        // 请求结束后调用，默认不做处理
        public void getInstance(){

        }
    }


}
