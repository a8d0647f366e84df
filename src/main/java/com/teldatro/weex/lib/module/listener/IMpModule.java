/*
 * Contract with one method, open, taking an app id.
 */
package com.teldatro.weex.lib.module.listener;

public interface IMpModule {
    void open(String appId);
}
