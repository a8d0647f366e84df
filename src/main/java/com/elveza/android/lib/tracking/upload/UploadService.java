/*
 * Runs as an Android service that takes tracking intents, each tagged with an uploadAction code
 * and carrying its payload under uploadData. onStartCommand hands each intent to the shared
 * executor pool, and processIntent is synchronized, so the handlers take turns on one in-memory
 * batch, temp_uPLogDataEntity. Each write mirrors the batch to the log file at mPath, and the
 * batch rolls to a new file once getEventsSize() reaches MAX_EVENTS_PER_FILE. Crash and
 * first-visit records are written to their own files and handed to UploadSender at once. The
 * static basicInfo is restored from RecorderStore at creation, can be replaced by intents, and
 * supplies the service list that UploadSender posts to.
 */
package com.elveza.android.lib.tracking.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elveza.android.lib.tracking.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.data.CrashEntity;
import com.elveza.android.lib.tracking.data.FirstVisitEntity;
import com.elveza.android.lib.tracking.data.UpdateInfoEntity;
import com.elveza.android.lib.tracking.hook.ExecutorHolder;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.RecorderStore;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.upload.store.CrashFileStore;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;

import java.io.File;
import java.util.ArrayList;

public class UploadService extends Service {

    public static final String LOG_TAG = "UploadService";

    /**
     * Current batch of events, sessions and pages; it is null until loadCurrentData runs, and
     * processIntent calls that again if onCreate failed.
     */
    private AppTrackEventEntity temp_uPLogDataEntity;
    /**
     * File the current batch is written to; a fresh unique path in the log dir is taken each time
     * the batch rolls over.
     */
    private String mPath;

    /**
     * Codes are read from the uploadAction extra; a missing extra gives -1, which matches no case
     * and does nothing.
     */
    public static final int ACTION_EVENT        = 1000;
    public static final int ACTION_SESSION      = 1001;
    public static final int ACTION_PAGE         = 1002;
    public static final int ACTION_CRASH        = 1003;
    public static final int ACTION_FIRST_VISIT  = 1004;
    public static final int ACTION_WIFI_ONLY    = 1005;//wifi
    public static final int ACTION_CRASH_TITLE  = 1006;//崩溃
    public static final int ACTION_FLUSH        = 1008;


    /**
     * Set true once onCreate has initialized the tracker and basicInfo, and cleared in onDestroy.
     */
    public static boolean initialized;
    /**
     * Shared with UploadSender, which reads its service list from here; it starts as an empty
     * entity rather than null.
     */
    public static BasicInfoEntity basicInfo = new BasicInfoEntity();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // There is no binding; clients reach the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Failures here are only printed, so the service still starts; a null batch is rebuilt by
        // processIntent on the next intent.
        try {
            initBasicInfo();
            loadCurrentData();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Intent work runs off the main thread on the shared pool, so this method returns at once
        // with the superclass's restart mode.
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                processIntent(intent);
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initialized = false;
    }

    private void handleEvent(Intent intent) {
        AppTrackEventEntity.Event event = intent.getParcelableExtra("uploadData");
        if (event != null) {
            boolean isTrackActual = intent.getBooleanExtra("isTrackActual", false);
            // trackType is cleared, so it is left out of whatever is stored or sent.
            event.trackType = null;
            // isTrackActual events bypass the batch and are posted at once to every service's
            // records URL, wrapped in a one-event entity.
            if (isTrackActual) {
                AppTrackEventEntity actualEntity = new AppTrackEventEntity();
                actualEntity.events = new ArrayList<AppTrackEventEntity.Event>();
                actualEntity.events.add(event);
                UploadSender.uploadEvents(actualEntity, "records");
            } else if (temp_uPLogDataEntity != null && temp_uPLogDataEntity.events != null) {
                // On roll-over, once getEventsSize() reaches MAX_EVENTS_PER_FILE (100), a new
                // batch holding only this event starts at a new unique path, and the old file is
                // left for upload. Either way, the current batch is then written to mPath.
                if (temp_uPLogDataEntity.getEventsSize() < UploadPaths.MAX_EVENTS_PER_FILE){
                    temp_uPLogDataEntity.events.add(event);
                } else {
                    temp_uPLogDataEntity = new AppTrackEventEntity();
                    temp_uPLogDataEntity.events = new ArrayList<AppTrackEventEntity.Event>();
                    temp_uPLogDataEntity.events.add(event);
                    mPath = UploadPaths.getLogDir() + SystemUtils.buildUniqueId(0);
                }
                if (mPath != null) {
                    CrashFileStore.writeEntity(mPath, temp_uPLogDataEntity);
                }
            }
        }
    }

    private void handleSession(Intent intent) {
        AppTrackEventEntity.Event event = intent.getParcelableExtra("uploadData");
        if (event != null) {
            event.trackType = null;
            // Each session also stamps gToken and keyChainId from the update info onto the batch,
            // and sets deviceId only when the update info has a non-blank one, so an existing id
            // is not cleared.
            if (temp_uPLogDataEntity != null && temp_uPLogDataEntity.sessions != null) {
                if (temp_uPLogDataEntity.getEventsSize() < UploadPaths.MAX_EVENTS_PER_FILE) {
                    UpdateInfoEntity uinfo = basicInfo.getUpdateInfoEntity();
                    if (uinfo != null) {
                        temp_uPLogDataEntity.gToken = uinfo.getGToken();
                        temp_uPLogDataEntity.keyChainId = uinfo.getKeyChainId();
                        if (!SystemUtils.isBlank(uinfo.getDeviceId())){
                            temp_uPLogDataEntity.deviceId = uinfo.getDeviceId();
                        }
                    }
                    temp_uPLogDataEntity.sessions.add(event);
                } else {
                    temp_uPLogDataEntity = new AppTrackEventEntity();
                    UpdateInfoEntity uinfo = basicInfo.getUpdateInfoEntity();
                    if (uinfo != null) {
                        temp_uPLogDataEntity.gToken = uinfo.getGToken();
                        temp_uPLogDataEntity.keyChainId = uinfo.getKeyChainId();
                        if (!SystemUtils.isBlank(uinfo.getDeviceId())){
                            temp_uPLogDataEntity.deviceId = uinfo.getDeviceId();
                        }
                    }

                    temp_uPLogDataEntity.sessions = new ArrayList<AppTrackEventEntity.Event>();
                    temp_uPLogDataEntity.sessions.add(event);
                    mPath = UploadPaths.getLogDir() + SystemUtils.buildUniqueId(0);
                }
                if (mPath != null) {
                    CrashFileStore.writeEntity(mPath, temp_uPLogDataEntity);
                }
            }
        }
        // Sends every log-dir file, the current batch file included, through uploadRecordFile,
        // which deletes each original; this runs even when the intent carries no event.
        UploadSender.uploadDirectory(UploadPaths.getLogDir());
    }

    private void handlePage(Intent intent) {
        AppTrackEventEntity.Event event = intent.getParcelableExtra("uploadData");
        if (event != null) {
            event.trackType = null;
            // Uses the same batching and roll-over as events, but into the pages list; nothing is
            // uploaded here.
            if (temp_uPLogDataEntity != null && temp_uPLogDataEntity.pages != null) {
                if (temp_uPLogDataEntity.getEventsSize() < UploadPaths.MAX_EVENTS_PER_FILE){
                    temp_uPLogDataEntity.pages.add(event);
                } else {
                    temp_uPLogDataEntity = new AppTrackEventEntity();
                    temp_uPLogDataEntity.pages = new ArrayList<AppTrackEventEntity.Event>();
                    temp_uPLogDataEntity.pages.add(event);
                    mPath = UploadPaths.getLogDir() + SystemUtils.buildUniqueId(0);
                }
                if (mPath != null) {
                    CrashFileStore.writeEntity(mPath, temp_uPLogDataEntity);
                }
            }
        }
    }

    private void handleCrash(Intent intent) {
        CrashEntity entity = intent.getParcelableExtra("uploadData");
        if (entity != null) {
            saveCrash(entity);
        }
    }

    private void handleFirstVisit(Intent intent) {
        FirstVisitEntity entity = intent.getParcelableExtra("uploadData");
        if (entity != null) {
            // Each first visit gets its own uniquely named file, which is then copied per service
            // and posted without the attempt limit that record files have.
            final String path = UploadPaths.getFirstVisitDir() + SystemUtils.buildUniqueId(0);
            CrashFileStore.writeString(path, JsonUtils.toJson(entity));
            UploadSender.uploadNewUserFile(new File(path));
        }
    }

    private void loadCurrentData() {
        // Resumes the last log file that CrashFileStore reports, so events keep appending to it
        // after a restart; with none, a new path and an empty batch are used. An unreadable file
        // yields an empty batch that keeps the same path, so the next write goes to that file.
        mPath = CrashFileStore.getLastLogPath();
        if (mPath == null) {
            mPath = UploadPaths.getLogDir() + SystemUtils.buildUniqueId(0);
            temp_uPLogDataEntity = new AppTrackEventEntity();
        } else {
            temp_uPLogDataEntity = CrashFileStore.readEntity(mPath);
            if (temp_uPLogDataEntity == null) {
                temp_uPLogDataEntity = new AppTrackEventEntity();
            }
        }
    }


    /**
     * 处理Intent消息
     */
    private synchronized void processIntent(Intent intent) {
        if (intent == null) return;
        try {
            int action = intent.getIntExtra("uploadAction", -1);
            String info = intent.getStringExtra("trackServicePublicInfo");
            // A non-blank trackServicePublicInfo that parses replaces basicInfo and is saved under
            // trackSavePublicInfo, where loadBasicInfo reads it on the next creation; unparseable
            // JSON leaves the old info in place.
            if (!SystemUtils.isBlank(info)) {
                Log.e(LOG_TAG, "basicInfo:" + info);
                BasicInfoEntity infoEntity = JsonUtils.fromJson(info, BasicInfoEntity.class);
                if (infoEntity != null) {
                    basicInfo = infoEntity;
                    RecorderStore.putString("trackSavePublicInfo", info);
                }
            }

            if (temp_uPLogDataEntity == null) {
                //初始化一些参数
                loadCurrentData();
            }


            switch (action) {
                case ACTION_EVENT:
                    handleEvent(intent);
                    break;
                case ACTION_SESSION:
                    handleSession(intent);
                    // Restarts the batch because handleSession's upload deleted the files behind
                    // it; loadCurrentData then resumes whatever log file CrashFileStore still
                    // reports or starts a new one.
                    loadCurrentData();
                    break;
                case ACTION_PAGE:
                    handlePage(intent);
                    break;
                case ACTION_CRASH:
                    handleCrash(intent);
                    break;
                case ACTION_FIRST_VISIT:
                    handleFirstVisit(intent);
                    break;
                case ACTION_WIFI_ONLY:
                    // Resends every pending per-service file, and the current basicInfo decides
                    // whether record files are limited by UploadPolicy.
                    UploadSender.uploadPendingFiles(basicInfo.isWifiOnly());
                    break;
                case ACTION_CRASH_TITLE:
                    handleCrashTitle(intent);
                    break;
                case ACTION_FLUSH:
                    flush();
                    break;
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Throwable:" + e.getMessage());
        }
    }

    private void initBasicInfo() {
        Tracker.init(getApplicationContext());
        // Restores the info saved by processIntent; a blank store gives an empty entity.
        basicInfo = loadBasicInfo();
        initialized = true;
    }

    private BasicInfoEntity loadBasicInfo() {
        String temp = RecorderStore.getString("trackSavePublicInfo", null);
        BasicInfoEntity publicInfo = SystemUtils.isBlank(temp) ? new BasicInfoEntity() : JsonUtils.fromJson(temp, BasicInfoEntity.class);
        return publicInfo;
    }

    private void handleCrashTitle(Intent intent) {
        // Here the crash text arrives as a string in uploadData, unlike ACTION_CRASH, where
        // uploadData is a parcelable CrashEntity.
        String crashTitle = intent.getStringExtra("trackServiceCrashTitle");
        String throwable = intent.getStringExtra("uploadData");
        CrashEntity crash = CrashFileStore.buildCrashEntity(crashTitle, throwable);
        saveCrash(crash);
    }

    /**
     * Attaches the buffered events to the crash as beforeCrashOper, capped at MAX_CRASH_LENGTH
     * (4000) chars. For example, 4500 chars of JSON keeps substring(500, 4500), which is 4000
     * chars.
     */
    private void saveCrash(CrashEntity crash) {
        if (crash == null) {
            return;
        }
        // Only the events list of the current batch is attached; sessions and pages are left out.
        if (temp_uPLogDataEntity != null && temp_uPLogDataEntity.events.size() > 0) {
            String beforeCrashOper = JsonUtils.toJson(temp_uPLogDataEntity.events);
            if (beforeCrashOper != null) {
                if (beforeCrashOper.length() <= UploadPaths.MAX_CRASH_LENGTH) {
                    crash.beforeCrashOper = beforeCrashOper;
                } else {
                    crash.beforeCrashOper = beforeCrashOper.substring(beforeCrashOper.length() - UploadPaths.MAX_CRASH_LENGTH, beforeCrashOper.length());
                }
            }
        }
        // Each crash goes to its own unique file in the crash dir, which is then copied per
        // service and posted; the original is deleted once services exist.
        final String path = UploadPaths.getCrashDir() + SystemUtils.buildUniqueId(0);
        CrashFileStore.writeString(path, crash.toJson());
        UploadSender.uploadBreakdownFile(new File(path));
    }

    /**
     * Only fills device fields into the in-memory batch and writes or sends nothing, so the values
     * reach disk only if a later handler writes this same batch before it rolls over.
     */
    private void flush() {
        fillDeviceInfo();
    }


    /**
     * 填充设备信息
     */
    private void fillDeviceInfo() {
        if (temp_uPLogDataEntity == null) return;
        temp_uPLogDataEntity.deviceId = basicInfo.getDeviceId();
        // deviceType is fixed, and every other field is copied as is from basicInfo, overwriting
        // whatever the batch held.
        temp_uPLogDataEntity.deviceType = "ANDROID";
        temp_uPLogDataEntity.deviceName = basicInfo.getDeviceName();
        temp_uPLogDataEntity.deviceModel = basicInfo.getDeviceModel();
        temp_uPLogDataEntity.osVersion = basicInfo.getOsVersion();
        temp_uPLogDataEntity.imei = basicInfo.getImei();
        temp_uPLogDataEntity.imei2 = basicInfo.getImei2();
        temp_uPLogDataEntity.mac = basicInfo.getMac();
        temp_uPLogDataEntity.bMac = basicInfo.getbMac();
        temp_uPLogDataEntity.resolution = basicInfo.getResolution();
        temp_uPLogDataEntity.serialNo = basicInfo.getSerialNo();
        temp_uPLogDataEntity.deviceScreen = basicInfo.getDeviceScreen();
        temp_uPLogDataEntity.isRoot = basicInfo.getIsRoot();
        temp_uPLogDataEntity.cpuCS = basicInfo.getCpuCS();
        temp_uPLogDataEntity.cpuF = basicInfo.getCpuF();
        temp_uPLogDataEntity.cpuM = basicInfo.getCpuM();
        temp_uPLogDataEntity.deviceBrand = basicInfo.getDeviceBrand();
        temp_uPLogDataEntity.language = basicInfo.getLanguage();
        temp_uPLogDataEntity.appVersion = basicInfo.getAppVersion();
        temp_uPLogDataEntity.sdkVersion = basicInfo.getSdkVersion();
        temp_uPLogDataEntity.channel = basicInfo.getChannel();
        temp_uPLogDataEntity.productId = basicInfo.getProductId();
    }

}
