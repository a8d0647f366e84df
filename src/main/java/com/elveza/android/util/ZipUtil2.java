/*
 * Zips a set of files and directories into one archive and unpacks an archive into a directory,
 * with UnzipThread running the unpack in the background and then appending a record line for it.
 * Zipping walks directories recursively through addFileToZip, building entry names from the parent
 * path. Unpacking checks every entry's resolved path against the target directory before writing
 * it. UnzipThread is an inner class, so it needs an enclosing ZipUtil2 instance, whose logger it
 * uses.
 */
package com.elveza.android.util;

import com.elveza.android.common.FilePaths;
import com.elveza.android.util.helper.LogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil2 {
    private LogFactory.Logger2 logger = LogFactory.getLogger("ZipUtil");
    /**
     * 1 MiB, used both as the stream buffer size and as the read chunk in addFileToZip.
     */
    private static final int BUFFER_SIZE = 0x100000;
    /**
     * Drops the text from the last dot on: "a.tar.gz" gives "a.tar"; a name with no dot makes
     * substring throw StringIndexOutOfBoundsException.
     */
    static String stripExtension(final String filename) {
        return filename.substring(0, filename.lastIndexOf("."));
    }
    public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
        ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), BUFFER_SIZE));
        try {
            for (File file : files) {
                // Each top-level file starts with an empty path, so its entry name is just its
                // file name.
                addFileToZip(file, zipOut, "");
            }
        } finally {
            zipOut.close();
        }
    }

    private static void addFileToZip(File file, ZipOutputStream zout, String path)
            throws IOException {
        // The separator is added only after a non-blank parent path: file a.txt in directory docs
        // becomes "docs" + separator + "a.txt".
        path = path + (path.trim().length() == 0 ? "" : File.separator) + file.getName();
        //zipEntry名称保持原样，避免乱码
        if (file.isDirectory()) {
            // Directories get no entry of their own; only their files appear, so an empty
            // directory leaves nothing in the archive.
            for (File f : file.listFiles()) {
                addFileToZip(f, zout, path);
            }
        } else {
            byte[] b = new byte[BUFFER_SIZE];

            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file),
                    BUFFER_SIZE);

            try {
                zout.putNextEntry(new ZipEntry(path));
                int n = 0;
                while ((n = bis.read(b)) != -1)
                    zout.write(b, 0, n);
            } finally {
                bis.close();
            }
            zout.flush();
            zout.closeEntry();
        }
    }

    public class UnzipThread extends Thread {
        String zipPath;
        String destDir;
        String outputName;

        public UnzipThread(String zipPath, String destDir, String outputName) {
            this.zipPath = zipPath;
            this.destDir = destDir;
            this.outputName = outputName;
        }

        @Override
        public void run() {
            try {
                // The record line is appended only after unzipFile returns normally; any exception
                // skips it and is logged instead of thrown.
                unzipFile(zipPath, destDir);
                UpdateFileHandler handler = new UpdateFileHandler();
                handler.setPath(FilePaths.SECURITY_UPDATE_FILE);
                handler.process(outputName, 'o');
            } catch (Exception e) {
                logger.error(e, e);
                e.printStackTrace();
            }
        }

    }

    public static void unzipFile(String iszip, String dir) throws Exception {

        InputStream is;
        OutputStream os;

        File zipFile = new File(iszip);
        ZipFile zip = new ZipFile(zipFile);
        try {
            // 删除已存在的目标目录
            File destDir = new File(dir + "/");
            if (destDir.exists()) {
                destDir.delete();
            }
            destDir.mkdir();
            String destCanonical = destDir.getCanonicalPath();

            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                File outFile = new File(destDir.getAbsolutePath() + "/" + zipEntryName);
                String outCanonical = outFile.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry such as "../x" that lands
                // outside the target is rejected; the whole unpack stops there and entries already
                // written stay.
                if (!outCanonical.equals(destCanonical)
                        && !outCanonical.startsWith(destCanonical + File.separator)) {
                    throw new IOException("Invalid zip entry: " + zipEntryName);
                }

                if (entry.isDirectory()) {
                    outFile.mkdir();
                } else {
                    is = zip.getInputStream(entry);
                    try {
                        os = new FileOutputStream(outFile);
                        try {
                            byte[] bb = new byte[8192];
                            int n;
                            while ((n = is.read(bb, 0, 8192)) != -1) {
                                os.write(bb, 0, n);
                            }
                            os.flush();
                        } finally {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }
}
