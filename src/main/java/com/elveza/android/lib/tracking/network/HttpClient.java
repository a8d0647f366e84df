/*
 * Sends HTTP POST and GET requests on the shared ExecutorHolder pool and reports each outcome
 * through an HttpCallback, so callback methods run on a pool thread, not the caller's. post hands
 * raw bytes to doPost, which passes the response body to onSuccess on status 200 and the error
 * body to onFailure otherwise. get hands a URL and parameters to doGet, which builds the query
 * string and sends a conditional request using a Last-Modified value kept in RecorderStore per
 * URL. doGet can also Snappy-decompress the body. One lazily created instance is shared.
 */
package com.elveza.android.lib.tracking.network;

import android.util.Log;

import com.elveza.android.lib.tracking.hook.ExecutorHolder;
import com.elveza.android.lib.tracking.utils.RecorderStore;
import com.elveza.android.lib.tracking.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.iq80.snappy.Snappy;

public class HttpClient {

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists. The
     * second check inside the lock stops two threads that both saw null from each creating a
     * client. The volatile field makes the finished object visible to other threads.
     */
    public static HttpClient getInstance() {
        if (instance == null)
            synchronized (HttpClient.class) {
                if (instance == null)
                    instance = new HttpClient();
            }
        return instance;
    }

    /**
     * Receives one request's outcome. onComplete is optional and, in doPost, follows every
     * onSuccess or onFailure.
     */
    public static abstract class HttpCallback {
        public abstract void onSuccess(String result);
        public abstract void onFailure(String error);
        public void onComplete() {
        }
    }

    private static volatile HttpClient instance = null;

    /**
     * Returns at once. The request runs later on the pool, so the callback has not run yet when
     * this returns.
     */
    public void post(final String url, final byte[] data, final HttpCallback callback) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doPost(url, data, callback);
            }
        });
    }

    public void get(final String url, final Map<String, String> params, final HttpCallback callback, final boolean compressed) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                doGet(url, params, callback, compressed);
            }
        });
    }


    /**
     * data must be non-null, since its length is read for the Content-Length header before
     * anything is sent.
     */
    private void doPost(String url, byte[] data, HttpCallback callback) {

        try {
            URL dataUrl = new URL(url);

            HttpURLConnection conn;

            if (url.startsWith("https")) {
                conn = (HttpsURLConnection) dataUrl.openConnection();
            } else {
                conn = (HttpURLConnection) dataUrl.openConnection();
            }

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty("Content-Length", "" + data.length);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Charset", "utf-8");
            // Connect and read each time out after 15 seconds. A timeout arrives as an IOException
            // and reaches onFailure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");

            conn.connect();

            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.close();

            if (conn.getResponseCode() == 200) {//成功获得数据
                // readLine drops line breaks, so a multi-line body reaches onSuccess joined into
                // one line.
                StringBuilder sb = new StringBuilder();
                String line = "";
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                    conn.disconnect();
                }

                if (callback != null) {
                    callback.onSuccess(sb.toString());
                    callback.onComplete();
                }

            } else {//获取数据出错

                // getErrorStream can return null, so an empty stream is substituted and onFailure
                // then receives an empty string.
                InputStream errorStream = conn.getErrorStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0])));
                StringBuilder sb = new StringBuilder();
                String line = "";
                try {
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                    conn.disconnect();
                }

                if (callback != null) {
                    callback.onFailure(sb.toString());
                    callback.onComplete();
                }
            }

            conn.disconnect();

        } catch (ProtocolException pex) {

            // ProtocolException is a subclass of IOException, so it must be caught first to reach
            // this branch. Both branches report the message prefixed with "Exception:".
            if (callback != null) {
                callback.onFailure("Exception:" + pex.getMessage());
                callback.onComplete();
            }

            pex.printStackTrace();

        } catch (IOException ex) {

            ex.printStackTrace();

            if (callback != null) {
                callback.onFailure("Exception:" + ex.getMessage());
                callback.onComplete();
            }
        }
    }

    private void doGet(String url, Map<String, String> params, HttpCallback callback, boolean compressed) {
        if (!url.contains("?")) {
            url += "?";
        }
        if (params != null && params.size() != 0) {
            String value;
            for (String key : params.keySet()) {
                value = params.get(key);
                url += key + "=" + value + "&";
            }
            url = url.substring(0, url.length() - 1);
        }

        URL remoteUrl = null;
        try {
            remoteUrl = new URL(url);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            // In doGet, onComplete is called only for this failure and the connection-opening
            // failure below. The later success and failure paths call onSuccess or onFailure
            // alone.
            if (callback != null) {
                callback.onFailure("Exception:" + ex.getMessage());
                callback.onComplete();
            }
        }
        if (remoteUrl != null) {

            HttpURLConnection conn = null;
            try {
                if (url.startsWith("https")) {
                    conn = (HttpsURLConnection) remoteUrl.openConnection();
                } else {
                    conn = (HttpURLConnection) remoteUrl.openConnection();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                if (callback != null) {
                    callback.onFailure("Exception:" + ex.getMessage());
                    callback.onComplete();
                }
            }

            if (conn != null) {
                // The stored value is keyed by the full URL including its query, so different
                // parameters keep separate Last-Modified values.
                conn.setRequestProperty("If-Modified-Since", RecorderStore.getString(url + "Last-Modified", null));
                conn.setConnectTimeout(15000);

                try {
                    // A connect failure is only logged. The header and status reads below sit
                    // inside the try whose catches report errors to the callback.
                    conn.connect();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                try {
                    // The new Last-Modified is stored before the status check, so it is saved even
                    // for responses other than 200.
                    String lastModified = conn.getHeaderField("Last-Modified");
                    if (!SystemUtils.isBlank(lastModified)) {
                        RecorderStore.putString(url + "Last-Modified", lastModified);
                    }

                    // Any status other than 200 counts as failure, including 304 Not Modified from
                    // the conditional request.
                    if (conn.getResponseCode() != 200) {
                        //异常处理
                        InputStream errorStream = conn.getErrorStream();
                        StringBuilder builder = new StringBuilder();
                        // The error body is decoded as GBK, while the uncompressed success body
                        // uses the platform default charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, "gbk"));
                        String tmp;
                        while ((tmp = reader.readLine()) != null) {
                            builder.append(tmp);
                        }
                        callback.onFailure(builder.toString());
                        reader.close();

                    } else {

                        if (!compressed) {
                            StringBuilder builder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String tmp;
                            while ((tmp = reader.readLine()) != null) {
                                builder.append(tmp);
                            }
                            callback.onSuccess(builder.toString());
                            reader.close();
                        } else {
                            // The whole body is read into memory, Snappy-decompressed and decoded
                            // as UTF-8 before it reaches onSuccess.
                            InputStream inputStream = conn.getInputStream();
                            byte[] bytes = SystemUtils.readStreamBytes(inputStream);// read input bytes
                            String s = new String(Snappy.uncompress(bytes, 0, bytes.length), "UTF-8");//uncompress bytes and convert to string
                            callback.onSuccess(s);
                            inputStream.close();
                        }
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure("Exception:" + ex.getMessage());
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                    Log.e("SingletonNet", "Exception:" + ex.getMessage());
                    if (callback != null) {
                        callback.onFailure("Exception:" + ex.getMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure("Exception:" + ex.getMessage());
                    }
                }

                conn.disconnect();
            }
        }
    }

}
