/*
 * Static helpers for local files: a lookup from file extensions to MIME types, name extraction
 * from paths, recursive deletion, a DCIM image folder, JPEG saving of bitmaps and byte-for-byte
 * file copying. The methods do not depend on each other; getMimeType is the one that reads
 * MIME_TYPES. Failures come back as return values and printed stack traces, not as thrown
 * exceptions.
 */
package com.teldatro.weex.lib.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocalFileHelper {

    /**
     * Keys are lowercase and include the leading dot, matching the suffix that getMimeType cuts
     * from a name. The map is public and mutable, so entries added elsewhere affect later lookups.
     */
    public static Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put(".3gp", "video/3gpp");
        MIME_TYPES.put(".aiff", "audio/x-aiff");
        MIME_TYPES.put(".amc", "application/x-mpeg");
        MIME_TYPES.put(".apk", "application/vnd.android.package-archive");
        MIME_TYPES.put(".avi", "video/x-msvideo");
        MIME_TYPES.put(".bmp", "image/bmp");
        MIME_TYPES.put(".css", "text/css");
        MIME_TYPES.put(".dhtml", "text/html");
        MIME_TYPES.put(".doc", "application/msword");
        MIME_TYPES.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put(".flv", "flv-application/octet-stream");
        MIME_TYPES.put(".fvi", "video/isivideo");
        MIME_TYPES.put(".gif", "image/gif");
        MIME_TYPES.put(".gtar", "application/x-gtar");
        MIME_TYPES.put(".gz", "application/x-gzip");
        MIME_TYPES.put(".htm", "text/html");
        MIME_TYPES.put(".html", "text/html");
        MIME_TYPES.put(".ico", "image/x-icon");
        MIME_TYPES.put(".ief", "image/ief");
        MIME_TYPES.put(".ifm", "image/gif");
        MIME_TYPES.put(".ifs", "image/ifs");
        MIME_TYPES.put(".jar", "application/java-archive");
        MIME_TYPES.put(".java", "text/plain");
        MIME_TYPES.put(".jfif", "image/pipeg");
        MIME_TYPES.put(".jpe", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpz", "image/jpeg");
        MIME_TYPES.put(".js", "application/x-javascript");
        MIME_TYPES.put(".log", "text/plain");
        MIME_TYPES.put(".m15", "audio/x-mod");
        MIME_TYPES.put(".m3u", "audio/x-mpegurl");
        MIME_TYPES.put(".m3url", "audio/x-mpegurl");
        MIME_TYPES.put(".m4a", "audio/mp4a-latm");
        MIME_TYPES.put(".m4b", "audio/mp4a-latm");
        MIME_TYPES.put(".m4p", "audio/mp4a-latm");
        MIME_TYPES.put(".m4u", "video/vnd.mpegurl");
        MIME_TYPES.put(".m4v", "video/x-m4v");
        MIME_TYPES.put(".ma1", "audio/ma1");
        MIME_TYPES.put(".ma2", "audio/ma2");
        MIME_TYPES.put(".ma3", "audio/ma3");
        MIME_TYPES.put(".ma5", "audio/ma5");
        MIME_TYPES.put(".mp2", "video/mpeg");
        MIME_TYPES.put(".mp3", "audio/mpeg");
        MIME_TYPES.put(".mp4", "video/mp4");
        MIME_TYPES.put(".mpa", "video/mpeg");
        MIME_TYPES.put(".mpe", "video/mpeg");
        MIME_TYPES.put(".mpeg", "video/mpeg");
        MIME_TYPES.put(".mpg", "video/mpeg");
        MIME_TYPES.put(".mpg4", "video/mp4");
        MIME_TYPES.put(".mpga", "audio/mpeg");
        MIME_TYPES.put(".mpv2", "video/mpeg");
        MIME_TYPES.put(".nbmp", "image/nbmp");
        MIME_TYPES.put(".pdf", "application/pdf");
        MIME_TYPES.put(".png", "image/png");
        MIME_TYPES.put(".pnz", "image/png");
        MIME_TYPES.put(".pps", "application/vnd.ms-powerpoint");
        MIME_TYPES.put(".ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put(".prop", "text/plain");
        MIME_TYPES.put(".svf", "image/vnd");
        MIME_TYPES.put(".svg", "image/svg+xml");
        MIME_TYPES.put(".svh", "image/svh");
        MIME_TYPES.put(".tif", "image/tiff");
        MIME_TYPES.put(".tiff", "image/tiff");
        MIME_TYPES.put(".toy", "image/toy");
        MIME_TYPES.put(".ttf", "application/octet-stream");
        MIME_TYPES.put(".txt", "text/plain");
        MIME_TYPES.put(".wm", "video/x-ms-wm");
        MIME_TYPES.put(".wma", "audio/x-ms-wma");
        MIME_TYPES.put(".wv", "video/wavelet");
        MIME_TYPES.put(".wvx", "video/x-ms-wvx");
        MIME_TYPES.put(".wxl", "application/x-wxl");
        MIME_TYPES.put(".x-gzip", "application/x-gzip");
        MIME_TYPES.put(".xht", "application/xhtml+xml");
        MIME_TYPES.put(".xhtm", "application/xhtml+xml");
        MIME_TYPES.put(".xhtml", "application/xhtml+xml");
        MIME_TYPES.put(".xla", "application/vnd.ms-excel");
        MIME_TYPES.put(".xlc", "application/vnd.ms-excel");
        MIME_TYPES.put(".xll", "application/x-excel");
        MIME_TYPES.put(".xlm", "application/vnd.ms-excel");
        MIME_TYPES.put(".xls", "application/vnd.ms-excel");
        MIME_TYPES.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put(".xm", "audio/x-mod");
        MIME_TYPES.put(".xml", "text/plain");
        MIME_TYPES.put(".xsl", "text/xml");
        MIME_TYPES.put(".zip", "application/zip");
        MIME_TYPES.put(".json", "application/json");
    }

    public static String getFileNameFromPath(String path){
        if(TextUtils.isEmpty(path)){
            return "";
        }
        // Only File.separator counts as a divider, so a bare "photo.jpg" yields "" rather than
        // itself, while "/sdcard/a/photo.jpg" yields "photo.jpg".
        if(!path.contains(File.separator)){
            return "";
        }
        return path.substring(path.lastIndexOf(File.separator)+1);
    }



    /**
     * Deletes depth-first: files first, then each directory once its children have been handled. A
     * path that is neither a file nor a directory, such as one that does not exist, is left alone.
     * The results of delete are not checked, and the method reports nothing.
     */
    public static void deleteRecursively(File path){
        if(path == null){
            return;
        }
        if(path.isFile()){
            path.delete();
        }else if (path.isDirectory()){
            File[] files = path.listFiles();
            // listFiles returns null on an I/O error. In that case, as for an empty directory,
            // only the directory itself is deleted.
            if(files == null || files.length == 0){
                path.delete();
                return;
            }else{
                for(File file : files){
                    deleteRecursively(file);
                }
                path.delete();
            }
        }
    }

    public static String getImageSaveDir(){
        // Resolves to a "wximg" folder under the public DCIM directory. The returned path ends
        // with "/", so a file name can be appended directly.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/wximg/";
        File file = new File(dir);
        if(!file.exists()){
            // The mkdirs result is not checked, so the returned path is handed back even if
            // creation fails.
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to the path out, creating parent directories and the
     * file as needed. Returns true once the stream is flushed and false on any exception.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap,String out){
        FileOutputStream mOutputStream = null;
        try {
            File file = new File(out);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            if(!file.exists()){
                file.createNewFile();
            }
            mOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,80,mOutputStream);
            mOutputStream.flush();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if(mOutputStream != null){
                try {
                    // The bitmap is recycled whenever the output stream was opened, whether or not
                    // compression succeeded. Callers must not draw or reuse it afterwards.
                    if(!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    mOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The source is read as an ordinary filesystem path. Returns false for an empty path or for a
     * source that is missing, not a regular file or unreadable. Returns true after all bytes are
     * copied.
     */
    public static boolean copyFile(String assetsFile,String targetPath,Boolean forceCopy){

        if(TextUtils.isEmpty(assetsFile) || TextUtils.isEmpty(targetPath)){
            return false;
        }

        File srcFile = new File(assetsFile);
        File destFile = new File(targetPath);
        if(!srcFile.exists()){
            return false;
        }
        if(!srcFile.isFile()){
            return false;
        }
        if(!srcFile.canRead()){
            return false;
        }
        if(!destFile.getParentFile().exists()){
            destFile.getParentFile().mkdirs();
        }
        // forceCopy is unboxed here, so a null value throws NullPointerException once the target
        // exists. When it is true, an existing target is removed first; FileOutputStream creates
        // or truncates the file either way.
        if(destFile.exists() && forceCopy){
            destFile.delete();
        }
        FileInputStream mInputStream = null;
        FileOutputStream mOutputStream = null;
        try {
            mInputStream = new FileInputStream(srcFile);
            mOutputStream = new FileOutputStream(destFile);
            final byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while((count = mInputStream.read(buffer)) > 0) {
                mOutputStream.write(buffer, 0, count);
            }
            mInputStream.close();
            mOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing here as well releases the streams when an exception skips the closes inside
            // the try.
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;

    }

    public static String getMimeType(File file) {
        if (file == null || !file.exists()) return null;
        String filePath = file.getName();
        // Holds the index of the last dot. The suffix from there is lowercased, so "Photo.JPG"
        // gives ".jpg" and "image/jpeg", and "a.tar.gz" gives ".gz".
        int mimeTypeLength = filePath.lastIndexOf(".");
        if (mimeTypeLength < 0) {
            return "*/*";
        } else {
            String mimeType = filePath.substring(mimeTypeLength, filePath.length()).toLowerCase();
            if (MIME_TYPES.containsKey(mimeType)) {
                return MIME_TYPES.get(mimeType);
            } else {
                return "*/*";
            }
        }
    }
}
