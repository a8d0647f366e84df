package com.elveza.android.util;

/**
 * The kinds of list that {@link Cacher} stores; each picks the fields a saved row keeps.
 */
public enum CacheType {
    SingleNews,
    SingleGonggao,
    SingleYanbao,
    ZXXW,
    ZXYB,
    ZXGG,
    MultiGuba
}
