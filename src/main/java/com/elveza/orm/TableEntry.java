package com.elveza.orm;

import android.database.sqlite.SQLiteDatabase;

/**
 * A row of a table (see annotation.Table). The class must be registered in the Configuration of
 * an initialized database; it needs a no-argument constructor so rows can be read back.
 */
public abstract class TableEntry {

    /**
     * Stores this entry as a new row; a row with the same value in a unique column is replaced.
     * Returns the row id.
     */
    public long save() {
        TableInfo info = TableInfo.of(getClass());
        return EmOrm.getSQLiteDatabase(getClass()).insertWithOnConflict(info.getName(), null,
                info.toContentValues(this), SQLiteDatabase.CONFLICT_REPLACE);
    }
}
