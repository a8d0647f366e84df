/*
 * Installs a recording default handler, starts CrashHandler twice over it, and then passes it one
 * exception directly. The handler must write exactly one log file under the app's files/crash
 * folder, holding the exception's class and message. It must also hand the same throwable on to
 * the handler it replaced. The default handler is process-wide, so the one saved when the test
 * object is created is put back after each test.
 */
package com.elveza.android.global.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * This is captured when JUnit creates the test instance, before the test swaps in its
     * recorder.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void aCrashIsWrittenToFilesAndPassedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.set(e);
            }
        });
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(context);
        handler.start();
        // If the second start recorded CrashHandler itself as the previous handler, the crash
        // would not reach passedOn, and the assertSame below would fail.
        handler.start();   // a second start keeps the first previous handler
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        IllegalStateException crash = new IllegalStateException("boom");
        // The handler is called directly on the current thread, so no thread actually dies.
        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn.get());
        File[] logs = new File(context.getFilesDir(), "crash").listFiles();
        // Exactly one file is expected, so the crash folder must hold nothing but this crash's
        // log.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: boom"));
    }
}
