/*
 * Writes a multipart/form-data request body by hand, with each text field first, then the file
 * part when there is one, then the closing delimiter, and reads the whole answer as UTF-8 text.
 * The request body is fully written and its stream closed before the response code is read. The
 * connection is released in every case once the answer has been read or refused.
 */
package com.elveza.android.network.response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a file with text fields as multipart/form-data (the file as the part "file", named
 * upload.jpg) and returns the answer's body; an HTTP error answers null.
 */
public class HttpUploader {

    /**
     * Each part starts with "--" plus this string, and the body ends with it plus "--". The same
     * string goes into the Content-Type header, so the two must stay equal.
     */
    private static final String BOUNDARY = "----UploadBoundary7d1f3a";

    public static String upload(String url, Map<String, String> params, byte[] data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A connect or read timeout reaches the caller as an IOException, like any other transport
        // failure.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field value follows a blank line and ends with CRLF before the next
                    // delimiter. The value is written as it is, with no escaping.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            if (data != null) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                out.write(data);
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter is written even when params and data are both null, which
            // gives a body holding only the terminator.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
        try {
            // Integer division accepts the whole 2xx range. For example, 201 / 100 = 2 is read,
            // while 302 / 100 = 3 returns null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs both when null is returned for a non-2xx code and after the body has been read.
            conn.disconnect();
        }
    }
}
