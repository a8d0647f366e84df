/*
 * Tests AttachmentDownloader's start-up decisions on a mobile network set up before each test. A
 * Recorder subclass logs start, completion with the file name, and errors into a shared list.
 * Declining the confirmation dialog must report an error and keep the dialog enabled, while a file
 * already present in the cache is reported complete with no dialog.
 */
package com.elveza.android.lib.attachment.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.lib.attachment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentDownloaderTest {

    private Activity activity;
    /**
     * Filled by the Recorder callbacks; JUnit makes a new test instance for each test, so the list
     * starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * An inner class that reads the activity field at construction, so it must be built only after
     * setUp.
     */
    private class Recorder extends AttachmentDownloader {
        Recorder(String name) {
            super(activity, "http://files.example.test/notice/" + name, name);
        }

        @Override protected void onDownloadStart() { calls.add("start"); }
        @Override protected void onDownloadProgress(int percentage) { }
        @Override protected void onDownloadComplete(String path) { calls.add("complete:" + new File(path).getName()); }
        @Override protected void onDownloadError() { calls.add("error"); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network: a download asks first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onAMobileNetworkTheUserIsAskedAndDecliningReportsAnError() {
        new Recorder("a.pdf").startDownload();
        // The confirmation dialog is found as the most recent dialog Robolectric saw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Clicking tv_cancel declines the download.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(calls.contains("error"));
        // Declining leaves the question on for the next download.
        assertTrue(AttachmentPrefs.shouldShowDownloadDialog(activity));
    }

    @Test
    public void aFileAlreadyDownloadedIsReportedWithoutAsking() throws Exception {
        Recorder first = new Recorder("b.txt");
        // The same file is created under the internal cache and, when there is one, the external
        // cache, so the test does not depend on which of them the downloader checks.
        File cached = new File(activity.getCacheDir(), "eastmoney_attachments/b.txt");
        File external = activity.getExternalCacheDir() == null ? null
                : new File(activity.getExternalCacheDir(), "eastmoney_attachments/b.txt");
        for (File f : new File[]{cached, external}) {
            if (f != null) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
        }
        first.startDownload();
        // No dialog appears even though the network set in setUp is mobile.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.contains("complete:b.txt"));
        assertFalse(calls.contains("error"));
    }
}
