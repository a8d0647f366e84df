package download;

import java.io.File;

/**
 * One transfer: the address and the local file. Handed back with each progress, failure and
 * response event of UploadCallback so a caller can tell its transfers apart.
 */
public class DownloadTask {

    public final String url;
    public final File file;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public String toString() {
        return url + " -> " + file;
    }
}
