/*
 * Stand-in for the security SDK's report request (its class is not in the app): posts
 * the report to the report server set in SdkInfo.reportUrl and answers the server's reply. No
 * report server is set here, so the request fails and the upload counts as not done.
 */
package com.elveza.android.securityteam.net;

import com.elveza.android.securityteam.data.SdkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class ReportRequest implements Callable<String> {

    private final String report;

    public ReportRequest(String report) {
        this.report = report;
    }

    @Override
    public String call() throws IOException {
        String url = SdkInfo.reportUrl;
        if (url == null || url.length() == 0) {
            throw new IOException("no report server set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(report.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
