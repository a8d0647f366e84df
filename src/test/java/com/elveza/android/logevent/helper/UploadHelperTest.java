/*
 * Sends files to the shared stub server and reads back, with a GET on the same path, what the
 * server stored. A file under the first-visit prefix goes as plain text and gains a trailing
 * newline, while another log goes compressed. sendFile removes the file whether or not the post
 * succeeds, while a failed postFile leaves it in place.
 */
package com.elveza.android.logevent.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    /**
     * Creates any missing parent directories first, so the path can point into a directory that
     * does not exist yet.
     */
    private static File write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so one next() returns the whole
            // body. An empty body gives an empty string.
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } finally {
            in.close();
        }
    }

    @Test
    public void aFirstVisitFileGoesPlainAndOtherLogsGoCompressed() throws Exception {
        String base = StubServer.shared().baseUrl();
        File firstVisit = write(LogFilePaths.FIRST_VISIT_FILE + "_upload.log", "first-visit-entry");
        File detail = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "detail.log").getPath(), "detail-entry");

        UploadHelper.sendFile(base + "/data/upload_firstvisit", firstVisit.getPath());
        UploadHelper.sendFile(base + "/data/upload_detail", detail.getPath());

        assertEquals("first-visit-entry\n", get(base + "/data/upload_firstvisit"));
        String compressed = get(base + "/data/upload_detail");
        assertFalse(compressed.isEmpty());
        // Compressed bytes do not hold the plain text, which lets the test see that compression
        // happened without decoding anything.
        assertFalse(compressed.contains("detail-entry"));
        // sent files are not kept
        assertFalse(firstVisit.exists());
        assertFalse(detail.exists());
    }

    @Test
    public void aRefusedPostFailsAndTheFileIsDroppedAllTheSame() throws Exception {
        File file = write(LogFilePaths.CRASH_FILE + "_refused.log", "crash-entry");

        // The unknown path makes the stub refuse the post, so postFile returns false.
        boolean sent = UploadHelper.postFile(StubServer.shared().baseUrl() + "/no-such-service", file, false, false);

        assertFalse(sent);
        // kept for a retry; sendFile drops it after its last try
        assertTrue(file.exists());
        UploadHelper.sendFile(StubServer.shared().baseUrl() + "/no-such-service", file.getPath());
        assertTrue(!file.exists());
    }
}
