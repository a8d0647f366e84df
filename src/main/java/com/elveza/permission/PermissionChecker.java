/*
 * Pluggable permission logic that PermissionFilter delegates to once a checker has been set.
 */
package com.elveza.permission;

import java.util.Map;

public interface PermissionChecker {

    Map<String, Boolean> getPermissionStates();

    boolean hasPermission(Map<String, String> permissionMap);

    boolean checkPermissionStates(Map<String, Boolean> checkerKey);
}
