/*
 * Implements DatabaseOperator as a lazily created singleton over one SQLite file. It uses a
 * DatabaseHelper and a database field that each open call replaces. Construction runs initSchema,
 * which creates the news channel table at most once per process, tracked in the static
 * createdTables map. Most methods open the database, do their work (often inside a transaction)
 * and close it in finally. insertRow, updateRows and the three cursor queries open nothing, so a
 * caller must call openWritable or openReadable first and close afterwards. Row queries return
 * maps of column name to string, with NULL turned into "".
 */
package com.elveza.android.fund.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsChannelDao implements DatabaseOperator{

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static NewsChannelDao instance;
    private static final String DATABASE_NAME = "fundeastmoney.db";
    /**
     * Static, so shared by every instance and also handed to DatabaseHelper. createTables adds
     * each table name here after running its SQL and skips names already present.
     */
    private static final Map<String, String> createdTables = new HashMap<String, String>();
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库帮助类对象
     */
    private DatabaseHelper dbHelper;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database;

    /**
     * 运行上下文
     */
    private final Context context;

    public DatabaseOperator openWritable() throws SQLException {
        return openWritableDb();
    }

    public DatabaseOperator openReadable() throws SQLException {
        return openReadableDb();
    }

    private NewsChannelDao(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION, createdTables);
        initSchema();
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static DatabaseOperator getInstance(Context context) {
        if (instance == null) {
            instance = new NewsChannelDao(context);
        }
        return instance;
    }

    /**
     * Runs from the constructor. Because createTables opens and closes the database itself,
     * obtaining the instance already touches the database file.
     */
    private void initSchema() {
        Map<String, String> tables = new HashMap<String, String>();
        tables.put(NewsChannelRecord.TABLE_NAME, NewsChannelRecord.CREATE_TABLE_SQL);
        createTables(tables);
    }

    public NewsChannelDao openWritableDb() throws SQLException {
        database = dbHelper.getWritableDatabase();
        return this;
    }
    
    public NewsChannelDao openReadableDb() throws SQLException {
        database = dbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }
    
    public void createTables(Map<String, String> tables) {
    	// An empty map does nothing, not even open the database.
    	if(tables.size() > 0){
	    	try{
	    		openWritableDb();
	    		for (String tableName : tables.keySet()) {
	    			if (! createdTables.containsKey(tableName)) {    // 如果表不存在，则执行建表的动作
	    				database.execSQL(tables.get(tableName));
	    				createdTables.put(tableName, tables.get(tableName));
	    			}
	    		}
	    	} finally{
	    		close();
	    	}
    	}
    }
    
    /**
     * "if exists" makes dropping a missing table harmless. The name is concatenated into the SQL,
     * so it must be a plain identifier. The name is not removed from createdTables, so a later
     * createTables in the same process skips it.
     */
    public void dropTable(String tableName) throws SQLException {
    	try{
			openWritableDb();
    		String dropTableSql = "drop table if exists " + tableName; 
    		database.execSQL(dropTableSql);
    	}finally{
    		close();
    	}
    }

    /**
     * Needs an already opened writable database; returns the new row id, or -1 when the insert
     * fails.
     */
    public long insertRow(String tableName, ContentValues contentValues) {
        return database.insert(tableName, null, contentValues);
    }

    public boolean deleteRows(String tableName, String where) {
    	openWritableDb();
        // A null where deletes every row; the result is true only when at least one row went.
        boolean result = database.delete(tableName, where, null) > 0;
        close();
        return result;
    }
    
	/**
	 * Empties the table but keeps it. Unlike clearChannels, it does not reset the AUTOINCREMENT
	 * counter.
	 */
	public void clearTable(String tableName) {
		String deleteTableSql = "delete from " + tableName;
		openWritableDb();
		database.execSQL(deleteTableSql);
		close();
	}

    /**
     * Needs an already opened database; true when at least one row changed.
     */
    public boolean updateRows(String tableName, String where, ContentValues contentValues) {
        return database.update(tableName, contentValues, where, null) > 0;
    }

    public Cursor queryCursorWhere(String tableName, String[] columns, String where) {
        // The leading true requests DISTINCT rows, so duplicate rows come back once.
        return database.query(true, tableName, columns, where, null, null, null, null, null);
    }
    
    public Cursor queryCursorWithArgs(String tableName, String[] columns, String where, String[] args) {
    	return database.query(true, tableName, columns, where, args, null, null, 
    				null, null);
    }
    
    public Cursor queryCursor(String tableName, String[] columns) {
    	return database.query(true, tableName, columns, null, null, null, null, null, null);
    }
    
    /**
     * All inserts commit together, since setTransactionSuccessful runs only after the loop. Each
     * row comes from a new SampleRecord, so its id column takes that record's default 0. The
     * result is the last row id inserted, or -1 for an empty list.
     */
    public long insertSamples(List<SampleItem> items) {
		long result = -1;
		try {
			openWritableDb();
			database.beginTransaction();
			for (int i = 0; i < items.size(); i++) {
				SampleItem item = items.get(i);
				ContentValues cv = new SampleRecord().toContentValues(item);
				result = insertRow(SampleRecord.TABLE_NAME, cv);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			close();
		}

		return result;
	}

	/**
	 * Inserts every item in one transaction and always returns 1. An exception is swallowed, skips
	 * setTransactionSuccessful, and makes endTransaction roll back all rows. The literal key
	 * "orderId" reaches the orderid column because SQLite column names ignore case. isNew is not
	 * stored.
	 */
	public long insertChannels(List<ChannelItem> items) {
		try {
			openWritableDb();
			database.beginTransaction();
			for (int i = 0; i < items.size(); i++) {
				ChannelItem item = items.get(i);
				ContentValues cv = new ContentValues();
				cv.put(NewsChannelRecord.COLUMN_NAME, item.getName());
				cv.put(NewsChannelRecord.COLUMN_CHANNEL_ID, item.getId());
				cv.put("orderId", item.getOrderId());
				cv.put(NewsChannelRecord.COLUMN_SELECTED, item.getSelected());
				cv.put(NewsChannelRecord.COLUMN_TOP, item.getTop());
				cv.put(NewsChannelRecord.COLUMN_NOTE, item.getNote());
				cv.put(NewsChannelRecord.COLUMN_STYLE, item.getStyle());
				long result = insertRow(NewsChannelRecord.TABLE_NAME, cv);
				if(result < -1){
					
				}else if(result == -1){
					
				} else {
					
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return 1;
	}
	
	/**
	 * Uses the same column mapping as insertChannels. Returns true when the insert produced a row
	 * id, and false on -1 or on any exception.
	 */
	public boolean insertChannel(ChannelItem item) {
		boolean result = false;
		try {
			openWritableDb();
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put(NewsChannelRecord.COLUMN_NAME, item.getName());
			cv.put(NewsChannelRecord.COLUMN_CHANNEL_ID, item.getId());
			cv.put("orderId", item.getOrderId());
			cv.put(NewsChannelRecord.COLUMN_SELECTED, item.getSelected());
			cv.put(NewsChannelRecord.COLUMN_TOP, item.getTop());
			cv.put(NewsChannelRecord.COLUMN_NOTE, item.getNote());
			cv.put(NewsChannelRecord.COLUMN_STYLE, item.getStyle());
			long retRow = insertRow(NewsChannelRecord.TABLE_NAME, cv);
			if(retRow == -1){
				
			} else {
				result = true;
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return result;
	}
	
	/**
	 * where may contain ? placeholders filled from args. Returns true when at least one row was
	 * deleted, and false on none or on an exception.
	 */
	public boolean deleteChannel(String where, String[] args) {
		boolean result = false;
		try {
			openWritableDb();
			database.beginTransaction();
			result = database.delete(NewsChannelRecord.TABLE_NAME, where, args) > 0;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.endTransaction();
				close();
			}
		}
		return result;
	}
	
	/**
	 * Updates the news channel table with bound arguments inside a transaction; true when at least
	 * one row changed, false otherwise or on an exception.
	 */
	public boolean updateChannel(ContentValues contentValues, String where,
			String[] args) {
		boolean result = false;
		try {
			openWritableDb();
			database.beginTransaction();
			result = database.update(NewsChannelRecord.TABLE_NAME, contentValues,
					where, args) > 0;
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return result;
	}
	
	/**
	 * Every matching row writes into the same map, so with several matches the values of the last
	 * row read win: rows named "A" then "B" leave name = "B". With no match, or on an exception,
	 * the map is empty.
	 */
	public Map<String,String> queryFirstRow(String where, String[] args) {
		Map<String, String> map = new HashMap<String, String>();
		String value;
		Cursor cursor = null;
		try {
			openReadableDb();
			cursor = database.query(true, NewsChannelRecord.TABLE_NAME,
					null, where, args, null, null, null, null);
			int columnCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				for (int i = 0; i < columnCount; i++) {
					String colName = cursor.getColumnName(i);
					value = cursor.getString(cursor.getColumnIndex(colName));
					// Turning NULL into "" means callers cannot tell a NULL column from empty
					// text.
					if (value == null)
						value = "";

					map.put(colName, value);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return map;
	}

	/**
	 * Builds one map per row in cursor order (not DISTINCT, unlike queryFirstRow); the list is
	 * empty with no match or on an exception.
	 */
	public List<Map<String,String>> queryRows(String where, String[] args) {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		String value;
		Cursor cursor = null;
		try {
			openReadableDb();
			cursor = database.query(false, NewsChannelRecord.TABLE_NAME,
					null, where, args, null, null, null, null);
			int columnCount = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < columnCount; i++) {
					String colName = cursor.getColumnName(i);
					value = cursor.getString(cursor.getColumnIndex(colName));
					if (value == null)
						value = "";

					map.put(colName, value);
				}
				list.add(map);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return list;
	}

	/**
	 * Deletes all channel rows and then resets the AUTOINCREMENT counter, so new _id values start
	 * again at 1; exceptions are swallowed.
	 */
	public void clearChannels() {
		String deleteTableSql = "DELETE FROM " + NewsChannelRecord.TABLE_NAME
				+ ";";
		try {
			openWritableDb();
			database.execSQL(deleteTableSql);
			resetSequence();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	private void resetSequence() {
		// sqlite_sequence keeps the last AUTOINCREMENT value per table; setting it to 0 makes the
		// next _id 1.
		String sql = "update sqlite_sequence set seq=0 where name='" + NewsChannelRecord.TABLE_NAME + "'";
		database.execSQL(sql);
	}
}
