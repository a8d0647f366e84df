package com.elveza.android.lib.attachment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.lib.attachment.R;
import com.elveza.android.lib.attachment.util.MimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentActivityTest {

    @Test
    public void aDownloadedTextFileOpensInTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://files.example.test/notice/2019/report.txt";
        // DownloadTask keeps downloads under <cache>/eastmoney_attachments and treats an existing
        // file as finished, so no network is touched.
        boolean mounted = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        File dir = new File(mounted && app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "eastmoney_attachments");
        dir.mkdirs();
        File file = new File(dir, MimeUtil.toFileName(url));
        FileWriter writer = new FileWriter(file);
        writer.write("quarterly report");
        writer.close();

        Intent intent = new Intent(app, AttachmentActivity.class).putExtra("arg_download_url", url);
        AttachmentActivity activity = Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get();

        assertTrue(!activity.isFinishing());
        View web = activity.findViewById(android.R.id.content);
        assertTrue(findWebView(web) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_orientation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.attachment_v_loading).getVisibility());
        assertEquals("file://" + file.getPath(), findWebView(web).getUrl());
    }

    @Test
    public void withoutADownloadUrlTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentActivity.class)
                .putExtra("arg_mime_type", "application/pdf");
        AttachmentActivity activity = Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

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
