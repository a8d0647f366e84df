package com.elveza.sqlite;

/**
 * One column (name and type) that a migration adds to a table.
 */
public class SQLiteColumn {

    private final String name;
    private final SQLiteDataType type;

    public SQLiteColumn(String name, SQLiteDataType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public SQLiteDataType getType() {
        return type;
    }
}
