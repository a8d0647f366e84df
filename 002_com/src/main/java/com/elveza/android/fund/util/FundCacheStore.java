package com.elveza.android.fund.util;

import android.content.Context;

/**
 * The fund pages' own data cache, as the settings page's cache clearing sees it
 * (WebCacheManager): the responses kept in memory by CacheManager. It holds no files, so it adds
 * nothing to the cache size the page shows.
 */
public class FundCacheStore {

    public FundCacheStore(Context context) {
    }

    public void clearCache() {
        CacheManager.getInstance().clearAll();
    }

    public long getCacheSize() {
        return 0;
    }
}
