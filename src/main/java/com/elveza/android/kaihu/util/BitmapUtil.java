/*
 * Helpers that fetch an image over HTTP into a Bitmap and turn a Bitmap into JPEG bytes.
 * downloadBitmap reads the whole response into memory and then decodes it. bitmapToBytes
 * compresses at KaihuConstants.QUALITY_MAX. Both report problems by printing the stack trace
 * rather than throwing.
 */
package com.elveza.android.kaihu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtil {

    public static Bitmap downloadBitmap(String urlPath) {
        URL testURL = null;
        try {
            testURL = new URL(urlPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves testURL null, so the method returns null before opening any
        // connection.
        if (testURL == null) {
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream buff = null;
        // If the connection or the read fails, data keeps this fresh 1024-byte array instead of
        // response bytes, and that array is still passed to the decoder at the end.
        byte[] data = new byte[1024];
        try {
            HttpURLConnection conn = (HttpURLConnection) testURL.openConnection();
            conn.setRequestMethod("GET");
            // The timeout is 5000 ms and applies to connecting only.
            conn.setConnectTimeout(5 * 1000);
            is = conn.getInputStream();
            buff = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the response in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            while ((len = is.read(buffer)) != -1) {
                buff.write(buffer, 0, len);
            }
            is.close();
            buff.flush();
            data = buff.toByteArray();
            buff.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the top of compress's 0–100 scale. A null bitmap throws
            // NullPointerException here, and the catch turns that into a null return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, KaihuConstants.QUALITY_MAX, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
