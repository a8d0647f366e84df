/*
 * Opens the self-stock SQLite database at version 7 and hands out one cached writable connection.
 * The tables come from create and update statements supplied by four bean classes. onCreate runs
 * each create statement, and onUpgrade replays the update statements for each intermediate
 * version; blank statements are skipped in both. Callers get the connection from getDatabase and
 * release it with closeDatabase. closeDatabase rolls back an open transaction, closes the
 * connection and clears the cache, so the next getDatabase reopens it.
 */
package com.elveza.stock.selfstock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger2;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;

public class SelfStockDbHelper  extends SQLiteOpenHelper{

	private static final String DB_NAME = "self_stock.db";
	 // 数据库版本
	private static final int DATABASE_VERSION = 7;
	/**
	 * Cached connection shared by getDatabase and closeDatabase; null until first opened and again
	 * after a close.
	 */
	private SQLiteDatabase database;

	public SelfStockDbHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = SelfStockPo.createTableSql();
		if (StringUtil.isNotBlank(sql))
			db.execSQL(sql);
		sql = SelfStockGroupPo.createTableSql();
		if (StringUtil.isNotBlank(sql))
			db.execSQL(sql);
		sql = SelfStockIndexPo.createTableSql();
		if (StringUtil.isNotBlank(sql))
			db.execSQL(sql);
		sql = SelfDisplayKeyConfigPo.createTableSql();
		if (StringUtil.isNotBlank(sql)) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps one version at a time, so a jump such as 4 to 7 applies the statements for
		// versions 5, 6 and 7 in that order.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			String sql = SelfStockPo.updateTableSql(i);
			if (StringUtil.isNotBlank(sql))
				db.execSQL(sql);
			sql = SelfStockGroupPo.updateTableSql(i);
			if (StringUtil.isNotBlank(sql))
				db.execSQL(sql);
			sql = SelfStockIndexPo.updateTableSql(i);
			if (StringUtil.isNotBlank(sql))
				db.execSQL(sql);

			sql = SelfDisplayKeyConfigPo.updateTableSql(i);
			if (StringUtil.isNotBlank(sql))
				db.execSQL(sql);
		}
	}

	/**
	 * 获取数据库对象.
	 * 
	 * <p>
	 * <b>注意：</b>操作完成后<b>不能</b>调用{@link SQLiteDatabase#close()}
	 * 而应该调用{@link #closeDatabase()}.
	 * </p>
	 * 
	 * <p>
	 * <b>注意：</b>此方法内部缓存着一个数据库对象，可能被{@link #closeDatabase()}关闭，
	 * 所以通过此函数获取到的数据库对象<b>不建议</b>长时间缓存。打开失败时返回 null。
	 * </p>
	 */
	public SQLiteDatabase getDatabase() {
		try {
			if (database == null) {
				database = getWritableDatabase();
			}
		} catch (Exception ex) {
			Logger2.error("self stock getDB >>>ex:" + ex);
		}
		// When opening fails and nothing was cached, null is returned, so callers must check it.
		return database;
	}

	public void closeDatabase() {
		synchronized (this) {
			try {
				if (database != null) {
					// endTransaction without a prior success mark rolls the pending work back,
					// which lets close go ahead.
					if (database.inTransaction()) {
						database.endTransaction();
					}
					database.close();
					database = null;
				}
			} catch (Exception ex) {
				Logger2.error("self stock closeDb >>>ex:" + ex);
			}
		}
	}

}
