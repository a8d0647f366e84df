/*
 * Column names and the create statement for the newschannel table, plus a small record that turns
 * its own fields, or a ChannelItem, into ContentValues. rowId = -10 means "no row id", in which
 * case _id is left out and SQLite assigns it.
 */
package com.elveza.android.fund.util.sqlite;

import android.content.ContentValues;

public class NewsChannelRecord {

    public static final String TABLE_NAME = "newschannel";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHANNEL_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_STYLE = "style";
    public static final String COLUMN_ORDER_ID = "orderid";
    public static final String COLUMN_SELECTED = "selected";
    public static final String COLUMN_TOP = "top";
    public static final String COLUMN_NOTE = "note";

    /**
     * AUTOINCREMENT on _id gives the table a sqlite_sequence entry, which
     * NewsChannelDao.resetSequence relies on. SQLite accepts the type name SELECTED and gives that
     * column NUMERIC affinity.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists newschannel(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id TEXT , " +
            "name TEXT , " +
            "orderid INTEGER , " +
            "top INTEGER , " +
            "note TEXT , " +
            "style TEXT , " +
            "selected SELECTED)";

    public int rowId = -10;
    public String channelId;
    public String channelName;
    public int orderId;
    public boolean selected;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (rowId != -10) {
            values.put(COLUMN_ID, rowId);
        }
        values.put(COLUMN_CHANNEL_ID, channelId);
        values.put(COLUMN_NAME, channelName);
        values.put(COLUMN_ORDER_ID, orderId);
        // Android binds a Boolean as 1 or 0, so selected is stored numerically.
        values.put(COLUMN_SELECTED, selected);
        return values;
    }

    /**
     * Writes only id, name, orderid and selected, leaving out top, note and style. getOrderId
     * unboxes, so the item's orderId must be set.
     */
    public ContentValues toContentValues(ChannelItem item) {
        ContentValues values = new ContentValues();
        if (rowId != -10) {
            values.put(COLUMN_ID, rowId);
        }
        values.put(COLUMN_CHANNEL_ID, item.getId());
        values.put(COLUMN_NAME, item.getName());
        values.put(COLUMN_ORDER_ID, item.getOrderId());
        values.put(COLUMN_SELECTED, item.getSelected());
        return values;
    }
}
