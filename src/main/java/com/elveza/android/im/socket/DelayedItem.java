/*
 * A Delayed element whose expiry is fixed at construction as the current wall-clock time plus the
 * timeout in milliseconds; elements are ordered by that expiry.
 */
package com.elveza.android.im.socket;

import android.support.annotation.NonNull;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedItem implements Delayed {

    private long expireTime;

    @Override
    public int compareTo(@NonNull Delayed o) {
        return this.compareExpire(o);
    }

    public DelayedItem(long timeout) {
        expireTime = System.currentTimeMillis() + timeout;
    }

    @Override
    public long getDelay(@NonNull TimeUnit unit) {
        // Created at 1000 ms with a timeout of 500, the expiry is 1500; at 1200 the delay is 300
        // ms, and after 1500 it is negative.
        return unit.convert(expireTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public int compareExpire(@NonNull Delayed another) {
        return expireTime < ((DelayedItem) another).expireTime ? -1 :
            (expireTime > ((DelayedItem) another).expireTime ? 1 : 0);
    }
}
