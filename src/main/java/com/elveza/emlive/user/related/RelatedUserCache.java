/*
 * Keeps an in-memory map from user id to remark name, filled from EventBus results. A
 * related-users list (type 24) or a set-remark result (type 25) is merged into the map and written
 * to RelatedUserDao. When that write succeeds, the server time is stored under the
 * related_user_timestemp preference. getRemarkName reads only the map. clear resets the
 * preference, the map and the table together. The constructor subscribes and nothing unsubscribes,
 * so an instance keeps receiving events for its whole life.
 */
package com.elveza.emlive.user.related;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.dao.RelatedUserDao;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.emlive.sdk.user.model.RelatedUserInfoResponse;
import com.elribex.android.util.Preferences;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 备注名缓存
 */

public class RelatedUserCache {
    private static final String TAG = RelatedUserCache.class.getSimpleName();
    /**
     * Created on first call to getInstance. The constructor is also public, and each construction
     * registers one more EventBus subscriber.
     */
    private static RelatedUserCache instance;
    /**
     * Holds only non-empty remarks, because an update with an empty name removes the entry instead
     * of storing it.
     */
    private ConcurrentHashMap<String, String> remarkNames = new ConcurrentHashMap<>();

    public RelatedUserCache() {
        EventBus.getDefault().register(this);
    }

    public static RelatedUserCache getInstance() {
        if (instance == null) {
            instance = new RelatedUserCache();
        }
        return instance;
    }

    /**
     * Falls back to name when userId is empty or has no cached remark. For example, ("42", "Tom")
     * gives "Tom" unless a remark is cached for "42".
     */
    public String getRemarkName(@NonNull String userId, @NonNull String name) {
        String remarkName = name;
        if (!TextUtils.isEmpty(userId)) {
            if (remarkNames.containsKey(userId)) {
                remarkName = remarkNames.get(userId);
            }
        }
        return remarkName;
    }

    /**
     * Removes the timestamp together with both copies of the names, so the preference, map and
     * table are reset as one.
     */
    public void clear() {
        Preferences.remove("related_user_timestemp");
        remarkNames.clear();
        RelatedUserDao.deleteAllRelatedUsers();
        Logger.log(TAG, "clearData");
    }

    /**
     * Types other than 24 and 25 are ignored.
     */
    public void onEvent(UserEventBuilder event) {
        switch (event.type) {
            case 24: {
                handleRelatedUsersResult(event);
            }
            break;

            case 25: {
                handleSetRemarkResult(event);
            }
            break;

            default:
                break;
        }
    }

    private void handleRelatedUsersResult(UserEventBuilder event) {
        if (event.success) {
            RelatedUserInfoResponse response = (RelatedUserInfoResponse) event.response;
            // Result 1 carries both the list and the server time; any other result is only logged,
            // and the map is left untouched.
            if (response.getResult() == 1) {
                List<RelatedUserInfo> list = response.getRelatedUsers();
                long time = response.getTime();
                saveRelatedUsers(list, time);
            } else {
                onRelatedUsersError(response.getMessage());
            }
        } else {
            onRelatedUsersNetError();
        }
    }

    private void onRelatedUsersNetError() {
        Logger.log(TAG, "getRelatedUserInfo onGetReMarkNameNetErr");
    }

    private void onRelatedUsersError(String message) {
        Logger.log(TAG, "getRelatedUserInfo onGetReMarkNameErr msg:" + message);
    }

    /**
     * Merges each entry into the map: an empty name deletes that user's remark, and a non-empty
     * one inserts or replaces it. For example, [{a, ""}, {b, "Bo"}] removes a and sets b to "Bo".
     * The whole list, empty names included, then goes to the table. A null list changes nothing.
     */
    private void saveRelatedUsers(List<RelatedUserInfo> list, long time) {
        if (list != null) {
            Logger.log(TAG, "getRelatedUserInfo onGetDataSuccess listSize:" + (list.size()));
            for (RelatedUserInfo info : list) {
                String userId = info.getUid();
                String remarkName = info.getName();
                if (TextUtils.isEmpty(remarkName)) {
                    if (remarkNames.containsKey(userId)) {
                        //需要删除这条记录
                        remarkNames.remove(userId);
                    }
                } else {
                    if (remarkNames.containsKey(userId)) {
                        //替换值
                        remarkNames.replace(userId, remarkName);
                    } else {
                        remarkNames.put(userId, remarkName);
                    }
                }
            }
            boolean updateOk = RelatedUserDao.saveRelatedUsers(list);
            // The map is already updated at this point, but the timestamp moves only when the
            // table write succeeds.
            if (updateOk) {
                //同步时间戳
                saveTimestamp(time);
            }
            Logger.log(TAG, "getRelatedUserInfo onGetDataSuccess updateTable " + (updateOk ? "success" : "failure"));
        } else {
            Logger.log(TAG, "getRelatedUserInfo onGetDataSuccess list is null");
        }
    }

    /**
     * Success stores the remark in the map and table, and the timestamp once the table write
     * succeeds. A null extra drops the
     * result without any log.
     */
    private void handleSetRemarkResult(UserEventBuilder event) {
        if (event.success) {
            if (event.extra != null) {
                // event.extra is cast to RelatedUserInfo, the user and name this result applies
                // to.
                RelatedUserInfo userInfo = (RelatedUserInfo) event.extra;

                Response response = (Response) event.response;
                if (response.getResult() == 1) {
                    // Wrapping the single entry in a list applies the same merge, table write and
                    // timestamp rule as a full sync.
                    saveRelatedUsers(Collections.singletonList(userInfo), response.getTime());
                    Logger.log(TAG, "setRelatedUserInfo onSetReMarkNameSuccess msg:" + response.getMessage());
                } else {
                    onSetRemarkError(response.getMessage());
                }
            }

        } else {
            onSetRemarkNetError();
        }
    }

    private void onSetRemarkSuccess(long time, String message) {
        saveTimestamp(time);

        Logger.log(TAG, "setRelatedUserInfo onSetReMarkNameSuccess msg:" + message);
    }

    private void onSetRemarkError(String message) {
        Logger.log(TAG, "setRelatedUserInfo onSetReMarkNameErr msg:" + message);
    }

    private void onSetRemarkNetError() {
        Logger.log(TAG, "setRelatedUserInfo onSetReMarkNameNetErr");
    }

    private void saveTimestamp(long time) {
        // This is the same key that clear removes.
        Preferences.putLong("related_user_timestemp", time);
        Logger.log(TAG, "saveTimesTemp timesTemp:" + time);
    }
}
