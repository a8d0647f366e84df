/*
 * Static front for a single shared PermissionChecker. Until setChecker installs one, every map is
 * allowed, getPermissionStates returns null and checkPermissionStates returns false; after that
 * each call goes to the checker.
 */
package com.elveza.permission;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionFilter {

    private static PermissionChecker checker;

    public static boolean isAllowed(@Nullable Map<String, String> permissionDic) {
        if (checker != null) {
            return checker.hasPermission(permissionDic);
        }
        return true;
    }

    @Nullable
    public static <T extends PermissionProvider> List<T> filterAllowed(@Nullable List<T> list) {
        if (!CollectionUtil.isEmpty(list)) {
            List<T> allowedList = new ArrayList<>();
            for (T item : list) {
                Map<String, String> permissionDic = item.getPermission();
                if (permissionDic == null || isAllowed(permissionDic)) {
                    allowedList.add(item);
                }
            }
            list = allowedList;
        }
        return list;
    }

    public static Map<String, Boolean> getPermissionStates() {
        if (checker != null) {
            return checker.getPermissionStates();
        }
        return null;
    }

    public static boolean checkPermissionStates(Map<String, Boolean> panel) {
        if (checker != null) {
            return checker.checkPermissionStates(panel);
        }
        return false;
    }

    /**
     * Passing null returns the filter to its allow-all default.
     */
    public static void setChecker(PermissionChecker checker) {
        PermissionFilter.checker = checker;
    }
}
