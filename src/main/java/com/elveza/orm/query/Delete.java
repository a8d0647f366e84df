package com.elveza.orm.query;

import com.elveza.orm.TableEntry;

/**
 * 删除: the rows of a TableEntry class's table that meet the where clause (all rows without one).
 */
public class Delete extends InnerWhere<Delete> {

    public Delete(Class<? extends TableEntry> clazz) {
        super(clazz);
        setWhereBase(this);
    }

    /** Returns the number of rows deleted. */
    public int execute() {
        return getSQLiteDatabase().delete(getTableName(), getWhereSQL(false), getWhereArguments());
    }

    /** The statement as text, for the log. */
    public String toSql() {
        return "DELETE FROM " + getTableName() + getWhereSQL(true);
    }
}
