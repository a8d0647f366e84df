/*
 * Column names and the create statement for the sample table, plus a record that converts its own
 * fields, or a SampleItem, into ContentValues. As in NewsChannelRecord, rowId -10 leaves _id out
 * so SQLite assigns it.
 */
package com.elveza.android.fund.util.sqlite;

import android.content.ContentValues;

public class SampleRecord {
	public static final String TABLE_NAME = "sample";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_USER_PHONE = "user_phone";
	public static final String COLUMN_SAMPLE_ID = "id"; // 标识
	public static final String COLUMN_PATH = "path";
	/**
	 * ORDER is a reserved SQL word, so a column named order would need quoting; order1 does not.
	 */
	public static final String COLUMN_ORDER = "order1";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_LINK = "link";

	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS sample( _id integer primary key autoincrement,"
			+ "id integer,user_phone text,path text,order1 integer, title text,link text);";

	public int rowId = -10;
	public int sampleId;
	public String userPhone;
	public String path;
	public int order;
	public String title;
	public String link;

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		if (rowId != -10) {
			values.put(COLUMN_ID, rowId);
		}
		values.put(COLUMN_SAMPLE_ID, sampleId);
		values.put(COLUMN_USER_PHONE, userPhone);
		values.put(COLUMN_PATH, path);
		values.put(COLUMN_ORDER, order);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_LINK, link);
		return values;
	}

	/**
	 * Only the row fields come from item. The id column takes this record's sampleId (0 unless
	 * set), which is how NewsChannelDao.insertSamples fills it. The int userPhone goes into the
	 * text user_phone column.
	 */
	public ContentValues toContentValues(SampleItem item) {
		ContentValues values = new ContentValues();
		if (rowId != -10) {
			values.put(COLUMN_ID, rowId);
		}
		values.put(COLUMN_SAMPLE_ID, sampleId);
		values.put(COLUMN_USER_PHONE, item.getUserPhone());
		values.put(COLUMN_PATH, item.getPath());
		values.put(COLUMN_ORDER, item.getOrder());
		values.put(COLUMN_TITLE, item.getTitle());
		values.put(COLUMN_LINK, item.getLink());
		return values;
	}
}
