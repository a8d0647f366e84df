/*
 * Uploads a log file to a URL by HTTP POST. sendFile chooses per-file options from the file's path
 * prefix, then calls postFile one or more times until it succeeds or the retry count runs out.
 * postFile opens an HTTP or HTTPS connection, streams the file body (gzip-compressed when asked),
 * and reports success only for a 200 response, after reading and logging the body. Both methods
 * may delete the file when LogEventSettings does not ask to keep log files: postFile only after a
 * success, and sendFile after its loop whatever the outcome.
 */
package com.elveza.android.logevent.helper;

import com.elveza.android.logevent.LogEvent;
import com.elveza.android.util.LogUtils.LogUtil;
import com.elveza.android.logevent.LogEventSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class UploadHelper {

    /**
     * 发送File
     *
     * @param strUrl   发送到给
     * @param sendFile 要发送的文件路径
     */
    public static void sendFile(String strUrl, String sendFile) {
        // A count of zero still gives exactly one attempt, because the loop below is a do-while;
        // only first-visit files get a count of 5.
        int reTryTimes = 0;
        // By default files are posted gzip-compressed and the connection is disconnected
        // afterward; the three prefixes below turn both off.
        boolean disconnform = true;
        boolean iszip = true;
        if (sendFile.startsWith(LogFilePaths.FIRST_VISIT_FILE)) {
            reTryTimes = 5;
            iszip = false;
            disconnform = false;
            LogUtil.info(LogEvent.TAG, "first visit");
        } else if (sendFile.startsWith(LogFilePaths.CRASH_FILE)) {
            iszip = false;
            disconnform = false;
            LogUtil.info(LogEvent.TAG, "crash");
        } else if (sendFile.startsWith(LogFilePaths.PAGE_SESSION_FILE)) {
            iszip = false;
            disconnform = false;
            LogUtil.info(LogEvent.TAG, "page session");
        }

        File file = new File(sendFile);

        if (file.exists()) {
            // Example with reTryTimes 5: four failures and then a success go 5, 4, 3, 2, 1, then 0
            // and stop; five failures go down to 0, so there are at most five attempts.
            do {
                if (postFile(strUrl, file, iszip, disconnform) == true) {
                    reTryTimes = 0;
                } else {
                    reTryTimes--;
                }
                LogUtil.info(LogEvent.TAG, "reTryTimes:" + reTryTimes);
            } while (reTryTimes > 0);
            // delete log file unless log files are to be kept
            if (!LogEventSettings.isKeepLogFile()) {
                // This runs after the loop whether or not any attempt succeeded.
                file.delete();
            }
            LogUtil.info(LogEvent.TAG, "send complete");
        } else {
            LogUtil.info(LogEvent.TAG, "file.exists() = false");
        }
    }

    /**
     * Returns true only when the server answers HTTP 200; any other code, or a malformed URL,
     * protocol or I/O exception, is logged and gives false instead of being thrown.
     */
    public static boolean postFile(String url, File file, boolean isGzip, boolean disconnect) {
        HttpURLConnection httpUrlConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        boolean success = false;
        try {

            LogUtil.info(LogEvent.TAG, "url:" + url);
            URL urlObj = new URL(url);

            if (url.startsWith("https")) {
                // For https URLs, the connection's own SSL socket factory is wrapped in
                // TlsSocketFactoryWrapper before any request is made, so the connection gets its
                // sockets from that wrapper.
                httpUrlConnection = (HttpsURLConnection) urlObj
                        .openConnection();
                ((HttpsURLConnection) httpUrlConnection)
                        .setSSLSocketFactory(new TlsSocketFactoryWrapper(
                                ((HttpsURLConnection) httpUrlConnection)
                                        .getSSLSocketFactory()));
            } else {
                httpUrlConnection = (HttpURLConnection) urlObj.openConnection();
            }
            httpUrlConnection.setRequestMethod("POST");
            // Connect and read each time out after 20 seconds (20 * 1000 ms), which shows up as an
            // IOException caught below.
            httpUrlConnection.setConnectTimeout(20 * 1000);
            httpUrlConnection.setReadTimeout(20 * 1000);
            httpUrlConnection.setDoOutput(true);
            if (isGzip) {
                httpUrlConnection.setRequestProperty("Content-Encoding", "gzip");
                httpUrlConnection.setRequestProperty("Accept-Encoding",
                        "gzip,deflate,sdch");
            }
            // Keep-alive is requested only for the file types whose connections are not
            // disconnected in the finally block.
            if (!disconnect) {
                httpUrlConnection.setRequestProperty("Connection", "keep-alive");
            }
            httpUrlConnection.setRequestProperty("Accept",
                    "text/plain "
                            + ",application/x-javascript "
                            + ",text/css "
                            + " "
                            + ",application/xml");
            if (isGzip) {
                // With gzip, every byte written goes through the compressor, matching the
                // Content-Encoding header set above.
                outputStream = new GZIPOutputStream(
                        httpUrlConnection.getOutputStream());
            } else {
                outputStream = httpUrlConnection
                        .getOutputStream();
            }
            fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[1024 * 4];
            int len = 0;
            // The file is copied in 4 KB chunks, and read returns -1 at end of file, which ends
            // the loop; the same buffer is reused later for the response.
            while ((len = fileInputStream.read(bytes)) > 0) {
                LogUtil.info(LogEvent.TAG, "ContentProducer outputStream    len:" + len);
                outputStream.write(bytes, 0, len);
            }
            if (outputStream != null) {
                outputStream.flush();
                // Closing the stream before asking for the response code finishes the request
                // body; for GZIPOutputStream, close also writes the gzip trailer.
                outputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String enc = httpUrlConnection.getContentEncoding();
                String ctp = httpUrlConnection.getContentType();
                LogUtil.info(LogEvent.TAG, "ContentEncoding:" + enc + " ContentType:"
                        + ctp);
                StringBuilder buffer = new StringBuilder();
                inputStream = httpUrlConnection.getInputStream();
                // Only a response labelled exactly gzip is decompressed; any other encoding is
                // read as raw bytes.
                if (enc != null && enc.equals("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                int charLength = 0;
                while ((charLength = inputStream.read(bytes)) > 0) {
                    String readStr = new String(bytes, 0, charLength, "UTF-8");
                    buffer.append(readStr);
                }
                LogUtil.info(LogEvent.TAG, "httpResponse:" + buffer.toString());
                success = true;
                // Returning here still runs the finally block, which closes the streams and may
                // delete the file.
                return true;
            } else {
                LogUtil.info(LogEvent.TAG, "httpResponse errorcode:"
                        + httpUrlConnection.getResponseCode());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.info(LogEvent.TAG, "httpResponse IOException:" + e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Connections for first-visit, crash and page-session files are left open for reuse,
            // because disconnect is false for them.
            if (httpUrlConnection != null && disconnect) {
                httpUrlConnection.disconnect();
            }
            // delete log file unless log files are to be kept
            if (success && !LogEventSettings.isKeepLogFile()) {
                // The file is deleted once the post has succeeded, unless the settings
                // say to keep log files.
                file.delete();
            }
        }
        // Reached for responses other than 200 and after any caught exception.
        return false;
    }
}
