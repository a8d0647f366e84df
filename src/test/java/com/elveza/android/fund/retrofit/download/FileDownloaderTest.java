/*
 * Downloads from the shared StubServer through FileDownloader's singleton and watches a Result
 * callback. await spins the main looper until a terminal callback sets success or ten seconds
 * pass, and the assertions then read the file back from the cache directory. The plain Application
 * in @Config keeps the app's own application class from starting.
 */
package com.elveza.android.fund.retrofit.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The debug screen's download: a file the servers' stand-in has lands at the path with its
 * progress reported; a file it lacks ends in a failure and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {

    /**
     * Records every progress value in order. success stays null until onSuccess or onFailure runs,
     * which is how await tells a finished download from one still going.
     */
    private static class Result extends ProgressCallback {
        final List<Integer> progress = new ArrayList<Integer>();
        Boolean success;
        Exception error;

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }

        @Override
        public void onFailure(Request request, Exception exception) {
            success = false;
            error = exception;
        }

        @Override
        public void onSuccess(Response response) {
            success = true;
        }
    }

    /**
     * Polls every 20 ms and idles the main looper each round, so callbacks posted to it get to
     * run. The idle after the loop runs any tasks still queued when the result arrived or the time
     * ran out.
     */
    private static void await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        int n = in.read(data);
        in.close();
        // Reads the file's length in one call; Math.max turns the -1 that read returns for an
        // empty file into an empty string.
        return new String(data, 0, Math.max(n, 0), "UTF-8");
    }

    @Test
    public void aFileOfTheServerLandsAtThePath() throws Exception {
        StubServer server = StubServer.shared();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/notice.txt");
        Result result = new Result();

        FileDownloader.getInstance().download(server.baseUrl() + "/data/notice.txt?q=system", target.getPath(), result);
        await(result);

        assertEquals(Boolean.TRUE, result.success);
        assertTrue(target.exists());
        // The exact file content is expected, trailing newline included.
        assertEquals("{\"id\":2,\"title\":\"maintenance tonight\",\"type\":\"system\"}\n", read(target));
        assertFalse(result.progress.isEmpty());
        // The last progress report must be 100, whatever values came before it.
        assertEquals(Integer.valueOf(100), result.progress.get(result.progress.size() - 1));
    }

    @Test
    public void aFileTheServerLacksFails() throws Exception {
        StubServer server = StubServer.shared();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/missing.apk");
        Result result = new Result();

        FileDownloader.getInstance().download(server.baseUrl() + "/data/missing.apk", target.getPath(), result);
        await(result);

        assertEquals(Boolean.FALSE, result.success);
        assertNotNull(result.error);
        // A failed download must leave no file behind at the target path.
        assertFalse(target.exists());
    }
}
