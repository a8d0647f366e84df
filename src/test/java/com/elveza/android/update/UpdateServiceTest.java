/*
 * Robolectric tests of the update download and install path. The first test starts UpdateService
 * with the update JSON and flags as extras and reads from DownloadHelper what the service stored:
 * the enqueued download id and the progress flag. It then looks the request up in Robolectric's
 * shadow DownloadManager. The second test writes a small file and calls ApkInstaller.installApk
 * with a wrong and a right md5, checking the boolean result and the install intent started.
 */
package com.elveza.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A checked update whose package is not there yet is handed to the system download manager, and
 * its download id is kept for the next start; a package is only installed when its md5 matches.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Before
    public void setUp() {
        // Each test needs AppContext set before the service or DownloadHelper touches stored
        // values.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void missingPackageIsEnqueuedAndItsIdKept() {
        Context app = RuntimeEnvironment.getApplication();
        // Extras: the update info as a JSON string, whether progress is shown, and whether to
        // download only on Wi-Fi. In a fresh Robolectric sandbox no package for this URL exists
        // yet, so the service takes the download path.
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("updateInfoData", "{\"upGradeUrl\":\"http://update.test/app-7.2.apk\",\"versionCode\":7002000,\"md5\":\"00\"}")
                .putExtra("isShowProgress", true)
                .putExtra("isWifiUpdateOnly", false);

        // create() then startCommand(0, 1) runs onCreate and onStartCommand synchronously, with
        // flags 0 and start id 1, so the enqueue has happened when get() returns.
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();

        // -1 is the default when nothing was stored, so any other value proves the service saved
        // the download id.
        long id = DownloadHelper.getLong("updateDownloadId", -1L);
        assertTrue(id != -1L);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadows.shadowOf(dm);
        // The shadow DownloadManager keeps each enqueued request by its id, so the stored id must
        // lead to a request for exactly the upGradeUrl.
        assertEquals("http://update.test/app-7.2.apk",
                Shadows.shadowOf(shadow.getRequest(id)).getUri().toString());
        // The isShowProgress extra of true is what the service stored under this key.
        assertTrue(DownloadHelper.getBoolean("updateDownLoadProgressShow", false));
        assertFalse(service == null);
    }

    @Test
    public void onlyAMatchingPackageIsInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "app-7.2.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // Writes a small known file in the cache directory, so its md5 can be computed below.
        out.write("package bytes".getBytes("UTF-8"));
        out.close();

        // A 32-hex-digit md5 that is not the file's own is rejected with false.
        assertFalse(ApkInstaller.installApk(app, apk, "0123456789abcdef0123456789abcdef"));
        // The file's own md5 from Md5Util, upper-cased, is accepted.
        assertTrue(ApkInstaller.installApk(app, apk, Md5Util.getFileMd5(apk).toUpperCase()));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The accepted install is an ACTION_VIEW intent typed with the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", started.getType());
    }
}
