/*
 * Broadcast action strings for server-change notifications, each a fully qualified intent action
 * name.
 */
package com.elveza.android.broadcast;

public class Actions {
    // Server Changed
    public static final String SERVER_CHANGED = "com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED";

    public static final String SERVER_CHANGED_WINDOWS = "com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED_WINDOWS";
}
