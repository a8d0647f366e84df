/*
 * Extracts every entry of a zip file into a directory, either directly or on a worker thread. One
 * worker thread afterwards notifies a Handler; the other passes a fixed file through
 * SecurityFileCryptor. Each entry's output path is resolved canonically and must stay inside the
 * destination directory, otherwise extraction stops with an IOException.
 */
package com.elveza.android.fund.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * lastIndexOf returns -1 when the name has no dot, and substring then throws.
     */
    static String stripExtension(String filename){
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links, so a name such as ../x ends up
     * outside base and is rejected. The prefix ending in a separator stops a sibling such as
     * /data/out2 from matching /data/out.
     */
    private static File entryTarget(File destdir, String fileName) throws IOException {
        File target = new File(destdir.getAbsolutePath() + "/" + fileName);
        String base = destdir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = target.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + fileName);
        }
        return target;
    }

    /**
     * Entries are written in zip order, and FileOutputStream needs each parent directory to exist
     * already. Nested finally blocks close both streams for every entry and the ZipFile on any
     * failure, leaving files that were already written in place.
     */
    public static void unzip(String zipPath, String destDir)throws Exception{
        File zipFile=new File(zipPath);
        ZipFile zf=new ZipFile(zipFile);
        File destdir= new File(destDir + "/");
        if(destdir.exists())
            destdir.delete();
        destdir.mkdir();
        String fileName=null;
        ZipEntry ze=null;
        InputStream is=null;
        OutputStream os=null;
        try{
        Enumeration<?> en=zf.entries();
        while(en.hasMoreElements()){
            ze=(ZipEntry)en.nextElement();
            fileName=ze.getName();
            if(ze.isDirectory()){
                File new_f=entryTarget(destdir, fileName);
                new_f.mkdir();
            }else{
                File target=entryTarget(destdir, fileName);
                is=zf.getInputStream(ze);
                try{
                    os=new FileOutputStream(target);
                    try{
                        byte[] buffer = new byte[8192];
                        int len;
                        while((len=is.read(buffer, 0,8192))!=-1){
                            os.write(buffer, 0, len);
                        }          
                        os.flush();
                    }finally{
                        os.close();
                    }
                }finally{
                    is.close();
                }
            }
        }
        }finally{
            zf.close();
        }
    }

    /**
     * The message code UnzipThread sends after a successful unzip.
     */
    public static final int MAX_WHAT = 1;

    /**
     * This is an inner class, so creating one requires a ZipUtils instance. Any exception is
     * printed and ends the thread with no notice to the caller.
     */
    public class UnzipSecurityThread extends Thread {
        String zipPath;

        String destDir;

        String outputPath;

        public UnzipSecurityThread(String zipPath, String destDir, String outputPath) {
            this.zipPath = zipPath;
            this.destDir = destDir;
            this.outputPath = outputPath;
        }

        @Override
        public void run() {

            try {
                unzip(zipPath, destDir);
                SecurityFileCryptor tCry = new SecurityFileCryptor();
                tCry.loadFile("/data/data/com.elveza.android.berlin/security_update.txt");
                tCry.writeFile(outputPath, 'o');
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * MAX_WHAT is sent only after a successful unzip, so on failure the handler receives no
     * message at all.
     */
    public class UnzipThread extends Thread {
        String zipPath;

        String destDir;

        Handler handler;

        public UnzipThread(String zipPath, String destDir, Handler handler) {
            this.zipPath = zipPath;
            this.destDir = destDir;
            this.handler = handler;
        }

        @Override
        public void run() {

            try {
                unzip(zipPath, destDir);
                if (handler != null) {
                    handler.sendEmptyMessage(MAX_WHAT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
