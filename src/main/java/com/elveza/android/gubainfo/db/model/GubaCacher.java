package com.elveza.android.gubainfo.db.model;

/**
 * One row of the guba_cache table: the key, the serialized value, when it was saved and how long
 * (in milliseconds) it stays valid.
 */
public class GubaCacher {
    public String key;
    public byte[] value;
    public long saveTime;
    public long expirationTime;
}
