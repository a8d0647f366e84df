/*
 * Derives a cache file name and a MIME type from a download URL.
 */
package com.elveza.android.lib.attachment.util;

import android.webkit.MimeTypeMap;

public class MimeUtil {
    public static String toFileName(String url) {
        int i=url.indexOf("/",10);
        return url.substring(i+1).replace("/","_");
    }

    public static String getMimeType(String fileUrl) {
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        String extension = getFileExtension(fileUrl);
        return mtm.getMimeTypeFromExtension(extension);
    }

    private static String getFileExtension(String fileName) {
        String extension = "";
        // The query and fragment are cut off first; the dot must come after the last slash, so
        // "a/b.pdf?x=1" gives "pdf" and "a.b/c" gives an empty string.
        String path = fileName.split("[?#]", 2)[0];
        int i = path.lastIndexOf(".");
        if (i > 0 && i > path.lastIndexOf("/")) {
            extension = path.substring(i + 1);
        }
        return extension;
    }
}
