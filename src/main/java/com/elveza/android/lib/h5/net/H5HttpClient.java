/*
 * Sends one HTTP request described by an IH5Req and returns the response body as text, or
 * FAILED_RESPONSE when anything goes wrong. sendRequest asks openConnection2 for a connection that
 * already carries its headers and timeouts and, for POST, the written body. It then checks the
 * status, unwraps gzip if needed and joins the body lines. Both methods are static and share only
 * the two timeout fields, so callers need no setup or call order.
 */
package com.elveza.android.lib.h5.net;

import android.text.TextUtils;

import com.elveza.android.lib.h5.util.H5Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

public class H5HttpClient {


    /**
     * Returned in place of a body for a non-200 status, an I/O error, or when no connection could
     * be opened, so the return value alone does not tell these cases apart.
     */
    public static final String FAILED_RESPONSE = "0999";

    //默认连接超时时间
    private static int connectTimeout = 100000;//millsecond 100s
    //默认读取超时时间
    private static int readTimeout = 300000;//millsecond 300s

    /**
     * 发起请求，返回响应体，失败时返回 {@link #FAILED_RESPONSE}
     *
     * @return 响应体
     */
    public static String sendRequest(IH5Req reqMsg) {
        // A null connection means an empty URL or a failure while opening or writing, and control
        // falls through to the final FAILED_RESPONSE.
        HttpURLConnection conn = openConnection2(reqMsg);
        if (conn != null) {
            InputStream is = null;
            try {
                int resCode = conn.getResponseCode();
                // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 also
                // yield FAILED_RESPONSE.
                if (resCode == HttpURLConnection.HTTP_OK) {
                    String responseContentType = conn.getContentType();
                    String contentEncoding = conn.getContentEncoding();
                    H5Log.log("ContentEncoding:" + contentEncoding + " ContentType:" + responseContentType);
                    StringBuffer sb = new StringBuffer();
                    is = conn.getInputStream();
                    // The comparison is case-sensitive, so only the exact value "gzip" triggers
                    // decompression; any other encoding is read as-is.
                    if (contentEncoding != null && contentEncoding.equals("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(is, "utf-8"));
                    // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                    for (String line = br.readLine(); line != null; line = br
                            .readLine()) {
                        sb.append(new String(line.getBytes(), "utf-8"));
                    }
                    H5Log.log("resp:" + sb.toString());
                    return sb.toString();
                } else {
                    return FAILED_RESPONSE;
                }
            } catch (IOException e) {
                e.printStackTrace();
                H5Log.log("req error:" + e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                conn.disconnect();
            }
        }
        return FAILED_RESPONSE;
    }

    /**
     * Returns a connection that is ready to read, or null for an empty URL or when opening,
     * configuring or writing throws; an I/O failure disconnects before null is returned.
     */
    private static HttpURLConnection openConnection2(IH5Req reqMsg) {
        if (TextUtils.isEmpty(reqMsg.getUrl())) {
            return null;
        }
        H5Log.log("req url:" + reqMsg.getUrl());
        String url = reqMsg.getUrl();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("charset", "UTF-8");
            conn.setRequestProperty(
                    "user-agent", "android");
            // Caller headers are set after the defaults, so a caller header with the same name,
            // e.g. "accept", replaces the default value; each key and value is cast to String.
            Hashtable headers = reqMsg.getHeaders();
            if (headers != null) {
                Enumeration enumKey = headers.keys();
                while (enumKey.hasMoreElements()) {
                    String key = (String) enumKey.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                    H5Log.log("req setHeader   key:" + key + " value:" + value);
                }
            }
            //设置连接超时和读取超时时间
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            // Only POST writes a body; any other method, including null, leaves the connection at
            // its default GET with no output.
            if (reqMsg.getMethod() == IH5Req.ReqMethod.POST) {
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Getting the output stream opens the connection, so every header and timeout must
                // already be set at this point.
                os = conn.getOutputStream();
                os.write(reqMsg.getBody());
                os.flush();
                os.close();
            }
            return conn;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        } finally {
            // On success os was already closed after flush; this second close covers the case
            // where write or flush threw.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

}
