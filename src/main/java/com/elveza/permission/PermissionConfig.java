/*
 * Base for items whose permission map arrives as JSON text; setPermissionDic parses the text with
 * GsonUtil into a string map and getPermission returns it.
 */
package com.elveza.permission;

import android.support.annotation.Nullable;

import com.elveza.android.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PermissionConfig implements PermissionProvider {

    @Nullable
    protected Map<String, String> permissionDic;

    @Override
    public Map<String, String> getPermission() {
        return permissionDic;
    }

    /**
     * 从JSON字符串解析权限字典
     */
    public void setPermissionDic(@Nullable String permissionDicString) {
        // Replaces any previous map with the parse result.
        this.permissionDic = GsonUtil.fromJsonTypeToken(permissionDicString, new TypeToken<Map<String, String>>() {
        });
    }
}
