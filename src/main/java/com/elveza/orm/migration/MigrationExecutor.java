package com.elveza.orm.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.sqlite.SQLiteColumn;

/**
 * Statements the migrations run while a database is upgraded.
 */
public final class MigrationExecutor {

    private MigrationExecutor() {
    }

    /** Runs one given statement. */
    public static void execute(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    /**
     * Adds a column to a table. A table that is not there yet is left alone (it is created later
     * with all its columns), and so is a column that is there already.
     */
    public static void addColumn(SQLiteDatabase database, SQLiteColumn column, String table) {
        boolean tableFound = false;
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                tableFound = true;
                if (column.getName().equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        if (tableFound) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getName() + " "
                    + column.getType().getSqlType());
        }
    }
}
