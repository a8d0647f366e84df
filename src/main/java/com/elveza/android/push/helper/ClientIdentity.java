/*
 * Builds and caches a client key from the telephony device ID and the productVersion meta-data
 * value, falling back to a stored random UUID. It also builds an MD5 hash of the device ID. Both
 * results are kept in static fields, so each is computed once per process once it succeeds.
 */
package com.elveza.android.push.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.HashUtil;

import java.util.UUID;

/**
 * 根据设备ID和应用版本产生的ID
 *
 */
public class ClientIdentity {
    public static final String PRODUCT_VERSION = "com.elveza.android.berlin.productVersion";
    public static final String PRODUCT_FLAG = "com.elveza.android.berlin.productFlag";

    private static int productVersion = 0;
    private static int productFlag = 1;
    private static String clientKey;
    private static String cachedDeviceHash = "";


    public static String getClientKey(Context context) {
        // Cached after the first call; later calls ignore the context.
        if (clientKey != null) return clientKey;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data gives productVersion 0 and productFlag 1; a failed package lookup
            // keeps the current values.
            productVersion = appInfo.metaData != null ? appInfo.metaData.getInt(PRODUCT_VERSION, 0) : 0;
            productFlag = appInfo.metaData != null ? appInfo.metaData.getInt(PRODUCT_FLAG, 1) : 1;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String deviceId = PhoneInfo.getDeviceId2(context);
        // An empty ID or one made only of zeros, such as "000000000000000", is replaced by the
        // stored UUID.
        if (TextUtils.isEmpty(deviceId) || deviceId.matches("0+"))
            deviceId = getOrCreateUuid(context);
        // For example, device ID "abc123" with version 5 gives "ABC123__5";
        // PushDispatcher.getClientId splits on "__" to recover the first part.
        clientKey = (deviceId + "__" + productVersion).toUpperCase();

        return clientKey;
    }

    private static String getOrCreateUuid(Context context) {
        SharedPreferences prefs = AndroidUtils.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            // Dashes are removed, leaving 32 hex characters; commit writes synchronously, so later
            // calls read back the same UUID.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static String getDeviceHash(@NonNull Context context){

        if(!TextUtils.isEmpty(cachedDeviceHash)) return cachedDeviceHash;
        String deviceId = PhoneInfo.getDeviceId2(context.getApplicationContext());

        // With no device ID the hash stays empty, so the next call tries again.
        if(!TextUtils.isEmpty(deviceId)){
            cachedDeviceHash = HashUtil.md5(deviceId);
        }

        return cachedDeviceHash;
    }

}
