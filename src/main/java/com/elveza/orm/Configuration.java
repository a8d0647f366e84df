/*
 * Holds the settings EmOrm opens one database with: its file name, base version, the entry classes
 * whose tables it creates and the migrations run on upgrade. The getters return the live lists,
 * not copies.
 */
package com.elveza.orm;

import com.elveza.orm.migration.Migration;

import java.util.ArrayList;
import java.util.List;

/**
 * One database file: its name, schema version, the TableEntry classes stored in it and the
 * migrations that upgrade it.
 */
public class Configuration {

    private final String databaseName;
    private final int version;
    private final List<Class<? extends TableEntry>> tableEntries = new ArrayList<Class<? extends TableEntry>>();
    private final List<Migration> migrations = new ArrayList<Migration>();

    public Configuration(String databaseName, int version) {
        this.databaseName = databaseName;
        this.version = version;
    }

    public void addTableEntry(Class<? extends TableEntry> clazz) {
        // Class equality makes a repeated registration a no-op, so each table's CREATE statement
        // runs once.
        if (!tableEntries.contains(clazz)) {
            tableEntries.add(clazz);
        }
    }

    public void addMigration(Migration migration) {
        // No duplicate check: each call adds one to the SQLite version EmOrm opens with, and
        // migrations run in the order added.
        migrations.add(migration);
    }

    public List<Migration> getMigrations() {
        return migrations;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getVersion() {
        return version;
    }

    public List<Class<? extends TableEntry>> getTableEntries() {
        return tableEntries;
    }
}
