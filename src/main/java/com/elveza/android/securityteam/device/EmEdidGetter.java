/*
 * Reads the "EMEdid" value from Settings.System, but only after a WRITE_SETTINGS permission check
 * and an SDK-level check, otherwise returning "".
 */
package com.elveza.android.securityteam.device;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.elveza.android.securityteam.util.CommonUtil;

public class EmEdidGetter {

    /**
     * 从 Settings.System 中读取 EMEdid，需要 WRITE_SETTINGS 权限
     *
     * @param context 上下文
     * @return EMEdid，无权限或读取失败时为空字符串
     */
    public static String getEmEdid(Context context) {
        String emedid = "";
        try {
            if (CommonUtil.hasPermission(context, Manifest.permission.WRITE_SETTINGS)) {

                // The read happens only when CommonUtil.isSdkAbove(22) is false.
                if (!CommonUtil.isSdkAbove(22)) {
                    // Settings.System.getString returns null for an absent key, so callers may get
                    // null.
                    emedid = Settings.System.getString(context.getContentResolver(), "EMEdid");
                }
            }
            return emedid;
        } catch (Throwable throwable) {
            return emedid;
        }
    }
}
