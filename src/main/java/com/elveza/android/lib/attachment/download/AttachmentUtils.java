/*
 * Derives a local file name and a MIME type from an attachment URL using string operations only.
 */
package com.elveza.android.lib.attachment.download;

import android.webkit.MimeTypeMap;

public class AttachmentUtils {

    /**
     * Convert the download URL to file name.
     *
     * @param downloadUrl url of the attachment to download
     * @return result filename.
     */
    public static String urlToFileName(String downloadUrl) {
        int index = downloadUrl.indexOf("/", 10);
        String sub = downloadUrl.substring(index + 1);
        return sub.replace("/", "_");
    }

    public static String getMimeType(String url) {
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        String extension = getFileExtension(url);
        return singleton.getMimeTypeFromExtension(extension);
    }

    private static String getFileExtension(String url) {
        String extension = "";

        String path = url.split("[?#]", 2)[0];
        int i = path.lastIndexOf(".");
        // The dot must come after the last slash and cannot be the first character. For example,
        // "a.b/file.pdf?x=1" gives "pdf", while "a.b/file" gives no extension.
        if (i > 0 && i > path.lastIndexOf("/")) {
            extension = path.substring(i + 1);
        }
        return extension;
    }

}
