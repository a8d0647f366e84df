/*
 * Persists a mapping from IM user id to app uid in private SharedPreferences, and checks whether
 * an IM user id belongs to the uid in the current start parameters.
 */
package com.elveza.android.im.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.im.IMManager;
import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.util.AppContext;

/**
 * 缓存imUserID和uid的对应关系
 */
final class AuthCache {

    private static SharedPreferences prefs = AppContext.get().getSharedPreferences("em_im_auth_map", Context.MODE_PRIVATE);

    static void putValue(String imUserID, String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(imUserID, uid);
        editor.apply();
    }

    /**
     * True only when the id is non-empty, a uid is stored for it, start params exist, and the
     * stored uid equals params.getUid(); any missing piece yields false.
     */
    static boolean isCurrentUser(String imUserID) {
        boolean result = false;
        if (!TextUtils.isEmpty(imUserID)) {
            String uid = prefs.getString(imUserID, null);
            SocketStartParams params = IMManager.getStartParams();
            if (params != null && !TextUtils.isEmpty(uid) && uid.equals(params.getUid())) {
                result = true;
            }
        }

        return result;
    }
}
