/*
 * Posts one saved usage-log file to LogEventConfig.detailUrl. It returns true only when the server
 * answers 2xx, and it deletes the file first. Every other outcome returns false and leaves the
 * file in place for a later call.
 */
package com.elveza.android.logevent.upload;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.logevent.LogEvent;
import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one saved usage-log file to the log server (LogEventConfig.detailUrl) as the body of a
 * POST; the file is deleted once the server answers 2xx and kept otherwise, for the next try. A
 * relative file name is taken in the app's files directory.
 */
public class LogEventUploader {

    public static boolean upload(String filename) {
        // An empty name or an unset server URL gives false with nothing logged and no network use.
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(LogEventConfig.detailUrl)) {
            return false;
        }
        File file = new File(filename);
        if (!file.isAbsolute()) {
            Context context = AppContext.getContext();
            if (context == null) {
                return false;
            }
            file = new File(context.getFilesDir(), filename);
        }
        // A missing file or a directory gives false here, before any connection opens.
        if (!file.isFile()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(LogEventConfig.detailUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The Content-Length is fixed to the file's size, so the body is streamed instead of
            // buffered in memory. The bytes written must then match that size.
            connection.setFixedLengthStreamingMode(file.length());
            InputStream input = new FileInputStream(file);
            OutputStream output = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of file, which ends the loop. Each chunk of up to 8192
                // bytes is written as it is read.
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
            } finally {
                input.close();
                output.close();
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the class of the status: 204 gives 2 and counts as
            // success, while 301 gives 3 and the file is kept.
            if (code / 100 == 2) {
                file.delete();
                return true;
            }
            LogUtil.error(LogEvent.TAG, "upload " + filename + " answered " + code);
        } catch (Exception e) {
            LogUtil.error(LogEvent.TAG, "upload " + filename + " failed: " + e);
        } finally {
            // This runs on every path, so the connection is released whether the post worked, was
            // refused or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }
}
