/*
 * The listener hears onPreExecute before the read starts. It hears onUploadFinish after the read
 * only while the fragment is still added. doInBackground returns the JSON string, or null on any
 * exception, and that null becomes success false.
 */
package com.elveza.emlive.view.fragment;

import android.os.AsyncTask;
import android.util.Base64;

import com.elveza.android.util.common.ImagePicker;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the image a page picked (the path given to execute), keeps it as Base64 under the page's
 * callback name (ImagePicker) and tells the listener; a missing or unreadable file fails.
 */
public class UploadImageTask extends AsyncTask<String, Void, String> {

    private final H5Fragment fragment;
    private final String callbackName;
    private final UploadImageListener listener;

    public UploadImageTask(H5Fragment fragment, String callbackName, UploadImageListener listener) {
        this.fragment = fragment;
        this.callbackName = callbackName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected String doInBackground(String... paths) {
        File file = new File(paths[0]);
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            ImagePicker.putImageData(callbackName, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            JSONObject result = new JSONObject();
            result.put("name", file.getName());
            // This is the raw byte count before Base64 encoding; for example, a 3000-byte file
            // reports 3000 while its stored text is 4000 characters.
            result.put("size", out.size());
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback is skipped once the fragment has left its activity.
        if (fragment.isAdded()) {
            listener.onUploadFinish(result != null, result);
        }
    }
}
