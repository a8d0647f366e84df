/*
 * Keeps a short newest-first history of names in a SQLite table, where each row carries a position
 * and 0 is the newest. addName and removeAt each rewrite positions inside one transaction, so the
 * positions stay a dense run that starts at 0. The read methods order rows by position and index
 * into that cursor. The writable database is opened once in the constructor and used by every
 * method.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountHistoryDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "accountdb";
	private static final String TABLE_NAME = "account";

	private static final String COLUMN_ID = "id";
	private static final String COLUMN_POSITION = "position";
	private static final String COLUMN_NAME = "name";

	private SQLiteDatabase db;

	/**
	 * Number of rows kept. addName deletes every row ordered at this index or beyond, and
	 * getSavedCount never reports more than this.
	 */
	public static final int MAX_HISTORY = 4;

	public AccountHistoryDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
		// Opening the database here runs onCreate on first use, so every later method can assume
		// the table exists.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		final String CREATE_DB_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + 
									  COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_POSITION + " INTEGER," +
									  COLUMN_NAME + " TEXT" + ")";
		db.execSQL(CREATE_DB_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addName(String name) {
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_POSITION);
			int id_index = cursor.getColumnIndex(COLUMN_ID);
			int position_index = cursor.getColumnIndex(COLUMN_POSITION);
			int name_index = cursor.getColumnIndex(COLUMN_NAME);
			// Rows are walked newest first. Each row before a matching name moves down one
			// position, and the matching row is deleted, which fills the gap it leaves. For A0,
			// B1, C2 and name B: A becomes 1, B is deleted, C keeps 2, then B is inserted at 0.
			while (cursor.moveToNext()) {
				int recordId = cursor.getInt(id_index);
				int position = cursor.getInt(position_index);
				String record = cursor.getString(name_index);
				if (record.equals(name)) {
					db.delete(TABLE_NAME, "id=?", new String[] { recordId + "" });
					break;
				} else {
					ContentValues values = new ContentValues();
					values.put(COLUMN_POSITION, position + 1);
					values.put(COLUMN_NAME, record);
					db.update(TABLE_NAME, values, "id=?", new String[] { recordId + "" });
				}
			}
			{
				ContentValues values = new ContentValues();
				values.put(COLUMN_POSITION, 0);
				values.put(COLUMN_NAME, name);
				db.insert(TABLE_NAME, null, values);
			}
			cursor.close();
			cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_POSITION);
			id_index = cursor.getColumnIndex(COLUMN_ID);
			// Walks a fresh cursor from index MAX_HISTORY until moveToPosition fails, deleting
			// each overflow row. With five rows, only the fifth is deleted.
			for (int i = MAX_HISTORY; cursor.moveToPosition(i); i++) {
				int recordId = cursor.getInt(id_index);
				db.delete(TABLE_NAME, "id=?", new String[] { recordId + "" });
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void removeAt(int index_) {
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_POSITION);
			int id_index = cursor.getColumnIndex(COLUMN_ID);
			int position_index = cursor.getColumnIndex(COLUMN_POSITION);
			int name_index = cursor.getColumnIndex(COLUMN_NAME);
			while (cursor.moveToNext()) {
				int recordId = cursor.getInt(id_index);
				int position = cursor.getInt(position_index);
				String record = cursor.getString(name_index);
				// Deletes the row at index_ and moves every later row up one. For positions 0 to 3
				// and index_ 1, row 2 becomes 1 and row 3 becomes 2.
				if (index_ == position) {
					db.delete(TABLE_NAME, "id=?", new String[] { recordId + "" });
				} else if (index_ < position) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_POSITION, position - 1);
					values.put(COLUMN_NAME, record);
					db.update(TABLE_NAME, values, "id=?", new String[] { recordId + "" });
				}
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int getSavedCount() {
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_POSITION);
		int count = cursor.getCount();
		cursor.close();
		return count <= MAX_HISTORY ? count : MAX_HISTORY;
	}

	public String getAccountName(int position) {
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_POSITION);
		String name = null;
		// position is an index into the position-ordered cursor, not the stored column. An index
		// out of range returns null.
		if (cursor.moveToPosition(position)) {
			name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		}
		cursor.close();
		return name;
	}

}
