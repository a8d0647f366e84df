/*
 * Downloads one inclusive byte range of a URL with an HTTP Range request and writes it at the same
 * offsets of a shared target file, so several threads can fill separate slices of one file.
 * Callers poll isFinished and getBytesWritten. A static running flag lets stopAll, or any thread's
 * I/O failure, stop every thread at once. The failure is reported as an empty message 0 to a
 * static handler.
 */
package com.elveza.android.update;

import com.elveza.android.util.http.HttpConnectionFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

//文件下载线程
public class DownloadThread extends Thread {
    /**
     * Absolute file offset just past the bytes read so far; the loop compares it with endOffset.
     */
    private int currentPosition;  //当前起点
    private int startOffset;   //起点
    private int endOffset;  //终点
    private URL url;  //地址
    private File targetFile; //目标文件
    /**
     * Static, so all threads share it: each run sets it back to true, and clearing it ends every
     * loop.
     */
    private static volatile boolean running = true;  //是否运行
    private volatile boolean finished = false;   //是否完成
    private volatile int bytesWritten = 0; //完成数目
    private static DownloadProgressHolder progressHolder; //下载进度载体
    private static ProgressHandler listener;



    /**
     * Setting a holder clears the listener, so failures are reported to the holder's handler.
     */
    public static void setProgressHolder(DownloadProgressHolder progressHolder) {
        DownloadThread.progressHolder = progressHolder;
        listener = null;

    }
    //构造方法
    public DownloadThread(URL url, File targetFile, int startOffset, int endOffset) {
        this.url = url;
        this.targetFile = targetFile;
        this.startOffset = startOffset;
        this.currentPosition = startOffset;
        this.endOffset = endOffset;

    }
    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        int cache;
        RandomAccessFile threadFile = null;
        BufferedInputStream bis = null;
        try {
            running = true;
            HttpURLConnection httpConnection = HttpConnectionFactory.openConnection(url);
            httpConnection.setAllowUserInteraction(true);
            // 请求指定的字节范围
            httpConnection.setRequestProperty("Range", "bytes=" + startOffset + "-" + endOffset);
            threadFile = new RandomAccessFile(targetFile, "rw");
            // Seeking to startOffset places this slice at its own position in the file and leaves
            // other threads' regions untouched.
            threadFile.seek(startOffset);
            bis = new BufferedInputStream(httpConnection.getInputStream());
            // The loop ends after endOffset, at end of stream, or when running is cleared.
            while (currentPosition <= endOffset && running) {
                cache = bis.read(buffer, 0, 1024);
                if (cache == -1) {
                    break;
                }
                threadFile.write(buffer, 0, cache);
                currentPosition = currentPosition + cache;

                // Counts only bytes up to endOffset inclusive. For startOffset 0 and endOffset
                // 1499, reads of 1024 then 476 give currentPosition 1500, and 476 - (1500 - 1499)
                // + 1 adds 476, for a total of 1500.
                if (currentPosition > endOffset) {
                    bytesWritten = bytesWritten + (cache - (currentPosition - endOffset)) + 1;
                } else {
                    bytesWritten = bytesWritten + cache;

                }
            }
            // A loop ended by stopAll leaves finished false.
            if (running) {
                finished = true;
            }
            bis.close();
            threadFile.close();
        } catch (IOException e) {
            // Clearing the shared flag also stops the other threads.
            running = false;
            if (progressHolder == null && listener != null) {
                listener.handler.sendEmptyMessage(0);
            } else if (progressHolder != null && listener == null) {
                progressHolder.handler.sendEmptyMessage(0);
            }
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (threadFile != null) {
                    threadFile.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
    //是否下载完毕
    public boolean isFinished() {
        return finished;
    }
    //已经写入的数目
    public int getBytesWritten() {
        return bytesWritten;
    }
    //全部停止
    public static void stopAll() {
        running = false;
    }
}
