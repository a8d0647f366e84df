package com.elveza.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.orm.migration.Migration;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the databases that Configurations describe, by file name, and knows which database each
 * TableEntry class is stored in.
 */
public final class EmOrm {

    private static final Map<String, OpenHelper> HELPERS = new HashMap<String, OpenHelper>();
    private static final Map<Class<?>, String> ENTRY_DATABASES = new HashMap<Class<?>, String>();

    private EmOrm() {
    }

    /**
     * Registers a database. Called again with the same configuration and context it keeps the
     * open database; with another context or configuration it opens the file anew.
     */
    public static synchronized void initialize(Context context, Configuration configuration) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = configuration.getDatabaseName();
        OpenHelper old = HELPERS.get(name);
        if (old != null) {
            if (old.context == appContext && old.configuration == configuration) {
                return;
            }
            old.close();
        }
        HELPERS.put(name, new OpenHelper(appContext, configuration));
        for (Class<? extends TableEntry> entryClass : configuration.getTableEntries()) {
            ENTRY_DATABASES.put(entryClass, name);
        }
    }

    /** The database of this name, or null when it is not initialized or cannot be opened. */
    public static IDatabase getDatabase(String databaseName) {
        try {
            final SQLiteDatabase database = getSQLiteDatabase(databaseName);
            return new IDatabase() {
                @Override
                public void beginTransaction() {
                    database.beginTransaction();
                }

                @Override
                public void setTransactionSuccessful() {
                    database.setTransactionSuccessful();
                }

                @Override
                public void endTransaction() {
                    database.endTransaction();
                }
            };
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Runs one given statement on the database of this name. */
    public static void execRawSQL(String databaseName, String sql) {
        getSQLiteDatabase(databaseName).execSQL(sql);
    }

    /** The open database of a TableEntry class; fails when its database is not initialized. */
    public static SQLiteDatabase getSQLiteDatabase(Class<? extends TableEntry> entryClass) {
        String name;
        synchronized (EmOrm.class) {
            name = ENTRY_DATABASES.get(entryClass);
        }
        if (name == null) {
            throw new IllegalStateException(entryClass.getName() + " is in no initialized database");
        }
        return getSQLiteDatabase(name);
    }

    private static SQLiteDatabase getSQLiteDatabase(String databaseName) {
        OpenHelper helper;
        synchronized (EmOrm.class) {
            helper = HELPERS.get(databaseName);
        }
        if (helper == null) {
            throw new IllegalStateException(databaseName + " is not initialized");
        }
        return helper.getWritableDatabase();
    }

    /**
     * The SQLite version of a database is its configured version plus the number of its
     * migrations; each migration's up() gets the stored and the new SQLite version.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {

        final Context context;
        final Configuration configuration;

        OpenHelper(Context context, Configuration configuration) {
            super(context, configuration.getDatabaseName(), null,
                    configuration.getVersion() + configuration.getMigrations().size());
            this.context = context;
            this.configuration = configuration;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (Migration migration : configuration.getMigrations()) {
                migration.up(db, oldVersion, newVersion);
            }
            // Tables that came with this version
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (Class<? extends TableEntry> entryClass : configuration.getTableEntries()) {
                db.execSQL(TableInfo.of(entryClass).createSQL());
            }
        }
    }
}
