/*
 * Checks the upgrade configuration for a newer build and offers it to the user in a dialog or a
 * bottom view. It then downloads the package with a progress notification and opens the installer
 * once the package's signatures match the installed app. One shared instance keeps the first
 * Activity it was given. startUpdateCheck or checkUpdate runs UpdateCheckTask on a new thread; the
 * task picks the entry for this channel, resolves apkUrl, probes the remote size and posts the
 * result to dialogHandler. The click callbacks then call initNotification and downloadApk in that
 * order. The fields downloading, apkUrl, apkSize and newestVersion are shared by the check thread,
 * the click handlers and the download callbacks.
 */
package com.elveza.android.fund.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.download.FileDownloader;
import com.elveza.android.fund.retrofit.download.ProgressCallback;
import com.elveza.android.fund.ui.FundUpdateBottomView;
import com.elveza.android.fund.util.AppTypeManager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager.UpgradeInfo;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.HttpUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {
    /**
     * Receives onStateChanged(true) when a manual-check dialog is built, and onStateChanged(false)
     * when a manual check finds no newer version.
     */
    private UpdateListener listener;

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onStateChanged(boolean has);
    }


    /**
     * 新版本信息消息的what值
     */
    public static final int UPDATE_MESSAGE_WHAT = 89756;
    /**
     * Relative package path appended to BASE_URL when the chosen upgrade entry carries no download
     * URL; set per app type by initPaths.
     */
    private static String apkPath = "";
    private static String versionUrl = "";
    /**
     * Preference key under which saveCheckTime stores the date and needsCheckToday reads it back.
     */
    private static String checkTimeKey = "check_time";
    /**
     * Update date of the last entry passed to isNewerVersion; stays empty until a check has run.
     */
    private static String updateInfo = "";
    private final static String BASE_URL = "http://downloads.example/";
    /**
     * Download target shared across threads: rewritten by getUpdateStatus from the first entry and
     * by UpdateCheckTask from the channel entry, and read at click time by the manual dialog and
     * the bottom view.
     */
    private static String apkUrl;

    static {
        // Fills the paths once, from the app type known when the class loads; checkUpdate runs
        // initPaths again so later calls use the current type and a fresh timestamp.
        initPaths();
    }

    /**
     * 对话框管理
     */
    private DialogManager dialogHelper;

    /**
     * Notification视图
     */
    private RemoteViews notificationView = null;
    /**
     * 下载通知
     */
    private Notification notification = new Notification();

    /**
     * 通知管理
     */
    private NotificationManager notificationManager = null;

    /**
     * 状态栏下载Intent
     */
    private PendingIntent pendingIntent = null;
    /**
     * 新版本号
     */
    private int newVersionCode;

    /**
     * 当前Activity
     */
    private static Activity activity;

    /**
     * 安装包文件路径
     */
    private String apkFilePath;

    /**
     * 下载失败次数
     */
    private int failCount = 0;

    /**
     * 保存主线程Handler的引用
     */
    private Handler resultHandler;

    /**
     * apk文件的大小
     */
    private int apkSize = 0;

    /**
     * 检查失败次数
     */
    private final int maxRetries = 3;

    /**
     * UpdateManager 实例
     */
    private static UpdateManager instance;

    /**
     * Chooses the plain message dialog over the fund dialog, and decides whether the listener
     * hears about a check that found nothing.
     */
    private boolean manualCheck = false;

    /**
     * 版本信息
     */
    private UpgradeInfo newestVersion;

    /**
     * 更新的状态
     */
    public String updateStatus;

    /**
     * True from the moment dialogHandler shows the update dialog until that dialog is dismissed.
     */
    public boolean dialogShowing = false;

    private UpdateManager(Activity activity) {
        // Writes the static field, so every instance method works against this Activity and not
        // the one on screen.
        this.activity = activity;
    }

    private static void initPaths() {
        long now = System.currentTimeMillis();
        if (AppTypeManager.appType == AppTypeManager.AppType.HQB) {
            apkPath = "hqb/android_upload.apk";
            versionUrl = "hqb/hqb_android_ver?v=" + now;
        } else if (AppTypeManager.appType == AppTypeManager.AppType.DQB) {
            apkPath = "dqb/android_upload.apk.apk";
            versionUrl = "dqb/dqb_android_ver?v=" + now;
        } else {
            apkPath = "ttjj/android_upload.apk";
            versionUrl = "ttjj/jj_version_info?v=" + now;
        }
    }

    public static UpdateManager getInstance(Activity activity) {
        // Only the first call creates the instance; the Activity passed on later calls is ignored.
        if (instance == null) {
            instance = new UpdateManager(activity);
        }
        return instance;
    }

    public void checkUpdate(boolean manual) {
        // Rebuilds the paths before each check so the versionUrl timestamp and the app type are
        // current, then starts a new check thread on every call.
        initPaths();
        this.manualCheck = manual;
        startCheckThread();
    }


    /**
     * 初始化通知
     */
    private void initNotification() {
        // Must run before downloadApk, because onProgress and the success path use
        // notificationManager, notificationView and pendingIntent without null checks.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知视图
        notificationView = new RemoteViews(activity.getPackageName(),
                R.layout.update_notification_downloading);
        // 指定一个执行Intent为空.
        Intent intent = new Intent();
        // Wraps an empty Intent, so tapping the progress notification opens nothing in particular.
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
    }

    public String startUpdateCheck(boolean showDialog, Handler handler) {
        // 自动升级检测
        String updateStatus = getUpdateStatus();
        // An empty upgrade list makes getUpdateStatus return "-1"; in this branch nothing is
        // checked and null is returned.
        if (updateStatus.equals(FundGlobalConfigManager.STATUS_UNKNOWN)) { // 无升级配置信息
            return null;
        }

        if (updateStatus.equals(FundGlobalConfigManager.DEFAULT_STATUS_ON)) {

            // While a download is running, nothing is checked and null is returned, not the
            // status.
            if (downloading) {
                return null;
            }
            this.updateStatus = updateStatus;
            // Runs at most one check per calendar day, counted from the last date saveCheckTime
            // stored.
            if (needsCheckToday()) {// 每天最多检查一次
                checkUpdate(showDialog);
            }
            return updateStatus;
        }

        this.updateStatus = updateStatus;
        // Any status other than DEFAULT_STATUS_ON arrives here; DEFAULT_STATUS_OFF (forced
        // upgrade) skips the once-a-day limit and checks on every call.
        if (needsCheckToday() || updateStatus.equals(FundGlobalConfigManager.DEFAULT_STATUS_OFF)) { // 强制升级, 每次都需要检测.
            checkUpdate(showDialog);
        }
        // When not null, the check thread posts UPDATE_MESSAGE_WHAT to this handler with the new
        // version name and code; the DEFAULT_STATUS_ON branch returns before storing it.
        resultHandler = handler;
        return null;
    }


    /**
     * 检查是否需要更新，每天检查一次更新
     *
     * @return boolean
     */
    private boolean needsCheckToday() {
        SharedPreferences configInfoSp = SharedPrefsHelper.getPreferences(activity);
        // Stored as year-month-day with Calendar's zero-based month (January is 0), as written by
        // saveCheckTime.
        String currCheckTime = configInfoSp.getString(checkTimeKey, null); // 时间
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        if (currCheckTime == null) {
            return true;
        } else if (!currCheckTime.split("-")[0].trim().equals(("" + c.get(Calendar.YEAR)).trim())) {
            return true;
        } else if (!currCheckTime.split("-")[1].trim().equals("" + c.get(Calendar.MONTH) + "".trim())) {
            return true;
        } else if (!currCheckTime.split("-")[2].trim().equals("" + c.get(Calendar.DATE) + "".trim())) {
            return true;
        }
        return false;
    }

    /**
     * Called only from the decline buttons of the update dialogs, so the once-a-day limit begins
     * only after the user has turned an offer down.
     */
    private void saveCheckTime() {
        SharedPreferences configInfoSp = SharedPrefsHelper.getPreferences(activity);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        String date = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE);

        configInfoSp.edit().putString(checkTimeKey, date).apply();
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the instance; UpdateCheckTask posts msg.obj as a Boolean here.
     */
    Handler dialogHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            boolean newVersionAvailable = (Boolean) msg.obj;
            if (newVersionAvailable) {// 如果有更新
                // createUpdateDialog assigns dialogHelper, so it has to run before the
                // showDialogNotCancelable call below.
                Dialog dialog = createUpdateDialog();
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialogHelper.showDialogNotCancelable(dialog);
                    dialogShowing = true;
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    });
                }
            } else {// 更新已经是最新
                if (manualCheck && listener != null) {
                    listener.onStateChanged(false);
                }
            }
            // Cleared whether or not an update was found.
            UpdateFlags.updateDialogShowing = false;
            super.handleMessage(msg);
        }

    };


    /**
     * Posted by downloadApk when external storage is not mounted; the dialog is built on the
     * Activity on top of the ActivityStack.
     */
    Handler noSdCardHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            createNoSdCardDialog().show();
            super.handleMessage(msg);
        }
    };

    /**
     * Posted by downloadApk when apkSize, which includes the padding added after the size probe,
     * exceeds the free space.
     */
    Handler noSpaceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            createNoSpaceDialog().show();
            super.handleMessage(msg);
        }
    };


    /**
     * Reached through notifyDownloadFailed, which lets other code report a failure as a message to
     * this handler.
     */
    protected Handler failHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDownloadFailed();
        }

    };

    /**
     * 是否正在下载
     */
    private boolean downloading;

    /**
     * 通知更新更新失败
     */
    public void notifyDownloadFailed() {
        // Does nothing unless a download is marked as running.
        if (downloading) {
            failHandler.sendEmptyMessage(0);
        }
    }


    public Dialog createUpdateDialog() {
        Activity currActivity = ActivityStack.getInstance().getCurrentActivity();
        // Returns null when the top Activity is finishing; dialogHandler then shows nothing.
        if (currActivity.isFinishing()) {
            return null;
        }
        dialogHelper = new DialogManager(currActivity);
        List<UpgradeInfo> list = FundGlobalConfigManager.getInstance().getUpgradeList(activity);
        // Stores the version number of the first upgrade entry in the "user_guide" preferences,
        // even when a channel-specific entry was selected.
        saveVersionCode(currActivity, list.get(0).getVerNumber());

        Dialog dialog;
        if (manualCheck) {
            dialog = dialogHelper.showMessageDialog("检查更新",
                    (CharSequence) ("发现新版本:" + "V" + newestVersion.getVersion() + " \n" + "是否更新？"), "更新", "不，谢谢", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A second tap during a running download is ignored.
                            if (isDownloading()) {
                                return;
                            }

                            initNotification();

                            notification.icon = R.drawable.icon;
                            notification.flags = Notification.FLAG_ONGOING_EVENT;
                            // Reads apkUrl at click time, so a later rewrite of apkUrl changes
                            // which package is fetched.
                            downloadApk(apkUrl, "ttjj_gphone.apk");
                            dialog.dismiss();
                        }

                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            saveCheckTime();
                            dialog.dismiss();
                        }

                    });
            if (listener != null) {
                listener.onStateChanged(true);
            }
        } else {
            // Captures the URL at dialog creation; the getUpdateStatus call passed below rewrites
            // apkUrl from the first entry.
            final String selectedUrl = apkUrl;
            dialog = dialogHelper.showFundDialog(newestVersion,
                    "立即升级 ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (isDownloading()) {
                                return;
                            }

                            initNotification();

                            notification.icon = R.drawable.icon;
                            notification.flags = Notification.FLAG_ONGOING_EVENT;

                            downloadApk(selectedUrl, "ttjj_gphone.apk");

                            if (getUpdateStatus().equals(FundGlobalConfigManager.DEFAULT_STATUS_OFF)) { // 强制升级
                                // For a forced upgrade, the task is sent to the background and the
                                // dialog stays open, so the app cannot be used without upgrading.
                                activity.moveTaskToBack(false);
                            } else {// 可忽略升级.
                                dialog.dismiss();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveCheckTime();
                            dialog.dismiss();
                        }
                    }, getUpdateStatus().equals(FundGlobalConfigManager.DEFAULT_STATUS_OFF));
            // Restores the channel-selected URL that the getUpdateStatus call above replaced.
            apkUrl = selectedUrl;
        }
        return dialog;
    }


    public void bindBottomView(final FundUpdateBottomView view) {
        // selectVersion also sets newVersionCode as a side effect.
        view.setData(selectVersion());
        view.setCloseClick(new FundUpdateBottomView.CloseListener() {
            @Override
            public void onClose() {
                view.setVisibility(View.GONE);
            }
        });
        view.setUpdateClick(new FundUpdateBottomView.UpdateListener() {
            @Override
            public void onUpdate() {
                // Uses the same guard and the same initNotification-then-downloadApk order as the
                // dialog buttons, with apkUrl as it stands when the button is tapped.
                if (isDownloading()) {
                    return;
                }

                initNotification();
                notification.icon = R.drawable.icon;
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                downloadApk(apkUrl, "ttjj_gphone.apk");
            }
        });
    }

    private void saveVersionCode(Activity currentActivity, int code) {
        SharedPreferences.Editor userGuideSettings = currentActivity.getSharedPreferences("user_guide", 0).edit();
        userGuideSettings.putInt("VersionCode", code);
        userGuideSettings.apply();
    }


    private AlertDialog createNoSdCardDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                ActivityStack.getInstance().getCurrentActivity());
        dialogBuilder.setTitle("没有可用的SD卡");
        dialogBuilder.setMessage("需要SD卡来存储更新安装包");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return dialogBuilder.create();
    }

    public UpgradeInfo selectVersion() {
        List<UpgradeInfo> upgradeList = FundGlobalConfigManager.getInstance().getUpgradeList(activity);
        // Defaults to the first entry; later entries are channel overrides matched by key, and the
        // last match wins. For example, with entries [default, A, B] and channel B, B is chosen.
        UpgradeInfo selectedInfo = upgradeList.get(0);
        newVersionCode = selectedInfo.getVerNumber();
        if (upgradeList.size() > 1) {
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            String channelId = AppTypeManager.getChannelId(currentActivity);
            for (int i = 1; i < upgradeList.size(); i++) {
                if (channelId.equals(upgradeList.get(i).getKey())) {
                    selectedInfo = upgradeList.get(i);
                    newVersionCode = selectedInfo.getVerNumber();
                }
            }
        }
        return selectedInfo;
    }


    public String getUpdateStatus() {

        List<UpgradeInfo> upgradeList = FundGlobalConfigManager.getInstance().getUpgradeList(activity);
        // An empty list yields "-1" and leaves apkUrl unchanged.
        if (upgradeList.size() < 1) {
            return "-1";
        }
        UpgradeInfo upgradeInfo = upgradeList.get(0);
        String updateStatus = upgradeInfo.getRequireLevel();
        if (upgradeInfo.getDownloadUrl() != null) {
            // An entry URL starting with "http" (https included) is used as-is; any other value is
            // treated as a path under BASE_URL.
            if (upgradeInfo.getDownloadUrl().startsWith("http")) {
                apkUrl = upgradeInfo.getDownloadUrl();
            } else {
                apkUrl = BASE_URL + upgradeInfo.getDownloadUrl();
            }
        } else {
            apkUrl = BASE_URL + apkPath;
        }
        if (upgradeList.size() > 1) {
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            String channelId = AppTypeManager.getChannelId(currentActivity);
            for (int i = 1; i < upgradeList.size(); i++) {
                if (channelId.equals(upgradeList.get(i).getKey())) {
                    // The status can come from a channel entry while apkUrl above always comes
                    // from the first entry.
                    updateStatus = upgradeList.get(i).getRequireLevel();
                }
            }
        }
        return updateStatus;
    }


    public static String getUpdateInfo() {
        return updateInfo;
    }


    /**
     * 获取远程服务器上安装包的Content-Length
     */
    private int fetchContentLength(String url) {
        // Stays -1 when the response is not 200 or the request throws, and isNewerVersion then
        // reports no update.
        int contentLength = -1;
        HttpURLConnection con = null;
        try {
            URL getContentLengthUrl = new URL(url);
            con = HttpUtil.createConnection(getContentLengthUrl);
            //设置请求超时为10秒
            con.setConnectTimeout(10000);
            // Connect timeout is 10 seconds and read timeout is 5 seconds.
            con.setReadTimeout(5000);
            if (con.getResponseCode() == 200) {
                apkSize = con.getContentLength();
                // Adds 3000 bytes of headroom. For example, a length of 20,000,000 returns
                // 20,003,000; an unknown length of -1 returns 2999, which still counts as found.
                contentLength = apkSize + 3000;
            }
        } catch (Exception e) {
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return contentLength;

    }

    /**
     * 开启线程检查更新
     */
    private void startCheckThread() {
        // Posts the result to dialogHandler, not to the caller's resultHandler field.
        Thread checkThread = new Thread(new UpdateCheckTask(dialogHandler));
        checkThread.start();
    }

    /**
     * 检查更新任务
     */
    class UpdateCheckTask implements Runnable {

        /**
         * Shadows the outer resultHandler: this one receives the Boolean result, while
         * UpdateManager.this.resultHandler receives the version details.
         */
        private Handler resultHandler;

        public UpdateCheckTask(Handler resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        public void run() {
            // Returns without posting anything, so dialogHandler does not run and
            // UpdateFlags.updateDialogShowing is not cleared.
            if (activity == null) {
                return;
            }
            boolean hasNewVersion = false;
            if (FundGlobalConfigManager.getInstance().getUpgradeList(activity).size() > 0) {
                UpgradeInfo selectedInfo = selectVersion();
                // Read later by createUpdateDialog for the version text and the fund dialog.
                newestVersion = selectedInfo;
                int newVersionCode = 0;

                // Resolves the URL from the channel-selected entry, using the same rule as
                // getUpdateStatus.
                if (selectedInfo.getDownloadUrl() != null) {
                    if (selectedInfo.getDownloadUrl().startsWith("http")) {
                        apkUrl = selectedInfo.getDownloadUrl();
                    } else {
                        apkUrl = BASE_URL + selectedInfo.getDownloadUrl();
                    }
                } else {
                    apkUrl = BASE_URL + apkPath;
                }

                // Also overwrites apkSize with the padded remote size when the version is newer.
                hasNewVersion = isNewerVersion(selectedInfo);

                if (activity != null) {
                    SharedPreferences sp = activity.getSharedPreferences("fund", Context.MODE_PRIVATE);
                    // Stores the selected version name and code whether or not that version is
                    // newer than the installed one.
                    sp.edit().putString("newerVersionName", selectedInfo.getVersion()).putInt("newerVersionCode", selectedInfo.getVerNumber()).apply();

                    // 通知调用方保存的主线程Handler
                    if (UpdateManager.this.resultHandler != null) {
                        Message msg = UpdateManager.this.resultHandler.obtainMessage(UPDATE_MESSAGE_WHAT);
                        Bundle data = new Bundle();
                        data.putString("newVersionName", selectedInfo.getVersion());
                        newVersionCode = selectedInfo.getVerNumber();
                        data.putInt("newVersionCode", newVersionCode);
                        msg.setData(data);
                        UpdateManager.this.resultHandler.sendMessage(msg);
                        FundLogger.debug(">>>>", "save new version name:" + selectedInfo.getVersion() +" version code:"+newVersionCode);
                    }
                }

                try {
                    // Delays the result message by one second before it is posted.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Sent even when the upgrade list is empty, with hasNewVersion false.
            Message msg = resultHandler.obtainMessage();
            msg.arg1 = -1;
            msg.obj = hasNewVersion;
            resultHandler.sendMessage(msg);

        }
    }

    /**
     * 判断是否是更新版本,并且可以找到远端文件
     */
    private boolean isNewerVersion(UpgradeInfo selectedInfo) {

        int verCode;

        // 获取当前软件版本号
        try {
            verCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown installed version counts as 0, so any configured version number above 0
            // is treated as newer.
            verCode = 0;
        }

        int newVer = 0;
        if (selectedInfo != null) {
            newVer = selectedInfo.getVerNumber();
            updateInfo = selectedInfo.getUpdateDate();
        }
        // Short-circuits: the network size probe runs only for a newer version, and a failed probe
        // returning -1 makes the result false.
        return newVer > verCode && (apkSize = fetchContentLength(apkUrl)) > 0;
    }

    /**
     * 判断SD卡是否存在
     */
    private boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取SD卡上的可用空间
     */
    @SuppressWarnings("deprecation")
    private long getAvailableSpace() {
        File path = Environment.getExternalStorageDirectory();

        String sdcard = path.getPath();

        StatFs stat = new StatFs(sdcard);

        long blockSize = stat.getBlockSize();

        // Holds back four blocks. For example, 4096-byte blocks with 1000 available give 4096 ×
        // 996 = 4,079,616 bytes.
        long availableBlocks = stat.getAvailableBlocks() - 4; // 预留4个块

        return blockSize * availableBlocks;

    }

    private AlertDialog createNoSpaceDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                ActivityStack.getInstance().getCurrentActivity());
        dialogBuilder.setTitle("SD卡可用空间不足");
        dialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return dialogBuilder.create();
    }

    private void downloadApk(String url, String fileName) {
        if (downloading) {
            return;
        }
        /**
         * 根据apk大小判断存储空间是否足够存储安装包
         */
        if (isSdCardMounted()) {
            // apkSize is 0 until a check has probed the size, in which case this space test
            // passes.
            if (apkSize > getAvailableSpace()) {
                noSpaceHandler.sendEmptyMessage(0);
                return;
            }
            String path = Environment.getExternalStorageDirectory() + "/fundjj/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The package is saved in the fundjj folder on external storage under the given file
            // name.
            apkFilePath = path + fileName;
            //如果目标文件已经存在，则删除。产生覆盖旧文件的效果
            File oldFile = new File(apkFilePath);
            if (oldFile.exists()) {
                // Deletes any earlier file first, so the download always writes a fresh file.
                oldFile.delete();
            }
            DialogManager dialogManager = new DialogManager(activity);
            dialogManager.sendToastMessage("开始下载新版本");
            // Set before the download starts, so repeated taps return early at the guard above
            // until a callback clears it.
            downloading = true;
            FileDownloader.getInstance().download(url, apkFilePath, new ProgressCallback() {
                @Override
                public void onSuccess(Response response) {
                    downloading = false;
                    // A package whose name or signatures differ from the installed app is deleted
                    // and reported as a failed download, not installed.
                    if (!isSignedLikeInstalledApp(apkFilePath)) {
                        new File(apkFilePath).delete();
                        showDownloadFailed();
                        return;
                    }
                    // 下载完成后,打开安装界面
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uses a URI from CommonUtils and grants read and write access, so the
                    // installer can open the file.
                    Uri uri = CommonUtils.getFileUri(activity, new File(apkFilePath));
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    //读写权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivity(intent);
                    notificationManager.cancelAll();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    downloading = false;
                    showDownloadFailed();
                }

                @Override
                public void onProgress(int progress) {
                    // Skips updates that arrive after success or failure has cleared the flag; the
                    // bar runs from 0 to 100 and uses notification id 0.
                    if (downloading) {
                        notificationView.setProgressBar(R.id.pb, 100, progress, false);
                        notificationView.setTextViewText(R.id.tv, "当前进度:" + progress + "%");
                        notification.contentView = notificationView;
                        notification.contentIntent = pendingIntent;
                        notificationManager.notify(0, notification);
                    }
                }
            });
        } else {
            noSdCardHandler.sendEmptyMessage(0);
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** A forced check brings its dialog even when the version is current, as a manual one does. */
    public void setForceUpdate(boolean force) {
        // Sets the same manualCheck flag as checkUpdate, which decides the dialog kind and whether
        // the listener hears a "no update" result.
        this.manualCheck = force;
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeInstalledApp(String archivePath) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing package info, an archive with no signatures, or a different package name all
            // give false.
            if (archiveInfo == null || installedInfo == null
                    || archiveInfo.signatures == null || installedInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !activity.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Compares signatures as sets, so order and duplicates do not matter: {A,B} matches
            // {B,A}, but {A} does not match {A,B}.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            // Any exception while reading the package info counts as a mismatch.
            return false;
        }
    }

    /**
     * 通知下载失败
     */
    private void showDownloadFailed() {

        // notificationManager stays null until initNotification runs, so a failure before any
        // download only shows the toast.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        Toast.makeText(activity, "下载失败！", Toast.LENGTH_SHORT).show();

    }

    public static String getVersionName(Context context) {
        // Returns "v" when the package cannot be found; otherwise returns the installed
        // versionName.
        String versionName = "v";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
