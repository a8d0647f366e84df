/*
 * Lets an item expose its permission map to PermissionFilter.filterAllowed, which keeps items
 * whose map is null.
 */
package com.elveza.permission;

import java.util.Map;

public interface PermissionProvider {
    Map<String, String> getPermission();
}
