/*
 * Checks how AttachmentActivity opens a download URL from its intent. With a file already at the
 * path DownloadTask computes, the screen shows that file in a WebView through a file URL, with the
 * orientation control visible and the loading view hidden. Without the URL extra the activity
 * finishes during setup.
 */
package com.elveza.android.lib.attachment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.lib.attachment.R;
import com.elveza.android.lib.attachment.util.DownloadTask;
import com.elveza.android.lib.attachment.util.MimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * Runs under a plain Application instead of the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentActivityTest {

    @Test
    public void aDownloadedTextFileOpensInTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://files.example.test/notice/2019/report.txt";
        // DownloadTask treats a file already at its download path as finished, so no network is
        // touched; the path is read from a task made the way the activity makes it.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Its callbacks do nothing; the task is built only to read the path it would download to.
        DownloadTask probe = new DownloadTask(host, url, MimeUtil.toFileName(url)) {
            @Override protected void onStart() { }
            @Override protected void onProgress(int progress) { }
            @Override protected void onDownloaded(String path) { }
            @Override protected void onFailed() { }
        };
        // filePath is private, so it is read by reflection; renaming that field breaks this test.
        java.lang.reflect.Field pathField = DownloadTask.class.getDeclaredField("filePath");
        pathField.setAccessible(true);
        File file = new File((String) pathField.get(probe));
        FileWriter writer = new FileWriter(file);
        writer.write("quarterly report");
        writer.close();

        Intent intent = new Intent(app, AttachmentActivity.class).putExtra("arg_download_url", url);
        // setup drives create, start and resume, so the activity has already acted on the existing
        // file.
        AttachmentActivity activity = Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get();

        assertTrue(!activity.isFinishing());
        View web = activity.findViewById(android.R.id.content);
        assertTrue(findWebView(web) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_orientation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.attachment_v_loading).getVisibility());
        // The path in the URL must match the file written above, which shows the existing file was
        // used.
        assertEquals("file://" + file.getPath(), findWebView(web).getUrl());
    }

    @Test
    public void withoutADownloadUrlTheScreenCloses() {
        // Only a MIME type is passed; the missing arg_download_url alone makes the screen close.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentActivity.class)
                .putExtra("arg_mime_type", "application/pdf");
        AttachmentActivity activity = Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
