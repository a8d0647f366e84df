package com.elveza.sqlite;

/**
 * Column types of SQLite as the migrations name them. Boolean is kept as INTEGER 0/1.
 */
public enum SQLiteDataType {
    Text("TEXT"),
    Integer("INTEGER"),
    Boolean("INTEGER");

    private final String sqlType;

    SQLiteDataType(String sqlType) {
        this.sqlType = sqlType;
    }

    /** The type word used in CREATE/ALTER TABLE. */
    public String getSqlType() {
        return sqlType;
    }
}
