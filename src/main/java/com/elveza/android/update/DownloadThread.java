/*
 * Downloads one inclusive byte range of a URL into the matching position of a local file, so
 * several instances can fill one file in parallel. Each run sends an HTTP Range header, seeks the
 * file to the start offset and copies 1024-byte chunks until the end offset is passed, the stream
 * ends or the shared stop flag is cleared. Progress and completion are kept in volatile fields so
 * other threads can poll them. The stop flag and the failure target are static and shared by every
 * instance; setCallback and setManager choose which object gets failure messages.
 */
package com.elveza.android.update;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import com.elveza.android.network.io.ConnectionUtil;

public class DownloadThread extends Thread
{
    private URL url;
    private File targetFile;
    /**
     * Absolute file position of the next byte to write; starts at startOffset.
     */
    private int currentOffset;
    private int startOffset;
    /**
     * Inclusive last byte of the range, matching the inclusive end of the Range header.
     */
    private int endOffset;
    private volatile boolean finished = false;
    private volatile int bytesDownloaded = 0;
    private static final int BUFFER_SIZE = 1024;
    /**
     * Shared by all instances: stopAll clears it, and each run sets it back to true when it
     * starts.
     */
    private static volatile boolean continuing = true;
    private static UpdateManager2 callback;
    private static UpdateManager manager;

    public DownloadThread(URL url, File saveFile, int startPos, int endPos)
    {
        this.url = url;
        this.targetFile = saveFile;
        this.startOffset = startPos;
        this.currentOffset = startPos;
        this.endOffset = endPos;
    }

    public static void setCallback(UpdateManager2 callBack)
    {
        DownloadThread.callback = callBack;
        manager = null;
    }

    public static void setManager(UpdateManager managerInstance)
    {
        manager = managerInstance;
        callback = null;
    }

    @Override
    public void run()
    {
        BufferedInputStream bis = null;
        RandomAccessFile rafOut = null;
        byte[] buff = new byte[BUFFER_SIZE];
        try
        {
            continuing = true;
            HttpURLConnection conn = ConnectionUtil.openConnection(this.url);
            conn.setAllowUserInteraction(true);
            // Asks for bytes startOffset through endOffset inclusive, so 0-99 requests 100 bytes.
            conn.setRequestProperty("Range", "bytes=" + startOffset + "-" + endOffset);
            rafOut = new RandomAccessFile(this.targetFile, "rw");
            // Writing at the range's own position lets the ranges of other threads land in the
            // same file without overlapping.
            rafOut.seek(startOffset);
            bis = new BufferedInputStream(conn.getInputStream());
            while (currentOffset <= endOffset && continuing)
            {
                int count = bis.read(buff, 0, BUFFER_SIZE);
                if (count == -1)
                {
                    break;
                }
                rafOut.write(buff, 0, count);
                currentOffset += count;
                if (currentOffset > endOffset)
                {
                    // Counts only bytes inside the range: with endOffset 99 and a read taking
                    // currentOffset from 0 to 100, 100 - (100 - 99) + 1 gives 100.
                    bytesDownloaded += count - (currentOffset - endOffset) + 1;
                }
                else
                {
                    bytesDownloaded += count;
                }
            }
            // Set only if no stop request or failure cleared the flag; a stream that ends before
            // endOffset still counts as finished.
            if (continuing)
            {
                this.finished = true;

            }
            bis.close();
            rafOut.close();

        }
        catch (IOException e)
        {
            // Clearing the shared flag also stops every other running instance at its next loop
            // check.
            continuing = false;
            // Each setter clears the other target, so at most one is notified; with neither set,
            // the failure goes unreported.
            if (callback == null && manager != null)
            {
                manager.failHandler.sendEmptyMessage(0);
            }
            else if (callback != null && manager == null)
            {
                callback.failHandler.sendEmptyMessage(0);
            }
        }
        finally
        {
            // Covers the exception path; after the normal path these closes repeat the earlier
            // ones.
            try
            {
                if (bis != null)
                {
                    bis.close();
                }
            }
            catch (IOException ignored)
            {
            }
            try
            {
                if (rafOut != null)
                {
                    rafOut.close();
                }
            }
            catch (IOException ignored)
            {
            }
        }

    }

    public boolean isFinished()
    {
        return finished;
    }

    public int getBytesDownloaded()
    {
        return bytesDownloaded;
    }

    public static void stopAll()
    {
        continuing = false;
    }

}
