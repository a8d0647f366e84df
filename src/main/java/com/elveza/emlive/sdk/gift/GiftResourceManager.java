/*
 * Gift resource downloads run in the background: download finds the gift in the stored catalog,
 * marks its number as in flight, and enqueues an OkHttp request whose callback unzips the body
 * into getGiftDir's folder and records the outcome through GiftDatabaseHelper.updateDownloadState.
 * The in-flight set is shared by isDownloading, download and finish, all of which lock the class
 * monitor. finish clears a gift's mark once its request has ended, so a later download call can
 * start again.
 */
package com.elveza.emlive.sdk.gift;

import com.elveza.android.util.AppContext;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.gift.db.GiftDatabaseHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The special gifts' frame files on the device: each gift's folder (its config.ini and frames),
 * filled by downloading the gift's resource zip (GiftItem.getResourceUrl) and unpacking it there.
 */
public final class GiftResourceManager {
    /**
     * Gift numbers whose request has been enqueued and has not ended yet; read and changed only
     * under the GiftResourceManager.class monitor.
     */
    private static final Set<Integer> downloading = new HashSet<Integer>();

    private GiftResourceManager() {
    }

    /** The folder of gift item's files: gift/<giftNo> under the app's files. */
    public static String getGiftDir(GiftItem item) {
        // For gift number 57 this gives <app files dir>/gift/57; the folder is not created here.
        return new File(new File(AppContext.getContext().getFilesDir(), "gift"), String.valueOf(item.getGiftNo())).getPath();
    }

    public static synchronized boolean isDownloading(int giftId) {
        return downloading.contains(giftId);
    }

    /** Downloads gift giftId's resource zip into its folder; a gift without a resource url is left as it is. */
    public static void download(final int giftId) {
        // The lookup goes through GiftManager.getGiftItem, which reads the whole catalog from
        // live.db, so a gift missing from the stored catalog is never downloaded.
        final GiftItem item = GiftManager.getGiftItem(giftId);
        if (item == null || item.getResourceUrl() == null || item.getResourceUrl().length() == 0) {
            return;
        }
        synchronized (GiftResourceManager.class) {
            // Testing and adding happen under one lock, so when two calls for the same gift
            // overlap, only one of them enqueues a request.
            if (!downloading.add(giftId)) {
                return;
            }
        }
        // enqueue returns at once; both callbacks run later on OkHttp's threads, not on the
        // caller's.
        HttpClientFactory.create().newCall(new Request.Builder().url(item.getResourceUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With no response at all, only the in-flight mark is cleared and the stored
                // download state is left as it was.
                finish(giftId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx response or a missing body writes no files and leaves the stored
                    // state unchanged.
                    if (response.isSuccessful() && response.body() != null) {
                        unzip(response.body().byteStream(), new File(getGiftDir(item)));
                        GiftDatabaseHelper.updateDownloadState(giftId, true);
                    }
                } catch (IOException e) {
                    // An I/O error while reading or unpacking marks the gift as not downloaded;
                    // files already written stay in the folder.
                    GiftDatabaseHelper.updateDownloadState(giftId, false);
                } finally {
                    // Runs on every path through the try, so the response is released and the gift
                    // can be downloaded again.
                    response.close();
                    finish(giftId);
                }
            }
        });
    }

    /**
     * Shares the class monitor with isDownloading and with the synchronized block in download.
     */
    private static synchronized void finish(int giftId) {
        downloading.remove(giftId);
    }

    private static void unzip(InputStream input, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File file = new File(dir, entry.getName());
            // An entry whose name resolves outside dir, such as one starting with "../", is
            // skipped and not written.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                continue;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Archives may list a file without listing its folder, so the parent folders are
            // created first.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                // read returns -1 at the end of the current entry, and that ends the copy; the
                // next getNextEntry moves to the following entry.
                for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        }
        // Closing the ZipInputStream also closes the response's byte stream that it wraps.
        zip.close();
    }
}
