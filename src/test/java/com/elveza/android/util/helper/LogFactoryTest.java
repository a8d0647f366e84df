/*
 * Configures log files with a count of 2 and a size of 1024 bytes. It then writes 20 error lines
 * of 300 characters through Logger2, far more than two files hold. The log directory must end up
 * with exactly two files, each close to the size limit.
 */
package com.elveza.android.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogFactoryTest {

    @Test
    public void errorsGoToRollingFilesKeptToTheConfiguredCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogFileConfig.init(2, 1024L);
        LogFactory.init(app);
        File dir = new File(LogFactory.LOG_DIR);
        assertTrue(dir.isDirectory());

        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            line.append('x');
        }
        for (int i = 0; i < 20; i++) {
            Logger2.error("T", line);
            Thread.sleep(2); // file names carry the time
        }
        // debug lines are not written to the files
        LogFactory.getLogger("T").debug("not in a file");

        File[] files = dir.listFiles();
        assertEquals(2, files.length);
        for (File f : files) {
            // Allows up to 400 bytes over the limit, room for one 300-character line with its
            // prefix.
            assertTrue(f.length() <= 1024L + 400);
        }
    }
}
