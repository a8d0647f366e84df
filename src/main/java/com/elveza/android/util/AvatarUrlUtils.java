/*
 * Builds avatar image URLs from a configured host, a user id and a size string. Every public
 * getter passes its arguments to buildAvatarUrl, which checks login state and locally stored
 * avatar settings to decide how the signed-in user's own picture is addressed.
 */
package com.elveza.android.util;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaConfig;

public class AvatarUrlUtils {
    public static final String DEFAULT_SIZE = "180";

    private static final String getFaceBaseUrl() {
        String avatarBaseUrl = GubaConfig.headImgUrl.get();
        if (!avatarBaseUrl.startsWith("http")) {
            avatarBaseUrl = "http://" + avatarBaseUrl;
        }
        return avatarBaseUrl + "/qface";
    }

    /**
     * 根据UID获取默认尺寸的头像地址
     */
    public static String getAvatarUrlByUid(String uid) {
        return getAvatarUrlBySize(uid, DEFAULT_SIZE);
    }

    /**
     * 获取不使用本地修改头像的原始头像地址
     */
    public static String getRawAvatarUrl(String userId) {
        return buildAvatarUrl(userId, DEFAULT_SIZE, true);
    }

    /**
     * 根据UID获取头像地址
     */
    public static String getAvatarUrlBySize(String uid, String size) {
        return buildAvatarUrl(uid, size, false);
    }

    public static String buildAvatarUrl(String userId, String size, boolean isRaw) {
        String url = "";
        // An empty id leaves the result as the empty string.
        if (StringUtil.isEmpty(userId)) {
        } else if (isRaw || !AccountManager.isLoggedIn() || !userId.equals(AccountManager.user.getUID())) {
            // For example, uid 42 at size 180 gives <base>/qface/42/180.
            url = getFaceBaseUrl() + "/" + userId + "/" + size;
        } else {
            // 当前登录用户：优先使用本地修改过的头像，否则带上修改时间避免缓存
            if (!TextUtils.isEmpty(AccountConfig.modifiedAvatarPath.get())) {
                return AccountConfig.modifiedAvatarPath.get();
            } else {
                // Appending the stored change time makes the URL differ after each avatar change.
                url = getFaceBaseUrl() + "/" + userId + "/" + size + "?" + AccountConfig.modifiedAvatarTiggerTime.get();
            }
        }
        return url;
    }
}
