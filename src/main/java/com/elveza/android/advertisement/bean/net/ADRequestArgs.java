package com.elveza.android.advertisement.bean.net;

import java.io.Serializable;

/**
 * The page arguments of an ad request. They go into the request body, and the key they make
 * names the request's answer in the local cache: pages asking with the same arguments share it.
 */
public abstract class ADRequestArgs implements CacheKeyProvider, Serializable {

    /** The part of the cache key that tells these arguments apart. */
    protected abstract String generateInnerCacheKey();

    @Override
    public String getCacheKey() {
        return generateInnerCacheKey();
    }
}
