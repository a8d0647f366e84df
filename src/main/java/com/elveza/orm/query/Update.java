/*
 * Builds and runs an SQLite UPDATE for a table-entry class. Column values are collected into a
 * ContentValues by addUpdateColumn, while the WHERE text and its arguments come from the
 * InnerWhere base. execute hands both to the database's update call and returns the affected row
 * count, and toSql renders the same statement as text. resetUpdate clears values and conditions
 * together so one instance can be reused, and at least one column must be added before execute.
 */
package com.elveza.orm.query;

import android.content.ContentValues;

import com.elveza.orm.TableEntry;

import java.util.Map;

/**
 * 更新
 */
public class Update extends InnerWhere<Update> {

    private ContentValues contextValues;

    public Update(Class<? extends TableEntry> clazz) {
        super(clazz);
        contextValues = new ContentValues();
        setWhereBase(this);
    }

    public Update(Class<? extends TableEntry> clazz, String columns, String tableName) {
        super(clazz, columns, tableName);
        contextValues = new ContentValues();
        setWhereBase(this);

    }

    /**
     * 设置将要更新的字段的值
     */
    public void addUpdateColumn(String column, Object value) {
        // A null value gives a null type, so no class check matches and it falls through to the
        // empty-string branch. getClass on a boxed value returns the wrapper class, so the wrapper
        // checks are the ones that match.
        Class<?> objType = null == value ? null : value.getClass();
        if (Byte.class.equals(objType) || byte.class.equals(objType)) {
            contextValues.put(column, (Byte) value);
        } else if (Short.class.equals(objType) || short.class.equals(objType)) {
            contextValues.put(column, (Short) value);
        } else if (Integer.class.equals(objType) || int.class.equals(objType)) {
            contextValues.put(column, (Integer) value);
        } else if (Long.class.equals(objType) || long.class.equals(objType)) {
            contextValues.put(column, (Long) value);
        } else if (Float.class.equals(objType) || float.class.equals(objType)) {
            contextValues.put(column, (Float) value);
        } else if (Double.class.equals(objType) || double.class.equals(objType)) {
            contextValues.put(column, (Double) value);
        } else if (Boolean.class.equals(objType) || boolean.class.equals(objType)) {
            contextValues.put(column, (Boolean) value);
        } else if (byte[].class.equals(objType)) {
            contextValues.put(column, (byte[]) value);
        } else if (null == value) {
            // Null is stored as an empty string, not as SQL NULL.
            contextValues.put(column, "");
        } else {
            // Any other type, such as a String or an enum, is stored as its toString text.
            contextValues.put(column, value.toString());
        }
    }

    /**
     * 清理之前的所有设置信息，以便重用
     */
    public void resetUpdate() {
        resetWhere();
        contextValues.clear();
    }

    /**
     * 开始执行更新，返回值是受到影响的行数
     */
    public int execute() {
        // An empty value set is rejected here with IllegalStateException before any database call.
        if (this.contextValues.size() <= 0) {
            throw new IllegalStateException("执行之前请先通过addUpdateColumn函数添加要修改的列");
        }
        // The where text and its separate argument array become the selection and selectionArgs of
        // the update.
        return this.getSQLiteDatabase().update(getTableName(), this.contextValues, getWhereSQL(false),
                getWhereArguments());
    }

    public String toSql() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("UPDATE ");
        sBuilder.append(getTableName()).append(" ");
        sBuilder.append(" SET ");
        int idx = 0;
        // Values are appended raw with no quoting, so a String "Bob" for column name renders as
        // name=Bob, a null stored earlier renders as name=, and entries are joined by " , ".
        for (Map.Entry entry : this.contextValues.valueSet()) {
            String column = (String) entry.getKey();
            String value = entry.getValue() + "";
            if (idx != 0) {
                sBuilder.append(" , ");
            }
            sBuilder.append(column).append("=").append(value);
            ++idx;
        }
        sBuilder.append(getWhereSQL(true));

        return sBuilder.toString();
    }

}
