/*
 * Loads a stub-server page in WebH5Activity, fires the WebView's download listener with a PDF URL
 * and checks that AttachmentActivity is started with that URL and stays open.
 */
package com.elveza.android.lib.attachment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.module.h5.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A page in the app's web screen downloads a PDF: the shell's bridge opens it in AttachmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentFromPageTest {

    @Test
    public void aPdfDownloadOfAPageOpensTheAttachmentScreen() throws Exception {
        String page = StubServer.shared().baseUrl() + "/data/h5/bind.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", page);
        WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);

        String pdf = StubServer.shared().baseUrl() + "/data/notice/report.pdf";
        // Calls the listener the activity registered on the WebView directly, as a page download
        // would, with a user agent, content disposition, MIME type and a length of 1024 bytes.
        shadowOf(webView).getDownloadListener().onDownloadStart(pdf, "test", "attachment", "application/pdf", 1024L);
        // Runs work posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AttachmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pdf, started.getStringExtra("arg_download_url"));

        // The started intent carries arg_download_url, so the attachment screen does not finish at
        // setup.
        AttachmentActivity attachment = Robolectric.buildActivity(AttachmentActivity.class, started).setup().get();
        assertFalse(attachment.isFinishing());
    }
}
