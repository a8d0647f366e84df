/*
 * Buffers button-click and session statistics in memory and passes them to the SDK statistics
 * manager in batches. The put methods normalize or stamp a record, add it to the StatisticsBuffer,
 * and call flushData(1). flushData(1) uploads only once 100 or more records are pending, while
 * flushData(2) pushes whatever is pending. The instance registers with EventBus at construction
 * and receives StatisticsEvent results, which are only logged when they fail.
 */
package com.elveza.emlive.common.statistics;

import android.os.Handler;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.statistics.StatisticsEvent;
import com.elveza.emlive.sdk.statistics.model.ButtonDataObject;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.StringUtil;
import com.elribex.android.util.TimeUtil;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StatisticsCache {
    private static final String TAG = StatisticsCache.class.getSimpleName();
    private static boolean debugEnabled = false;
    private static StatisticsCache instance;
    private final static java.lang.String DISK_CACHE_FILE_NAME = "cached_statistics";
    private DiskCache diskCache;
    private StatisticsBuffer pending = new StatisticsBuffer();
    private Handler handler;
    private Runnable flushRunnable;

    /**
     * Created lazily on first call. The constructor is public, so other instances can exist, and
     * each registers with EventBus.
     */
    public static StatisticsCache getInstance() {
        if (instance == null) {
            instance = new StatisticsCache();
        }
        return instance;
    }

    public StatisticsCache() {
        initCache();
        // Registration is what makes EventBus deliver StatisticsEvent to the onEvent method below.
        EventBus.getDefault().register(this);
    }

    public void putButtonData(String name) {
        if(StringUtil.isEmpty(name)){
            return;
        }
        if (debugEnabled) {
            Logger.debug(TAG, "putButtonData name:" + name);
        }
        name = normalizeName(name);
        ButtonDataObject buttonDataObject = new ButtonDataObject();
        buttonDataObject.setName(name);
        pending.put(name, buttonDataObject);
        flushData(1);
    }

    public void putSessionData(SessionDataObject sessionDataObject) {
        if (sessionDataObject == null || StringUtil.isEmpty(sessionDataObject.getSessionOrder())) {
            return;
        }
        if (debugEnabled)
            Logger.debug(TAG, "putSessionData SessionDataObject.SessionOrder:"
                    + sessionDataObject.getSessionOrder());
        // Converts the numeric start time to its formatted string and zeroes the number, so only
        // the formatted form travels with the record.
        sessionDataObject.setSessionSTime(TimeUtil.formatTime(sessionDataObject.getSessionSartTime()));
        sessionDataObject.setSessionSartTime(0);
        pending.add(sessionDataObject);

        flushData(1);
    }

    public synchronized void flushData(int cacheState) {
        switch (cacheState) {
            case 1:
                // Batch threshold: below 100 pending records, nothing is sent and the record
                // simply waits.
                if (pending.size() >= 100) {
                    SdkClient.getStatisticsManager().upload(pending.take());

                    // clear follows take, so the buffer is empty after the hand-off whatever take
                    // itself does.
                    pending.clear();
                    scheduleFlush();
                }
                break;
            case 2:
                // A forced flush with nothing pending only restarts the timer. Otherwise pending
                // records go through flush rather than upload.
                if (pending.size() <= 0) {
                    scheduleFlush();
                } else {
                    SdkClient.getStatisticsManager().flush(pending.take());
                    pending.clear();
                    scheduleFlush();
                }
                break;
        }
    }

    /**
     * Cancels any pending flush and re-posts it, so the delay restarts after each flush. Nothing
     * happens while handler or flushRunnable is null.
     */
    private void scheduleFlush() {
        if (handler != null && flushRunnable != null) {
            handler.removeCallbacks(flushRunnable);
            // one hour
            handler.postDelayed(flushRunnable, 3600000L);
        }
    }

    private void initCache() {
        diskCache = DiskCache.open(new File(AppContext.getContext().getCacheDir(),
                DISK_CACHE_FILE_NAME));
    }

    public void onEvent(StatisticsEvent event) {
        // Types 1 to 3 are handled the same way: result 1 does nothing, and anything else is
        // logged. Other types are ignored.
        switch (event.type) {
            case 1:
                if (event.success) {
                    final GetStatisticsResponse response = (GetStatisticsResponse) event.data;
                    if (response != null) {
                        if (response.getResult() == 1) {
                        } else {
                            Logger.debug(TAG, "onGetVersionInfoFailed:");
                        }
                    } else {
                        Logger.debug(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    Logger.debug(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
            case 2:
                if (event.success) {
                    final GetStatisticsResponse response = (GetStatisticsResponse) event.data;
                    if (response != null) {
                        if (response.getResult() == 1) {
                        } else {
                            Logger.debug(TAG, "onGetVersionInfoFailed:");
                        }
                    } else {
                        Logger.debug(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    Logger.debug(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
            case 3:
                if (event.success) {
                    final GetStatisticsResponse response = (GetStatisticsResponse) event.data;
                    if (response != null) {
                        if (response.getResult() == 1) {
                        } else {
                            Logger.debug(TAG, "onGetVersionInfoFailed:");
                        }
                    } else {
                        Logger.debug(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    Logger.debug(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
        }
    }

    private String normalizeName(String s) {
        // 将特殊符号替换
        if (!StringUtil.isEmpty(s) && s.contains(".")) {
            if (s.contains("+")) {
                String s1 = s.substring(0, s.indexOf("+"));
                String s2 = s.substring(s.indexOf("+"));
                s1 = s1.replace(".", "_");
                Map<String, String> args = new HashMap<String, String>();
                args.put("url", s2);
            } else {
                // Every dot becomes an underscore, e.g. "live.room.share" becomes
                // "live_room_share".
                s = s.replace(".", "_");
            }
        }
        return s;
    }
}
