/*
 * Static file helpers that copy streams, empty or create a directory, read a whole file into
 * memory, write a byte array to a file once, and pick the app's files directory. clearDirectory
 * uses ensureEmptyDir both to test for emptiness and to create a missing directory, and
 * writeBytesIfAbsent hands the write to writeBytesToFile. Most failures are printed and turned
 * into return values: a partial count, null or false. Only writeBytesToFile lets its IOException
 * through.
 */
package com.elveza.linkface.recog.env.files;

import com.elveza.android.util.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final int BUFFER_SIZE = 8192;
    /**
     * Upper bound on deletion passes in clearDirectory.
     */
    private static final int MOST_TRY_DIR = 3;

    /**
     * Returns the number of bytes copied. If a read or write fails, it returns the count reached
     * so far and still closes both streams. Closing the buffered wrappers also closes the caller's
     * streams, so neither can be reused afterwards.
     */
    public static int copyStream(InputStream input, OutputStream output) {
        final byte[] buffer = new byte[BUFFER_SIZE];

        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);

        int count = 0;
        int n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Separate try blocks let input be closed even when closing output fails.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Each pass deletes the directory's top-level entries, then ensureEmptyDir checks again.
     * File.delete cannot remove a non-empty subdirectory, so such an entry survives, and the
     * counter stops the loop after three passes (3, 2 and 1 pass the check; 0 breaks).
     */
    public static void clearDirectory(File directory) {
        int tryConut = MOST_TRY_DIR;
        while (!ensureEmptyDir(directory)) {
            if (tryConut-- <= 0) {
                break;
            }

            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true when the path is missing or is not a directory, after a mkdirs call whose
     * result is ignored. It also returns true when listFiles gives null or an empty array. It
     * returns false only for an existing directory that has entries.
     */
    public static boolean ensureEmptyDir(File dirFile) {
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();

        } else {
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the file's full contents, or null when opening or reading fails, including when the
     * file does not exist. The finally block closes both streams even after the return inside try.
     */
    public static byte[] readFileBytes(String filePath) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(filePath);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size = -1;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An existing file counts as success without its contents being compared. The method returns
     * false only when the write throws, for example when the directory could not be created.
     */
    public static boolean writeBytesIfAbsent(String dirString, String fileName, byte[] data) {
        File dir = new File(dirString);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirString.concat(File.separator).concat(fileName));

        if (file.exists()) {
            return true;
        }
        boolean result = true;
        try {
            // write the bytes in file
            writeBytesToFile(data, file);

        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates or truncates the file and copies the bytes in 1024-byte chunks. An IOException
     * propagates after both streams are closed.
     */
    public static void writeBytesToFile(byte[] bytes, File file) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int size = -1;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
        } finally {
            if (null != in) {
                in.close();
            }
            if (null != out) {
                out.close();
            }
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and in that case the
     * internal files directory is used.
     */
    public static String getAppFilesDirPath() {
        File externalFilesDir = AppContext.getContext().getApplicationContext().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            return externalFilesDir.getAbsolutePath();
        } else {
            return AppContext.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

}
