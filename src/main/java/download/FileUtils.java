/*
 * File helpers for segmented downloads. They map an extension to a MIME type, join part files
 * named destFile_0, destFile_1 and so on into one file, delete those parts, and copy an input
 * stream into a file. mergeSegments turns part 0 into the destination by renaming it, then appends
 * the other parts in order and deletes each one once it has been copied.
 */
package download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

public final class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    public static String getMimeType(String ext) {
        // This is returned for null or for any extension that does not match. Matching uses
        // endsWith, so both "pdf" and "report.pdf" give application/pdf.
        String type = "application/octet-stream";
        if (ext != null) {
            if (ext.endsWith("pdf")) {
                type = "application/pdf";
            } else if (ext.endsWith("jpeg")) {
                type = "image/jpeg";
            } else if (ext.endsWith("avi")) {
                type = "video/avi";
            }
        }
        return type;
    }

    public static void mergeSegments(String destFile, int segments) throws Exception {
        File file = new File(destFile);
        File segmentFile0 = new File(destFile + '_' + 0);
        // Renaming avoids copying the first part. If the rename fails, nothing is appended and an
        // IOException is thrown.
        if (!segmentFile0.renameTo(file)) {
            throw new IOException("Rename segment to file failed!");
        }
        // Opened in append mode, so later parts go after part 0's bytes. Example: with segments 3,
        // destFile_0 is renamed, then destFile_1 and destFile_2 are appended.
        FileOutputStream os = new FileOutputStream(destFile, true);
        try {
            for (int i = 1; i < segments; i++) {
                File segmentFile = new File(destFile + '_' + i);
                InputStream is = new FileInputStream(segmentFile);
                try {
                    byte[] buff = new byte[8 * 1024];
                    int read;
                    while ((read = is.read(buff)) != -1) {
                        os.write(buff, 0, read);
                    }
                    os.flush();
                } finally {
                    is.close();
                }
                // A part is deleted only after its bytes were copied and its stream was closed.
                // The result of delete is ignored.
                segmentFile.delete();
            }
        } finally {
            os.close();
        }
    }

    public static void deleteSegments(String destFile, int segments) {
        // Deletes destFile_0 through destFile_{segments-1} and ignores any failure.
        for (int i = 0; i < segments; i++) {
            File segmentFile = new File(destFile + '_' + i);
            segmentFile.delete();
        }
    }

    public static void saveStream(InputStream is, String fileName) throws Exception {
        saveStream(is, new File(fileName));
    }

    public static void saveStream(InputStream is, File destFile) throws Exception {
        File parent = destFile.getParentFile();
        // The parent directory is created when it is missing. If it can neither be found nor
        // created, an InvalidParameterException is thrown.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new InvalidParameterException("Can not make dir: " + parent.getAbsolutePath());
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(destFile);
            byte[] buff = new byte[BUFFER_SIZE];
            int read;
            while ((read = is.read(buff)) != -1) {
                os.write(buff, 0, read);
            }
            os.flush();
        } finally {
            // Both streams are closed here, including the input stream passed in by the caller.
            // Errors while closing are printed, not thrown.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
