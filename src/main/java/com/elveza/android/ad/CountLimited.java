/*
 * A daily display count and a cap, read by CountLimitFilter, where a cap of -1 means no limit.
 */
package com.elveza.android.ad;

public interface CountLimited {
    int getCurrentCountOfDay();
    int getMaxCount();
}
