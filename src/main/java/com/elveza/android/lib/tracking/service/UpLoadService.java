/*
 * Receives numbered upload actions through the "uploadAction" extra and hands each one to a
 * handler on the IntentService worker thread, one intent at a time. Tracking events arrive as
 * JSON. They are added to a shared in-memory batch, which is saved to its cache file after each
 * add, and a new batch with a new file path starts once 100 events are held. Crash records and raw
 * data each get a new file of their own and go to UploadManager at once. onCreate sets up the
 * batch and its path, and every handler relies on that state.
 */
package com.elveza.android.lib.tracking.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.CrashEntity;
import com.elveza.android.lib.tracking.upload.UploadManager;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传服务，负责数据的队列整理，上传逻辑分发
 * 数据上传采取一次上传若干条数据的方式
 */
public class UpLoadService extends IntentService {
    /**
     * Current batch of events, shared by the three event handlers and read by handleCrash; it is
     * replaced, not cleared, once it reaches 100 events.
     */
    private AppTrackEventEntity trackEntity;
    /**
     * File that the current batch is saved to; it changes whenever a new batch is started.
     */
    private String cachePath;
    /**
     * Set from the "isWifiOnly" extra by actions 1001 and 1005 and kept between intents.
     */
    public boolean wifiOnly = false;

    public UpLoadService() {
        super("UpLoadService");
    }

    @Override
    public void onCreate() {
        // A non-null pending path resumes that file's batch, so new events keep adding to it
        // instead of starting a fresh file.
        cachePath = TrackEventBuilder.getPendingFilePath();

        if (cachePath == null) {
            // No pending file, so a new unique name is made under the track cache directory to go
            // with an empty batch.
            cachePath = ServerConfig.getTrackCacheDir() + SystemUtils.buildUniqueId(0);

            trackEntity = new AppTrackEventEntity();
            trackEntity.eventList = new ArrayList<AppTrackEventEntity.Event>();
        } else {
            trackEntity = TrackEventBuilder.loadPendingEntity();
        }

        // The fields are set before the superclass starts the worker, so no handler sees them
        // unset.
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A missing extra gives -1, which falls to the default branch and is ignored.
        int action = intent.getIntExtra("uploadAction", -1);
        Log.e("UpLoadService", "Action:" + action);

        switch (action) {
            case 1000:
                handleTrackEvent(intent);
                break;
            case 1001:
                handleTrackEventWithToken(intent);
                break;
            case 1002:
                cacheTrackEvent(intent);
                break;
            case 1003:
                handleCrash(intent);
                break;
            case 1004:
                uploadRawFile(intent);
                break;
            case 1005:
                // The flag is stored before use, so later 1001 handling sees the last value set
                // here or there.
                wifiOnly = intent.getBooleanExtra("isWifiOnly", false);
                UploadManager.uploadPending(wifiOnly);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 实际请求
     */
    public void handleTrackEvent(Intent intent) {
        String trackData = intent.getStringExtra("uploadData");
        // Blank data or JSON that does not parse drops the event without any trace.
        if (SystemUtils.isBlank(trackData)) {
            return;
        }

        AppTrackEventEntity.Event event = JsonUtils.fromJson(trackData, AppTrackEventEntity.Event.class);
        if (event == null) {
            return;
        }

        boolean trackActual = intent.getBooleanExtra("isTrackActual", false);
        // An immediate event is sent alone to "records" and never touches the batch or its file.
        if (trackActual) {
            AppTrackEventEntity actualEntity = new AppTrackEventEntity();
            actualEntity.eventList = new ArrayList<AppTrackEventEntity.Event>();
            actualEntity.eventList.add(event);
            UploadManager.uploadEventToAllUsers(actualEntity, "records");
        } else {
            // The batch can be null if onCreate loaded nothing; then the event is dropped.
            if (trackEntity == null || trackEntity.eventList == null) {
                return;
            }

            // With 99 events the new one becomes the 100th in the same file; with 100, a new batch
            // holding just this event goes to a new path and the full file stays on disk.
            if (trackEntity.eventList.size() < 100) {
                trackEntity.eventList.add(event);
            } else {
                trackEntity = new AppTrackEventEntity();
                trackEntity.eventList = new ArrayList<AppTrackEventEntity.Event>();
                trackEntity.eventList.add(event);

                cachePath = ServerConfig.getTrackCacheDir() + SystemUtils.buildUniqueId(0);
            }

            // The whole batch is saved after every add, so the file always matches memory.
            if (cachePath != null) {
                TrackEventBuilder.saveEventEntity(cachePath, trackEntity);
            }
        }
    }

    /**
     * 埋点上传
     */
    public void handleTrackEventWithToken(Intent intent) {
        String trackData = intent.getStringExtra("uploadData");
        String gToken = intent.getStringExtra("trackGToken");
        wifiOnly = intent.getBooleanExtra("isWifiOnly", false);
        if (SystemUtils.isBlank(trackData)) {
            return;
        }

        AppTrackEventEntity.Event event = JsonUtils.fromJson(trackData, AppTrackEventEntity.Event.class);
        if (event != null && trackEntity != null && trackEntity.eventList != null) {
            if (trackEntity.eventList.size() < 100) {
                // The token is set on each add, so the whole batch carries the latest token.
                trackEntity.gToken = gToken;
                trackEntity.eventList.add(event);
            } else {
                trackEntity = new AppTrackEventEntity();
                trackEntity.gToken = gToken;
                trackEntity.eventList = new ArrayList<AppTrackEventEntity.Event>();
                trackEntity.eventList.add(event);

                cachePath = ServerConfig.getTrackCacheDir() + SystemUtils.buildUniqueId(0);
            }

            if (cachePath != null) {
                TrackEventBuilder.saveEventEntity(cachePath, trackEntity);
            }
        }

        // This runs even when the event was dropped, so every 1001 intent tries to upload the
        // track cache directory.
        UploadManager.uploadDirectory(ServerConfig.getTrackCacheDir());
    }

    /**
     * 只缓存有事件
     */
    public void cacheTrackEvent(Intent intent) {
        String trackData = intent.getStringExtra("uploadData");
        if (SystemUtils.isBlank(trackData)) {
            return;
        }

        AppTrackEventEntity.Event event = JsonUtils.fromJson(trackData, AppTrackEventEntity.Event.class);
        // Same 100-event rollover as handleTrackEvent, but no upload is started.
        if (event != null && trackEntity != null && trackEntity.eventList != null) {
            if (trackEntity.eventList.size() < 100) {
                trackEntity.eventList.add(event);
            } else {
                trackEntity = new AppTrackEventEntity();
                trackEntity.eventList = new ArrayList<AppTrackEventEntity.Event>();
                trackEntity.eventList.add(event);

                cachePath = ServerConfig.getTrackCacheDir() + SystemUtils.buildUniqueId(0);
            }

            if (cachePath != null) {
                TrackEventBuilder.saveEventEntity(cachePath, trackEntity);
            }
        }
    }

    /**
     * 崩溃保存
     */
    public void handleCrash(Intent intent) {
        String crashData = intent.getStringExtra("uploadData");

        if (SystemUtils.isBlank(crashData)) {
            return;
        }

        CrashEntity crashEntity = JsonUtils.fromJson(crashData, CrashEntity.class);
        if (crashEntity == null) {
            return;
        }

        // 将埋点事件数据写入日志中
        if (trackEntity != null && trackEntity.eventList.size() > 0) {
            String actualData = JsonUtils.toJson(trackEntity.eventList);
            if (actualData != null) {
                if (actualData.length() <= 4000) { // 不考虑编码格式的内容大小超过4k
                    crashEntity.beforeCrashOper = actualData;
                } else {
                    // Keeps the last 4000 characters. For length 5000 it takes indexes 1000 to 4999.
                    crashEntity.beforeCrashOper = actualData.substring(actualData.length() - 4000);
                }
            }
        }

        // Each crash gets its own uniquely named file in the crash cache directory, and that file
        // is then uploaded.
        String crashPath = ServerConfig.getCrashCacheDir() + SystemUtils.buildUniqueId(0);
        TrackEventBuilder.saveToFile(crashPath, JsonUtils.toJson(crashEntity));

        // 上传崩溃文件
        UploadManager.uploadBreakdownFile(new File(crashPath));
    }

    /**
     * 直接上传
     */
    public void uploadRawFile(Intent intent) {
        String data = intent.getStringExtra("uploadData");
        if (SystemUtils.isBlank(data)) {
            return;
        }

        // The raw string is written unchanged to a new file and uploaded as a new-user file.
        String filePath = ServerConfig.getRawFileCacheDir() + SystemUtils.buildUniqueId(0);
        TrackEventBuilder.saveToFile(filePath, data);
        UploadManager.uploadNewUserFile(new File(filePath));
    }
}
