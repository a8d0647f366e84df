package com.elveza.orm.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One upgrade step of a database, registered with Configuration.addMigration. The database's
 * SQLite version is the configured version plus the number of registered migrations, and up()
 * gets those SQLite versions.
 */
public abstract class Migration {

    public abstract void up(SQLiteDatabase database, int oldVersion, int newVersion);

    /** Names this migration in the log. */
    public String getMigrationUUID() {
        return getClass().getName();
    }
}
