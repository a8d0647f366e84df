package com.elveza.orm.query;

import android.database.Cursor;

import com.elveza.orm.TableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询: the rows of a TableEntry class's table that meet the where clause.
 */
public class Select extends InnerWhere<Select> {

    public Select(Class<? extends TableEntry> clazz) {
        super(clazz);
        setWhereBase(this);
    }

    /** Every matching row, as entries; an empty list when none matches. */
    @SuppressWarnings("unchecked")
    public <E extends TableEntry> List<E> execute() {
        return (List<E>) query(null);
    }

    /** The first matching row, or null. */
    public TableEntry executeSingle() {
        List<TableEntry> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<TableEntry> query(String limit) {
        List<TableEntry> rows = new ArrayList<TableEntry>();
        Cursor cursor = getSQLiteDatabase().query(getTableName(), null, getWhereSQL(false),
                getWhereArguments(), null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(getTableInfo().fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The statement as text, for the log. */
    public String toSql() {
        return "SELECT * FROM " + getTableName() + getWhereSQL(true);
    }
}
