/*
 * Installs CrashHandler as the default uncaught-exception handler and hands it an exception
 * directly. It then checks three results: the report posted to the crash URL on StubServer, the
 * process kill recorded by ShadowProcess, and an empty log directory. setUp saves the global
 * handler and crash URL before changing them, and tearDown restores them, so later tests see the
 * previous handler and address.
 */
package com.elveza.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.helper.LogFilePaths;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Saved so tearDown can put back whatever default handler was set before init replaced it.
     */
    private Thread.UncaughtExceptionHandler savedHandler;
    private String savedCrashUrl;
    private String base;

    @Before
    public void setUp() throws Exception {
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        savedCrashUrl = LogEventConfig.crashUrl;
        base = StubServer.shared().baseUrl();
        // the crash address at the servers' stand-in, which keeps what is posted to it
        LogEventConfig.crashUrl = base + "/data/app_logcrash";
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        LogEventConfig.crashUrl = savedCrashUrl;
        // Logging is switched back on here, so any change made on the crash path does not carry
        // into later tests.
        LogFactory.enabled = true;
        // Clears the recorded kills so a later wasKilled check starts from nothing.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Reads the whole response body: the "\A" delimiter matches only at the start of the input, so
     * next() returns everything, and an empty body gives "".
     */
    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } finally {
            in.close();
        }
    }

    @Test
    public void anUncaughtCrashIsReportedToTheCrashAddressAndEndsTheProcess() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication(), false);
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        // Called directly rather than by throwing, so the test thread keeps running and can check
        // the results.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash-handler-test"));

        String report = get(base + "/data/app_logcrash");
        // The posted report is a JSON array whose first element is the string "crash".
        assertTrue(report, report.startsWith("[\"crash\""));
        assertTrue(report, report.contains("IllegalStateException: crash-handler-test"));
        // Under Robolectric the kill is only recorded, so the JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the crash file is sent once and not kept
        File[] left = new File(LogFilePaths.LOG_DIR).listFiles();
        // listFiles returns null when the directory does not exist, and that counts as zero files.
        assertEquals(0, left == null ? 0 : left.length);
    }
}
