package com.teldatro.weex.lib.extend.network;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

/**
 * Cache controls of the weex requests: the cache as it comes, a refresh from the network, the
 * cache only, or a cache kept for a given time.
 */
public class CachePolicy {

    public static final CacheControl DEFAULT_CACHE = new CacheControl.Builder().build();

    public static final CacheControl NETWORK_REFRESH = new CacheControl.Builder().noCache().build();

    public static final CacheControl FORCE_CACHE = CacheControl.FORCE_CACHE;

    public static CacheControl withMaxAge(int maxAge, TimeUnit timeUnit) {
        return new CacheControl.Builder().maxAge(maxAge, timeUnit).build();
    }
}
