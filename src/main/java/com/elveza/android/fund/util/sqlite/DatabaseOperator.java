/*
 * Contract for a database layer. It covers opening and closing, creating and dropping tables,
 * generic row insert, delete, update and query by table name, and channel and sample operations.
 * The open methods return the operator so calls can be chained. NewsChannelDao is the
 * implementation.
 */
package com.elveza.android.fund.util.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.List;
import java.util.Map;

public interface DatabaseOperator {
	public DatabaseOperator openWritable() throws SQLException;

	public DatabaseOperator openReadable() throws SQLException;

	public void close();

	/**
	 * Keys are table names and values are the SQL statements that create them.
	 */
	public void createTables(Map<String, String> tables) throws SQLException;

	public void dropTable(String tableName) throws SQLException;

	public long insertRow(String tableName, ContentValues contentValues);

	public boolean deleteRows(String tableName, String where);

	public void clearTable(String tableName);
	public boolean updateRows(String tableName, String where,
							  ContentValues contentValues);

	/**
	 * The three cursor queries differ only in whether a where clause and bound arguments are
	 * passed; each returns a Cursor that the caller must close.
	 */
	public Cursor queryCursorWhere(String tableName, String[] columns, String where);

	public Cursor queryCursorWithArgs(String tableName, String[] columns,
			String where, String[] args);

	public Cursor queryCursor(String tableName, String[] columns);

	public long insertSamples(List<SampleItem> items);

	public long insertChannels(List<ChannelItem> items);

	public boolean insertChannel(ChannelItem item);

	public boolean deleteChannel(String where, String[] args);

	public boolean updateChannel(ContentValues contentValues, String where,
								 String[] args);

	public Map<String, String> queryFirstRow(String where, String[] args);

	public List<Map<String, String>> queryRows(String where, String[] args);

	public void clearChannels();
}
