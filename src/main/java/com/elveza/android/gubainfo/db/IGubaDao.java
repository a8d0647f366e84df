package com.elveza.android.gubainfo.db;

import com.elveza.android.gubainfo.db.model.GubaCacher;

/** The guba key/value cache (table guba_cache), as GubaDao implements it. */
public interface IGubaDao {
    void insert(String key, Object value, int saveTime);

    GubaCacher selectByKey(String key);

    GubaCacher selectAll();

    void deleteByKey(String key);

    void deleteAll();

    void deleteDB();
}
