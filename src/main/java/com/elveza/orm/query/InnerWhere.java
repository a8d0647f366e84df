package com.elveza.orm.query;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.orm.EmOrm;
import com.elveza.orm.TableEntry;
import com.elveza.orm.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The where clause a query shares: given clauses and column conditions, joined with AND. A
 * column condition's value is bound as an argument, never written into the statement.
 */
public abstract class InnerWhere<T> {

    private final Class<? extends TableEntry> entryClass;
    /** Column list a statement names, or null for all. */
    protected final String columns;
    private final String tableName;
    private final List<String> clauses = new ArrayList<String>();
    private final List<String> whereArguments = new ArrayList<String>();
    private T whereBase;

    public InnerWhere(Class<? extends TableEntry> clazz) {
        this(clazz, null, null);
    }

    /** tableName, when given, is used instead of the class's own table. */
    public InnerWhere(Class<? extends TableEntry> clazz, String columns, String tableName) {
        this.entryClass = clazz;
        this.columns = columns;
        this.tableName = tableName;
    }

    /** The object that the chained calls return. */
    protected void setWhereBase(T whereBase) {
        this.whereBase = whereBase;
    }

    /** Adds a given clause, as written (no arguments). */
    public T where(String clause) {
        clauses.add("(" + clause + ")");
        return whereBase;
    }

    /** Adds "column = value"; booleans count as 1/0, null as IS NULL. */
    public T columnAnd(String column, Object value) {
        if (value == null) {
            clauses.add(column + " IS NULL");
        } else {
            clauses.add(column + " = ?");
            whereArguments.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        }
        return whereBase;
    }

    /** Drops every condition. */
    protected void resetWhere() {
        clauses.clear();
        whereArguments.clear();
    }

    /**
     * With false: the clause with "?" for the arguments, as SQLiteDatabase takes it (null when
     * there is none). With true: " WHERE ..." with the arguments written in, for the log.
     */
    protected String getWhereSQL(boolean withArguments) {
        if (clauses.isEmpty()) {
            return withArguments ? "" : null;
        }
        StringBuilder where = new StringBuilder();
        for (String clause : clauses) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(clause);
        }
        if (!withArguments) {
            return where.toString();
        }
        StringBuilder text = new StringBuilder(" WHERE ");
        int argument = 0;
        for (int i = 0; i < where.length(); i++) {
            char c = where.charAt(i);
            if (c == '?' && argument < whereArguments.size()) {
                text.append(DatabaseUtils.sqlEscapeString(whereArguments.get(argument++)));
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }

    protected String[] getWhereArguments() {
        return whereArguments.isEmpty() ? null : whereArguments.toArray(new String[whereArguments.size()]);
    }

    protected SQLiteDatabase getSQLiteDatabase() {
        return EmOrm.getSQLiteDatabase(entryClass);
    }

    protected String getTableName() {
        return tableName != null ? tableName : TableInfo.of(entryClass).getName();
    }

    protected TableInfo getTableInfo() {
        return TableInfo.of(entryClass);
    }
}
