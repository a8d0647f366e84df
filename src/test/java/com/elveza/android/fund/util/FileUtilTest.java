/*
 * Writes, reads and copies small text files in the app's files dir through FileUtil, under
 * Robolectric's sandboxed application. Each test works on files it writes itself.
 */
package com.elveza.android.fund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The fund lists kept in the app's files: a missing list reads as none, a written one reads back,
 * a copy needs a readable source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Test
    public void aListIsReadBackAsWritten() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any write the file is missing, and readFile returns null rather than the empty
        // string. Writing null content succeeds and reads back as the empty string.
        assertNull(FileUtil.readFile(app, "fundxjb.txt"));
        assertTrue(FileUtil.writeFile(app, "fundxjb.txt", "000601;000602;"));
        assertEquals("000601;000602;", FileUtil.readFile(app, "fundxjb.txt"));
        assertTrue(FileUtil.writeFile(app, "fundxjb.txt", null));
        assertEquals("", FileUtil.readFile(app, "fundxjb.txt"));
    }

    @Test
    public void aCopyNeedsAReadableSource() {
        Application app = RuntimeEnvironment.getApplication();
        FileUtil.writeFile(app, "a.txt", "abc");
        File target = new File(app.getFilesDir(), "b.txt");
        // copyFile returns true, and readFile, which looks in the same files dir, then reads the
        // source text back from the target. A missing source returns false.
        assertTrue(FileUtil.copyFile(new File(app.getFilesDir(), "a.txt"), target));
        assertEquals("abc", FileUtil.readFile(app, "b.txt"));
        assertFalse(FileUtil.copyFile(new File(app.getFilesDir(), "missing.txt"), target));
    }
}
