/*
 * Builds two cached identifiers from the channel id returned by ChannelInfo: an app id that joins
 * a channel-or-UUID prefix with a product version read from manifest metadata, and an encoded
 * device id. After the first successful computation each is held in a static field, so later calls
 * skip the package manager, preferences and encoding. The UUID fallback is kept in shared
 * preferences, so the app id stays the same across restarts.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.UUID;

public class AppIdentity {

    public static final String SEPARATOR = "__";
    /**
     * Null until getAppId first runs; once set it is returned for the rest of the process, even if
     * the channel id or metadata change later.
     */
    private static String cachedAppId;
    /**
     * An empty string means not yet computed, so an empty channel id leaves it empty and the next
     * call tries again.
     */
    private static String cachedDeviceId = "";
    // 产品版本号
    private static int productVersion = 0;
    // 产品标识
    private static int productFlag = 1;

    /**
     * 获取App ID
     *
     * @param ctx context
     * @return appID
     */
    public static String getAppId(Context ctx) {
        if (cachedAppId != null) {
            return cachedAppId;
        }
        try {
            ApplicationInfo e = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metadata bundle or key gives the defaults 0 and 1; a missing package
            // leaves the earlier static values in place.
            productVersion = e.metaData != null ? e.metaData.getInt("com.elveza.android.berlin.productVersion", 0) : 0;
            productFlag = e.metaData != null ? e.metaData.getInt("com.elveza.android.berlin.productFlag", 1) : 1;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        String channel = ChannelInfo.getId(ctx);
        // 为空或全为0时改用本地生成的uuid
        cachedAppId = ((TextUtils.isEmpty(channel) || channel.matches("0+") ? getOrCreateUuid(ctx) : channel) + "__" + productVersion).toUpperCase();
        return cachedAppId;
    }

    private static String getOrCreateUuid(Context context) {
        SharedPreferences prefs = AppUtil.getSharedPreferences("eastmoney", context, 0);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            // Removing the dashes leaves 32 hex characters; commit writes synchronously, so the
            // value is stored before it is returned.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * 获取手机ID【经过编码】
     */
    public static String getDeviceId(@NonNull Context ctx) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String deviceId = ChannelInfo.getId(ctx.getApplicationContext());
        if (!TextUtils.isEmpty(deviceId)) cachedDeviceId = EncodeUtil.Encoder.encode(deviceId);

        return cachedDeviceId;
    }
}
