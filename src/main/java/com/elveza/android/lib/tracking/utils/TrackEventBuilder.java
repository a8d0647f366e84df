/*
 * Builds tracking payloads from device, network, location and session state, saves batches of
 * events as JSON files in a cache directory, and hands uploads to UpLoadService. The build methods
 * fill an event or entity from DeviceInfo, BasicInfoEntity, ServerConfig and the Tracker
 * singleton. Each upload method serializes its payload on the shared executor pool and starts the
 * service with an integer code in the "uploadAction" extra. Batch writes go through synchronized
 * static methods, so they are serialized on the class lock. The pending lookups scan that same
 * directory for a parsable batch. Most failures are logged and swallowed, so callers get null or
 * nothing instead of an exception.
 */
package com.elveza.android.lib.tracking.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.data.CrashEntity;
import com.elveza.android.lib.tracking.data.FirstVisitEntity;
import com.elveza.android.lib.tracking.data.ReportsEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.hook.ExecutorHolder;
import com.elveza.android.lib.tracking.service.UpLoadService;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Holds no fields and every method is static, so all shared state lives in Tracker,
 * BasicInfoEntity, ServerConfig and the cache files.
 */
public class TrackEventBuilder {

    /**
     * Queues an upload of one event under action code 1000. The JSON conversion and startService
     * call run on a pool thread, so this returns before the service starts, and any exception
     * there is only logged. isTrackActual is passed through unchanged as an extra.
     */
    public static void uploadEvent(final Context context, final AppTrackEventEntity.Event event, final boolean isTrackActual) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent lastIntent = new Intent(context, UpLoadService.class);
                    lastIntent.putExtra("uploadAction", 1000);
                    lastIntent.putExtra("uploadData", JsonUtils.toJson(event));
                    lastIntent.putExtra("isTrackActual", isTrackActual);
                    context.startService(lastIntent);
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
            }
        });
        // This runs on the caller's thread right after queuing, so the log can appear before the
        // task has run. The null check guards the eventName read.
        if (event != null && ServerConfig.isDebug) {
            Log.d("TrackBuilder", "AppTrackEvent:" + event.eventName);
        }
    }

    /**
     * Same pattern under action code 1001, adding the wifi-only flag and the gToken. The token is
     * read inside the task when it runs, not at call time, so it reflects Tracker's value at that
     * moment.
     */
    public static void uploadOverSession(final Context context, final AppTrackEventEntity.Event event, final boolean isWifiOnly) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent lastIntent = new Intent(context, UpLoadService.class);
                    lastIntent.putExtra("uploadAction", 1001);
                    lastIntent.putExtra("uploadData", JsonUtils.toJson(event));
                    lastIntent.putExtra("isWifiOnly", isWifiOnly);
                    lastIntent.putExtra("trackGToken", Tracker.getInstance().getGToken());
                    context.startService(lastIntent);
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
            }
        });
        if (event != null && ServerConfig.isDebug) {
            Log.d("TrackBuilder", "AppTrackOverSession:" + event.sessionId);
        }
    }

    /**
     * Action code 1002 with only the serialized event. The debug log shows the page change as
     * refer then current, for example "Home===>Detail".
     */
    public static void uploadVisitPage(final Context context, final AppTrackEventEntity.Event event) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent lastIntent = new Intent(context, UpLoadService.class);
                    lastIntent.putExtra("uploadAction", 1002);
                    lastIntent.putExtra("uploadData", JsonUtils.toJson(event));
                    context.startService(lastIntent);
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
            }
        });
        if (event != null && ServerConfig.isDebug) {
            Log.d("TrackBuilder", "AppTrackVisitPage:" + event.referPage + "===>" + event.currentPage);
        }
    }

    /**
     * Action code 1003 for an entity such as one from buildCrashEntity. The service is started
     * asynchronously relative to the caller, and unlike the event uploads there is no debug log.
     */
    public static void uploadCrash(final Context context, final CrashEntity entity) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent lastIntent = new Intent(context, UpLoadService.class);
                    lastIntent.putExtra("uploadAction", 1003);
                    lastIntent.putExtra("uploadData", JsonUtils.toJson(entity));
                    context.startService(lastIntent);
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Action code 1004 for an entity such as one from buildFirstVisitEntity, queued the same way
     * as the others.
     */
    public static void uploadFirstVisit(final Context context, final FirstVisitEntity entity) {
        ExecutorHolder.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent lastIntent = new Intent(context, UpLoadService.class);
                    lastIntent.putExtra("uploadAction", 1004);
                    lastIntent.putExtra("uploadData", JsonUtils.toJson(entity));
                    context.startService(lastIntent);
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
            }
        });
        // Here entity.logId is read only after a null check, so a null entity skips the debug log.
        if (entity != null && ServerConfig.isDebug) {
            Log.d("TrackBuilder", "AppTrackFirstVisit:" + entity.logId);
        }
    }

    /**
     * Action code 1005 carries no uploadData extra, only the wifi-only flag.
     */
    public static void triggerUpload(final Context context, final boolean isWifiOnly) {
            ExecutorHolder.getInstance().pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent lastIntent = new Intent(context, UpLoadService.class);
                        lastIntent.putExtra("uploadAction", 1005);
                        lastIntent.putExtra("isWifiOnly", isWifiOnly);
                        context.startService(lastIntent);
                    } catch (Exception e) {
                        Log.e("TrackBuilder", "Exception:" + e.getMessage());
                    }
                }
            });
    }

    /**
     * Public entry point that delegates to the synchronized writer, so callers share its
     * class-level lock with saveToFile.
     */
    public static void saveEventEntity(String filePath, AppTrackEventEntity appTrackEventEntity) {
        saveEventToFile(filePath,appTrackEventEntity);
    }

    /**
     * Writes the whole batch as JSON and picks the target by batch size. Below 100 events it
     * creates or overwrites filePath. At 100 or more it either creates a new file named by
     * SystemUtils.buildUniqueId(100) in the cache directory, when filePath does not exist, or
     * overwrites filePath and then renames it to such a name. A null entity or null eventList
     * writes nothing.
     */
    private synchronized static void saveEventToFile(final String filePath, final AppTrackEventEntity appTrackEventEntity) {
                try {
                    if (appTrackEventEntity != null && appTrackEventEntity.eventList != null) {
                        File lastFile = new File(filePath);
                        // With 99 events the batch stays at filePath. With 100, if filePath
                        // existed and the rename succeeds, filePath is gone afterward, so a later
                        // save to the same path creates a fresh file.
                        if (appTrackEventEntity.eventList.size() < 100) {
                            if (!lastFile.exists()) {
                                FileUtils.createFileIfAbsent(filePath, appTrackEventEntity.toJson());
                            } else {
                                FileUtils.writeFile(lastFile, appTrackEventEntity.toJson());
                            }
                        } else {
                            if (!lastFile.exists()) {
                                // In this branch filePath itself is never created, so it stays
                                // absent after the call.
                                FileUtils.createFileIfAbsent(ServerConfig.getTrackCacheDir() + SystemUtils.buildUniqueId(100), appTrackEventEntity.toJson());
                            } else {
                                FileUtils.writeFile(lastFile, appTrackEventEntity.toJson());
                                boolean renameResult = lastFile.renameTo(new File(ServerConfig.getTrackCacheDir() + SystemUtils.buildUniqueId(100)));
                                // The rename result is only logged. On false the full batch
                                // remains at filePath.
                                Log.e("AppTrackUtils", "renameResult:" + renameResult);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
    }

    /**
     * Writes a raw string to filePath, creating the file when absent and otherwise passing it to
     * FileUtils.writeFile. It shares the class lock with saveEventToFile, so the two never write
     * at the same time.
     */
    public synchronized static void saveToFile(final String filePath, final String data) {
                try {
                    File appFile = new File(filePath);
                    if (!appFile.exists()) {
                        FileUtils.createFileIfAbsent(filePath, data);
                    } else {
                        FileUtils.writeFile(appFile, data);
                    }
                } catch (Exception e) {
                    Log.e("TrackBuilder", "Exception:" + e.getMessage());
                }
    }

    /**
     * Scans the cache directory, creating it if needed, and returns the full path of the first
     * qualifying file, or null when none qualifies. A file qualifies when its name before the
     * first underscore parses as an integer below 100 and its content parses into an entity with a
     * non-null eventList. Scan order is File.list() order, which is not guaranteed.
     */
    public static String getPendingFilePath() {
        try {
            File trackCacheFile = new File(ServerConfig.getTrackCacheDir());
            // mkdirs runs only when the directory is missing. The inner exists check then confirms
            // the directory is really there before listing.
            if (trackCacheFile.exists() || trackCacheFile.mkdirs()) {
                if (trackCacheFile.exists()) {
                    String[] finalCacheFileArray = trackCacheFile.list();
                    if (finalCacheFileArray != null && finalCacheFileArray.length > 0) {
                        String[] tempArray;
                        for (String cacheFileName : finalCacheFileArray) {
                            // For example, "42_abc" gives prefix "42" and is considered, while
                            // "100_abc" is skipped. A name like "abc" throws
                            // NumberFormatException, which the inner catch logs before the loop
                            // moves on.
                            tempArray = cacheFileName.split("_");
                            if (tempArray.length > 0) {
                                try {
                                    if (Integer.parseInt(tempArray[0]) < 100) {
                                        // The content is read and parsed only to confirm it is a
                                        // usable batch. The parsed entity is dropped and only the
                                        // path is returned.
                                        String fileContent = FileUtils.readFileText(ServerConfig.getTrackCacheDir() + cacheFileName);
                                        AppTrackEventEntity tempEvent = JsonUtils.fromJson(fileContent, AppTrackEventEntity.class);
                                        if (tempEvent != null && tempEvent.eventList != null) {
                                            return ServerConfig.getTrackCacheDir() + cacheFileName;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("AppTrackUtils", "Exception:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Uses the same directory creation, name filter and parse check as getPendingFilePath, but
     * returns the parsed entity instead of its path, or null when nothing qualifies.
     */
    public static AppTrackEventEntity loadPendingEntity() {
        try {
            File trackCacheFile = new File(ServerConfig.getTrackCacheDir());
            if (trackCacheFile.exists() || trackCacheFile.mkdirs()) {
                if (trackCacheFile.exists()) {
                    String[] finalCacheFileArray = trackCacheFile.list();
                    if (finalCacheFileArray != null && finalCacheFileArray.length > 0) {
                        String[] tempArray;
                        for (String cacheFileName : finalCacheFileArray) {
                            tempArray = cacheFileName.split("_");
                            if (tempArray.length > 0) {
                                try {
                                    if (Integer.parseInt(tempArray[0]) < 100) {
                                        String fileContent = FileUtils.readFileText(ServerConfig.getTrackCacheDir() + cacheFileName);
                                        AppTrackEventEntity tempEvent = JsonUtils.fromJson(fileContent, AppTrackEventEntity.class);
                                        if (tempEvent != null && tempEvent.eventList != null) {
                                            return tempEvent;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("AppTrackUtils", "Exception:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Fills an event with trackType "0" from network, Wi-Fi, carrier, optional location, timezone,
     * session, user and trade state, plus the caller's entity, parameters and tracking type. Any
     * exception, including one from a null entity, is logged and yields null, so callers must
     * handle a null event.
     */
    public static AppTrackEventEntity.Event buildPageEvent(TrackViewEntity entity, HashMap<String, Object> finalParamObj, String eventTrackingType) {
        try {
            AppTrackEventEntity.Event appEvent = new AppTrackEventEntity.Event();

            appEvent.network = NetworkUtils.getNetworkType().toString();
            String[] wifiDetails = DeviceInfo.getWifiDetails();
            // The Wi-Fi fields are set only when the array has at least three entries, taken in
            // order as route IP, SSID and BSSID. Otherwise they stay unset.
            if (wifiDetails != null && wifiDetails.length > 2) {
                appEvent.routeIP = wifiDetails[0];
                appEvent.wifiSSID = wifiDetails[1];
                appEvent.wifiBSSID = wifiDetails[2];
            }
            appEvent.carrier = BasicInfoEntity.get().getCarrier();
            // Coordinates are filled only when Tracker reports location enabled and
            // BasicInfoEntity has a location. Each value goes through formatDouble with 6.
            if (Tracker.getInstance().isLocationEnabled()) {
                Location nowLocation = BasicInfoEntity.get().getLocation();
                if (nowLocation != null) {
                    appEvent.latitude = SystemUtils.formatDouble(nowLocation.getLatitude(), 6);
                    appEvent.longitude = SystemUtils.formatDouble(nowLocation.getLongitude(), 6);
                }
            }
            appEvent.timezone = BasicInfoEntity.get().getTimezone();

            appEvent.sessionId = Tracker.getInstance().getSessionId();
            appEvent.eventName = entity.eventName;
            appEvent.eventPage = Tracker.getInstance().getCurrentPage();
            appEvent.eventType = entity.eventType;
            appEvent.logId = entity.eventInfoId;
            // The event time is the ISO timestamp with the device's timezone offset appended as
            // text.
            appEvent.eventTime = TimeFormatUtils.nowIsoTimestamp() + DeviceInfo.getTimeZoneOffset();
            // An index of -1 leaves eventPosition null. Any other index is stored as a string, for
            // example 3 becomes "3".
            appEvent.eventPosition = (entity.index == -1 ? null : entity.index + "");

            appEvent.eventParameter = finalParamObj;
            appEvent.userId = Tracker.getInstance().getUserId();
            appEvent.tradeType = Tracker.getInstance().getTradeType();
            appEvent.tradeId = Tracker.getInstance().getTradeId();
            appEvent.userParameter = Tracker.getInstance().getUserParameter();

            appEvent.eventTrackingType = eventTrackingType;

            appEvent.trackType = "0";

            return appEvent;
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds an event with trackType "1" that has a fresh random logId and adds memory and storage
     * figures, which the page event lacks. Here location comes from
     * DeviceInfo.getLastKnownLocation, not from BasicInfoEntity.
     */
    public static AppTrackEventEntity.Event buildAppSetEvent(HashMap<String, Object> appSetInfo) {
        try {
            AppTrackEventEntity.Event appEvent = new AppTrackEventEntity.Event();

            appEvent.logId = UUID.randomUUID().toString();
            appEvent.mobileMemoryTotal = DeviceInfo.getTotalMemory();
            appEvent.mobileMemoryFree = DeviceInfo.getAvailableMemory();
            appEvent.sdcardStorageTotal = DeviceInfo.getTotalStorage();
            appEvent.sdcardStorageFree = DeviceInfo.getAvailableStorage();
            appEvent.network = NetworkUtils.getNetworkType().toString();
            String[] wifiDetails = DeviceInfo.getWifiDetails();
            if (wifiDetails != null && wifiDetails.length > 2) {
                appEvent.routeIP = wifiDetails[0];
                appEvent.wifiSSID = wifiDetails[1];
                appEvent.wifiBSSID = wifiDetails[2];
            }
            appEvent.carrier = BasicInfoEntity.get().getCarrier();
            if (Tracker.getInstance().isLocationEnabled()) {
                Location nowLocation = DeviceInfo.getLastKnownLocation();
                if (nowLocation != null) {
                    appEvent.latitude = SystemUtils.formatDouble(nowLocation.getLatitude(), 6);
                    appEvent.longitude = SystemUtils.formatDouble(nowLocation.getLongitude(), 6);
                }
            }
            appEvent.timezone = BasicInfoEntity.get().getTimezone();

            appEvent.sessionId = Tracker.getInstance().getSessionId();
            // When Tracker has no session start time, the current time is used as sessionLogTime.
            // Either way the timezone offset is appended.
            if (Tracker.getInstance().getSessionStartTime() == null) {
                appEvent.sessionLogTime = TimeFormatUtils.nowIsoTimestamp() + DeviceInfo.getTimeZoneOffset();
            } else {
                appEvent.sessionLogTime = Tracker.getInstance().getSessionStartTime() + DeviceInfo.getTimeZoneOffset();
            }
            // The duration is elapsedRealtime, in milliseconds, minus the session's start
            // realtime, turned into a string. For example, 125000 minus 5000 gives "120000".
            // elapsedRealtime is monotonic, so wall-clock changes do not affect it.
            appEvent.sessionDuration = (SystemClock.elapsedRealtime() - Tracker.getInstance().getSessionStartRealtime()) + "";
            appEvent.userId = Tracker.getInstance().getUserId();
            appEvent.tradeType = Tracker.getInstance().getTradeType();
            appEvent.tradeId = Tracker.getInstance().getTradeId();
            appEvent.userParameter = Tracker.getInstance().getUserParameter();

            // Info already held by Tracker takes precedence. The argument is used only when
            // Tracker returns null.
            if (Tracker.getInstance().getAppSetInfo() != null) {
                appEvent.appSetInfo = Tracker.getInstance().getAppSetInfo();
            } else {
                appEvent.appSetInfo = appSetInfo;
            }

            appEvent.trackType = "1";

            return appEvent;
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds an event with trackType "2" holding the current and referring page, page time and
     * referring event id from Tracker, along with the usual device, session and user fields.
     * Unlike buildPageEvent, it has its own random logId.
     */
    public static AppTrackEventEntity.Event buildOverSessionEvent() {
        AppTrackEventEntity.Event appEvent = null;
        try {
            appEvent = new AppTrackEventEntity.Event();
            appEvent.logId = UUID.randomUUID().toString();
            appEvent.network = NetworkUtils.getNetworkType().toString();
            String[] wifiDetails = DeviceInfo.getWifiDetails();
            if (wifiDetails != null && wifiDetails.length > 2) {
                appEvent.routeIP = wifiDetails[0];
                appEvent.wifiSSID = wifiDetails[1];
                appEvent.wifiBSSID = wifiDetails[2];
            }
            appEvent.carrier = BasicInfoEntity.get().getCarrier();
            if (Tracker.getInstance().isLocationEnabled()) {
                Location nowLocation = BasicInfoEntity.get().getLocation();
                if (nowLocation != null) {
                    appEvent.latitude = SystemUtils.formatDouble(nowLocation.getLatitude(), 6);
                    appEvent.longitude = SystemUtils.formatDouble(nowLocation.getLongitude(), 6);
                }
            }
            appEvent.timezone = BasicInfoEntity.get().getTimezone();
            appEvent.sessionId = Tracker.getInstance().getSessionId();

            appEvent.currentPage = Tracker.getInstance().getCurrentPage();
            appEvent.referPage = Tracker.getInstance().getReferPage();
            appEvent.pageTime = Tracker.getInstance().getPageTime() + DeviceInfo.getTimeZoneOffset();
            appEvent.referEventInfoId = Tracker.getInstance().getReferEventInfoId();
            // A referring start realtime of 0 counts as unset and leaves referDuration null.
            // Otherwise it is the elapsed milliseconds since then, for example a now of 90000 and
            // a start of 60000 give "30000".
            if (Tracker.getInstance().getReferStartRealtime() != 0) {
                appEvent.referDuration = (SystemClock.elapsedRealtime() - Tracker.getInstance().getReferStartRealtime()) + "";
            }

            appEvent.userId = Tracker.getInstance().getUserId();
            appEvent.tradeType = Tracker.getInstance().getTradeType();
            appEvent.tradeId = Tracker.getInstance().getTradeId();
            appEvent.userParameter = Tracker.getInstance().getUserParameter();

            appEvent.trackType = "2";
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
            // Resetting to null means a partly filled event is never returned.
            appEvent = null;
        }
        return appEvent;
    }

    /**
     * Builds a crash report with ids, memory, storage, brand, network, location and session
     * context, then sets the throwable's toString as the title and its stack trace text as the
     * content. A null ex throws inside the try, so the result is null instead of an entity without
     * crash details.
     */
    public static CrashEntity buildCrashEntity(Throwable ex) {
        CrashEntity entity = null;
        try {
            entity = new CrashEntity();

            entity.logId = UUID.randomUUID().toString();
            entity.keyChainId = ServerConfig.keyChainId;
            entity.gToken = Tracker.getInstance().getGToken();
            entity.mobileMemoryTotal = DeviceInfo.getTotalMemory();
            entity.mobileMemoryFree = DeviceInfo.getAvailableMemory();
            entity.sdcardStorageTotal = DeviceInfo.getTotalStorage();
            entity.sdcardStorageFree = DeviceInfo.getAvailableStorage();
            entity.deviceBrand = DeviceInfo.getBrand();
            entity.network = NetworkUtils.getNetworkType().toString();
            String[] wifiDetails = DeviceInfo.getWifiDetails();
            if (wifiDetails != null && wifiDetails.length > 2) {
                entity.routeIP = wifiDetails[0];
                entity.wifiSSID = wifiDetails[1];
                entity.wifiBSSID = wifiDetails[2];
            }
            entity.carrier = BasicInfoEntity.get().getCarrier();
            if (Tracker.getInstance().isLocationEnabled()) {
                Location nowLocation = BasicInfoEntity.get().getLocation();
                if (nowLocation != null) {
                    entity.latitude = SystemUtils.formatDouble(nowLocation.getLatitude(), 6);
                    entity.longitude = SystemUtils.formatDouble(nowLocation.getLongitude(), 6);
                }
            }
            entity.timezone = BasicInfoEntity.get().getTimezone();
            entity.sessionId = Tracker.getInstance().getSessionId();
            entity.crashLogTime = TimeFormatUtils.nowIsoTimestamp() + DeviceInfo.getTimeZoneOffset();
            entity.crashTitle = ex.toString();
            entity.crashContent = SystemUtils.stackTraceToString(ex);

        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
            entity = null;
        }
        return entity;
    }

    /**
     * Carries the same ids and device, network and location context as the crash entity, but no
     * session or crash fields. It returns null if any lookup throws.
     */
    public static FirstVisitEntity buildFirstVisitEntity() {
        FirstVisitEntity entity = null;
        try {
            entity = new FirstVisitEntity();

            entity.logId = UUID.randomUUID().toString();
            entity.keyChainId = ServerConfig.keyChainId;
            entity.gToken = Tracker.getInstance().getGToken();
            entity.mobileMemoryTotal = DeviceInfo.getTotalMemory();
            entity.mobileMemoryFree = DeviceInfo.getAvailableMemory();
            entity.sdcardStorageTotal = DeviceInfo.getTotalStorage();
            entity.sdcardStorageFree = DeviceInfo.getAvailableStorage();
            entity.deviceBrand = DeviceInfo.getBrand();
            entity.network = NetworkUtils.getNetworkType().toString();
            String[] wifiDetails = DeviceInfo.getWifiDetails();
            if (wifiDetails != null && wifiDetails.length > 2) {
                entity.routeIP = wifiDetails[0];
                entity.wifiSSID = wifiDetails[1];
                entity.wifiBSSID = wifiDetails[2];
            }
            entity.carrier = BasicInfoEntity.get().getCarrier();
            if (Tracker.getInstance().isLocationEnabled()) {
                Location nowLocation = BasicInfoEntity.get().getLocation();
                if (nowLocation != null) {
                    entity.latitude = SystemUtils.formatDouble(nowLocation.getLatitude(), 6);
                    entity.longitude = SystemUtils.formatDouble(nowLocation.getLongitude(), 6);
                }
            }
            entity.timezone = BasicInfoEntity.get().getTimezone();
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
            entity = null;
        }
        return entity;
    }

    /**
     * Wraps an already encrypted payload and its key with the gToken, a random logId, the user id
     * and the device id. This builder has no try block, so an exception from Tracker or
     * BasicInfoEntity reaches the caller.
     */
    public static ReportsEntity buildReportsEntity(String secretKey, String encryptData) {
        ReportsEntity entity = new ReportsEntity();
        entity.secretKey = secretKey;
        entity.encryptData = encryptData;
        entity.gToken = Tracker.getInstance().getGToken();
        entity.logId = UUID.randomUUID().toString();
        entity.uid = Tracker.getInstance().getUserId();
        entity.deviceId = BasicInfoEntity.get().getDeviceId();
        return entity;
    }
}
