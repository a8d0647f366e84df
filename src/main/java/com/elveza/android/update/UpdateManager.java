/*
 * Downloads one fixed package from a fixed address into a folder on external storage with several
 * threads, shows progress in an ongoing notification, then opens the installer. initNotification
 * sets up the notification and posts to startHandler, whose downloadFile checks storage and starts
 * a SegmentDownloader thread. That thread splits the file into byte ranges, one DownloadThread
 * each, and once a second posts summed progress to progressHandler; a failed request goes to
 * failHandler, which stops every thread. The flag and byte counters are shared between that thread
 * and the handlers, which run on the looper of the thread that created the instance.
 */
package com.elveza.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.common.FilePaths;
import com.elveza.android.network.io.ConnectionUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ZipUtil2;
import com.elveza.android.util.helper.LogFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager
{

    /**
     * The same name is appended to the base address for the request and used as the local file
     * name.
     */
    private static final String APK_FILE_NAME = "swca.apk";
    /**
     * Created on first getInstance; after resetInstance the next call builds a new instance with
     * new handlers.
     */
    private static UpdateManager instance = null;

    private static final String APK_BASE_URL = "https://download.example/sj/android/";

    /**
     * Set when a SegmentDownloader is constructed and cleared by stopDownloading; both the polling
     * loop and progressHandler stop acting once it is false.
     */
    private boolean downloading;

    private LogFactory.Logger2 logger = LogFactory.getLogger("UpdateDialog");

    public static UpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static void resetInstance()
    {
        instance = null;
    }

    private UpdateManager()
    {
    }

    private static String savePath = "";
    private String apkFilePath;
    private int versionCode;

    private RemoteViews notificationView = null;
    /**
     * One Notification object is reused for every progress update and shown under id 0.
     */
    private Notification notification = new Notification();
    private NotificationManager notificationManager = null;
    private PendingIntent contentIntent = null;

    /**
     * Rebuilt on each poll as the sum of all threads' counts; progress is downloadedBytes /
     * totalBytes × 100.
     */
    private int downloadedBytes = 0;
    private int totalBytes = 0;

    /**
     * Number of byte ranges, and so of DownloadThreads, used for the package.
     */
    private final int maxThreads = 3;

    /**
     * Must run before any progress or failure message is handled, because those handlers use
     * notificationManager and notificationView; it needs AppContext to be initialised.
     */
    public void initNotification()
    {

        Context context = AppContext.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView = new RemoteViews(context.getPackageName(), R.layout.update_notification_downloading);

        // The PendingIntent wraps an empty Intent; FLAG_IMMUTABLE is required by apps that target
        // Android 12 or later.
        contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        startDownload();

    }

    public void cancelDownload()
    {
        if (this.downloading)
        {
            // The message has arg1 0, so failHandler stops the threads and clears notifications
            // without showing the failure toast.
            failHandler.sendEmptyMessage(0);
        }
    }

    private Toast createNoSdCardToast()
    {
        return Toast.makeText(AppContext.getContext(), "没有可用的SD卡,需要SD卡来存储更新安装包", Toast.LENGTH_LONG);
    }

    public static String getSavePath()
    {
        return savePath;
    }

    /**
     * Requests the address and returns the reported length plus 3000, or -1 on any other status or
     * any exception; it also stores the unpadded length in totalBytes, and the connection is
     * closed in every case.
     */
    private int fetchContentLength(String url)
    {
        HttpURLConnection headConnection = null;
        try
        {
            URL head = new URL(url);
            headConnection = ConnectionUtil.openConnection(head);
            headConnection.setConnectTimeout(10 * 1000);
            headConnection.setReadTimeout(5 * 1000);
            // Only a 200 counts: a length of 1,000,000 returns 1,003,000.
            if (headConnection.getResponseCode() == 200)
            {
                totalBytes = headConnection.getContentLength();
                // reserve some extra space beyond the reported length
                return totalBytes + 3000;
            }
            return -1;
        }
        catch (Exception e)
        {
            return -1;
        }
        finally
        {
            if (headConnection != null)
            {
                headConnection.disconnect();
            }
        }
    }

    private void startDownload()
    {
        // Posting rather than calling runs downloadFile on startHandler's looper thread.
        startHandler.sendEmptyMessage(0);
    }

    Handler startHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            notification.icon = R.drawable.appicon;
            // An ongoing notification cannot be swiped away by the user.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            downloadFile(APK_BASE_URL + APK_FILE_NAME, APK_FILE_NAME);
            super.handleMessage(msg);
        }

    };

    private boolean isRemoteFileAvailable()
    {
        // Overwrites totalBytes with the padded length or -1; called from UpdateChecker.
        totalBytes = fetchContentLength(APK_BASE_URL + APK_FILE_NAME);
        return totalBytes > 0;
    }

    private boolean isSdCardMounted()
    {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount is treated as no card.
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private long getAvailableSpace()
    {
        String storage = Environment.getExternalStorageDirectory().getPath();
        File path = new File(storage);
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Four blocks are held back: 1000 free blocks of 4096 bytes give 996 × 4096 = 4,079,616
        // bytes.
        long availableBlocks = stat.getAvailableBlocks() - 4;
        return availableBlocks * blockSize;
    }

    private Toast createNoSpaceToast()
    {
        return Toast.makeText(AppContext.getContext(), "SD卡可用空间不足, 无法容纳更新安装包，请释放SD卡空间", Toast.LENGTH_LONG);
    }

    /**
     * Toasts are posted through handlers so they show on the looper thread, not on the caller's.
     */
    Handler noSdCardHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Toast toast = createNoSdCardToast();
            toast.show();
            super.handleMessage(msg);
        }
    };

    Handler noSpaceHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Toast toast = createNoSpaceToast();
            toast.show();
            super.handleMessage(msg);
        }
    };

    private void downloadFile(String filePath, String fileName)
    {
        if (isSdCardMounted())
        {
            // totalBytes holds whatever length was last stored; on a fresh instance it is 0 and
            // this check passes.
            if (totalBytes > getAvailableSpace())
            {
                noSpaceHandler.sendEmptyMessage(0);
                return;

            }
            String tmp = Environment.getExternalStorageDirectory() + "/eastmoney/";

            File tmpFile = new File(tmp);
            if (!tmpFile.exists())
            {
                tmpFile.mkdirs();
            }

            apkFilePath = tmp + fileName;

            // fileType 1 makes progressHandler open the installer when every range is done.
            new SegmentDownloader(filePath, Integer.valueOf(maxThreads), apkFilePath, 1).start();

        }
        else
        {
            noSdCardHandler.sendEmptyMessage(0);

        }
    }

    public void stopDownloading()
    {
        // Clearing the flag ends the polling loop and makes progressHandler ignore queued
        // messages; DownloadThread.stopAll is told to stop the range threads.
        downloading = false;
        DownloadThread.stopAll();
    }

    public boolean isDownloading()
    {
        return downloading;
    }

    public class SegmentDownloader extends Thread
    {

        String url;
        private int segmentLength;
        private int remainder;
        String path;
        /**
         * The default is replaced by the constructor's argument.
         */
        private int nThreads = 5;
        String filePath;

        /**
         * Carried in each message's arg1: 1 opens the installer on completion, 2 unzips, and
         * failHandler toasts only for 1.
         */
        private int messageType = 0;

        public SegmentDownloader(String url, int nThreads, String filePath, int fileType)
        {
            this.url = url;
            this.nThreads = nThreads;
            this.filePath = filePath;
            messageType = fileType;
            // Set on the caller's thread before start, so isDownloading is true as soon as the
            // downloader exists.
            downloading = true;
        }

        @Override
        public void run()
        {
            DownloadThread[] downloadThreads = new DownloadThread[nThreads];
            HttpURLConnection headConnection = null;
            try
            {
                URL head = new URL(url);
                headConnection = ConnectionUtil.openConnection(head);
                headConnection.setConnectTimeout(10 * 1000);
                headConnection.setReadTimeout(30 * 1000);
                if (headConnection.getResponseCode() == 200)
                {
                    totalBytes = headConnection.getContentLength();
                    // Example: 1,000,000 bytes over 3 threads gives segments of 333,333 and a
                    // remainder of 1.
                    segmentLength = totalBytes / nThreads;
                    remainder = totalBytes % nThreads;

                    File tmpFile = new File(filePath);
                    // An existing file is deleted first so the new ranges are not written over old
                    // bytes.
                    if (tmpFile.exists())
                    {
                        tmpFile.delete();
                    }
                    // The static manager is set before any range thread starts.
                    DownloadThread.setManager(UpdateManager.this);
                    for (int i = 0; i < nThreads; i++)
                    {
                        // Ranges are inclusive and the last one takes the remainder: 0–333,332,
                        // 333,333–666,665 and 666,666–999,999.
                        DownloadThread downloadThread = new DownloadThread(head, tmpFile, i * segmentLength, (i
                            + 1 == nThreads ? i * segmentLength + segmentLength + remainder - 1 : i * segmentLength
                            + segmentLength - 1));
                        downloadThread.setName("Thread" + i);
                        downloadThread.start();
                        downloadThreads[i] = downloadThread;
                    }

                    boolean finished = false;
                    // Ends when every thread reports finished or when downloading is cleared by a
                    // stop or failure.
                    while (!finished && downloading)
                    {
                        downloadedBytes = 0;
                        // Assumed done until any thread says otherwise; the message sent on the
                        // pass that finds all finished carries true.
                        finished = true;
                        for (int i = 0; i < downloadThreads.length; i++)
                        {
                            downloadedBytes += downloadThreads[i].getBytesDownloaded();
                            if (!downloadThreads[i].isFinished())
                            {
                                finished = false;
                            }
                        }
                        Message progressMessage = new Message();
                        progressMessage.obj = new Boolean(finished);
                        progressMessage.arg1 = messageType;
                        progressHandler.sendMessage(progressMessage);
                        // The message is sent before the one-second sleep, so completion is posted
                        // as soon as it is seen.
                        sleep(1000);
                    }
                }
                else
                {
                    // A non-200 answer is reported as a failure of this type.
                    Message msg = new Message();
                    msg.arg1 = messageType;
                    failHandler.sendMessage(msg);
                }
            }
            catch (Exception e)
            {
                Message msg = new Message();
                msg.arg1 = messageType;
                failHandler.sendMessage(msg);
            }
            finally
            {
                // The length request's connection is closed whether or not the request succeeded.
                if (headConnection != null)
                {
                    headConnection.disconnect();
                }
            }
        }

    }

    Handler progressHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (!downloading)
            {
                return;
            }
            // Integer percent, truncated: 500,000 of 1,000,000 bytes gives 50.
            int i = Double.valueOf((((double) downloadedBytes) * 1.0d / totalBytes) * 100).intValue();

            notificationView.setProgressBar(R.id.pb, 100, i, false);
            boolean istaskcompeleted = (Boolean) msg.obj;
            int i2 = msg.arg1;
            if (i2 == 1)
            {
                if (istaskcompeleted)
                {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from the
                    // application context, not an activity.
                    Intent installation = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installation.setDataAndType(Uri.fromFile(new File(apkFilePath)),
                        "application/vnd.android.package-archive");
                    AppContext.getContext().startActivity(installation);
                    // cancelAll removes every notification of the app, not only the progress one.
                    notificationManager.cancelAll();

                }
                else
                {
                    notificationView.setTextViewText(R.id.tv, "当前进度:" + i + "%");
                    notification.contentView = notificationView;
                    notification.contentIntent = contentIntent;
                    // Reusing id 0 makes each update replace the same notification.
                    notificationManager.notify(0, notification);
                }
            }
            else if (i2 == 2)
            {
                if (istaskcompeleted)
                {
                    try
                    {
                        ZipUtil2 task = new ZipUtil2();
                        // Type 2 unpacks Security.zip in the data folder on its own thread,
                        // passing versionCode as text.
                        task.new UnzipThread(FilePaths.DATA_DIR + "Security.zip", FilePaths.DATA_DIR, versionCode + "")
                            .start();

                    }
                    catch (Exception e)
                    {
                        logger.error(e, e);
                        e.printStackTrace();
                    }
                    notificationManager.cancelAll();
                }
                else
                {
                    notificationView.setTextViewText(R.id.tv, "当前进度:" + i + "%");
                    notification.contentView = notificationView;
                    notification.contentIntent = contentIntent;
                    notificationManager.notify(0, notification);
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Runs for request failures and for cancelDownload: stops all threads, clears the
     * notifications, and toasts only when arg1 is 1.
     */
    protected Handler failHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int i = msg.arg1;
            stopDownloading();
            notificationManager.cancelAll();
            if (i == 1)
            {
                Toast.makeText(AppContext.getContext(), "下载更新失败，请确保您有可用的网络", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Runs the network length check off the caller's thread and posts a Boolean telling whether a
     * positive length came back to the given handler.
     */
    class UpdateChecker implements Runnable
    {
        private Handler handler;

        public UpdateChecker(Handler _handler)
        {
            this.handler = _handler;
        }

        @Override
        public void run()
        {
            boolean remoteFileAvailability = isRemoteFileAvailable();
            Message msg = new Message();
            msg.obj = new Boolean(remoteFileAvailability);
            handler.sendMessage(msg);
        }
    }
}
