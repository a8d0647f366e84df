/*
 * Priority levels for a FundWXThread, declared from lowest to most urgent.
 */
package com.teldatro.weex.lib.extend.thread;

public enum FundWXThreadPriority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
