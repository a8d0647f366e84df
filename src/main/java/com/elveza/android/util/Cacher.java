/*
 * Keeps one cached list of maps per cache type and stock in a single SQLite table, storing the
 * whole list as one delimited text value. The constructor opens the database on external storage
 * when it is mounted, or else in app-private files, and then creates the table. If opening fails,
 * database stays null and both save and load return early. save flattens up to maxRecords maps
 * using the column set from columnsFor and, on a background thread, replaces any earlier row for
 * the same type and stock. load splits that text back into maps of strings with the same column
 * set, so both sides must agree on a type's columns.
 */
package com.elveza.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.stock.bean.Stock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据本地缓存
 */
public class Cacher 
{
	public static final String[] messageColumns =
		new String[]{"userId", "infoId", "isReadorNot", "infoType","stockCode","infoDetail","gubaId","createTime", "showTime"};
	public static String cacheName = "messagecache";
	
	private final String externalDir = Environment.getExternalStorageDirectory() + "/eastmoney/";
	
	private final String tableName = "cache";
	private final String typeColumn = "type";
	private final String stockColumn = "stock";
	private final String dataColumn = "data";
	private final String timeColumn = "time";
	
	/**
	 * Neither separator may appear inside a field value: save writes values as they are, and load
	 * splits on these strings.
	 */
	private final String recordSeparator = "∪∠∈";
	private final String fieldSeparator = "⊙∑∽";
	
	private final int cacheVersion = 3;
	/**
	 * Caps the records encoded per save; from a list of 35 maps, only the first 20 are stored.
	 */
	private final int maxRecords =  20;
	
	SQLiteDatabase database; 
	
	private final String[] gubaColumns = 
		new String[]{"title", "info", "id", "author", "time", "reply", "click", "topicBar"};
	
	private final String[] singleNewsColumns = 
		new String[]{"infoCode", "infoUrl", "infoTitleOrg", "infoTitle", "infoShowTime", "codeName", "infoSource", "stockName", "isVisable"};
	
	private final String[] defaultColumns = 
		new String[]{"infoCode", "infoTitle", "infoShowTime", "infoSource", "infoCommentId"};
	
	private final String[] zxColumns = 
		new String[]{"infoCode", "infoTitle", "infoTitleOrg", "codeName", "infoAuthor", "infoSource", "infoShowTime"};
	
	public Cacher(Context context)
	{
		boolean sdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		try
		{
			String path;
			if(sdCard)
			{
				path = externalDir + "cacher.db";
			}
			else
			{
				path = context.getFileStreamPath("cacher.db").getAbsolutePath();
			}
			
			log("cacher path:" + path);
			
			// mkdir creates only the last directory level, so this needs the storage root to exist
			// already.
			File dir = new File(externalDir);
			if(!dir.exists())
			{
				dir.mkdir();
			}
			database = SQLiteDatabase.openOrCreateDatabase(path, null);
			createTable(database);
		}
		catch(Exception e)
		{
			log("openOrCreateDatabase exception");
		}
	}
	
	public void createTable(SQLiteDatabase db)
	{
		if(database == null)
		{
			return;
		}
		
		// stock is filled by save for every row, with the text NULL when there is no stock; time
		// holds epoch milliseconds.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
				typeColumn +" text not null," +
				stockColumn +" text," +
				dataColumn +" text not null," +
				timeColumn +" integer" +
				");");
	}
	
	/**
	 * Fields are stored by position, so this key order is the encoding for that type; types not
	 * listed here share defaultColumns.
	 */
	private String[] columnsFor(CacheType type)
	{
		String[] columns = null;
		switch(type)
		{
			case SingleNews:
			case SingleGonggao:
			case SingleYanbao:
			{
				columns = singleNewsColumns;
				break;
			}
			case ZXXW:
			case ZXYB:
			case ZXGG:
			{
				columns = zxColumns;
				break;
			}
			case MultiGuba:
			{
				columns = gubaColumns;
				break;
			}
			default:
			{
				columns = defaultColumns;
				break;
			}
		}
		
		return columns;
	}
	
	public void save(Stock stock, List<Map<String, Object>> list, final CacheType type)
	{
		if(database == null || list == null || list.size() == 0)
		{
			return;
		}
		
		final String stockNum;
		if(stock == null)
		{
			// This is the text NULL, not SQL NULL, so the equality delete below still matches it.
			// load with a null stock filters by type alone.
			stockNum = "NULL";
		}
		else
		{
			stockNum = stock.getStockNum();
		}
		
		StringBuilder b = new StringBuilder();
		
		String[] cols = columnsFor(type);
		if(cols == null)
		{
			return;
		}
		
		//数据编码
		for(int i = 0; i < list.size() && i < maxRecords; i++)
		{
			Map<String, Object> map = list.get(i);
			for(String col : cols)
			{
				Object o = map.get(col);
				// Missing keys become empty fields, so each record has exactly cols.length fields;
				// for two columns holding "a" and null, the output is a, separator, separator,
				// then the record separator.
				String oo = o == null ? "" : o instanceof Integer ? String.valueOf(o) : o.toString();
				b.append(oo + fieldSeparator);
			}
			b.append(recordSeparator);
		}
		
		final ContentValues cv = new ContentValues();
		cv.put(typeColumn, type.toString());
		cv.put(stockColumn, stockNum);
		cv.put(dataColumn, b.toString());
		cv.put(timeColumn, System.currentTimeMillis());
		
		// The delete and insert run off the caller's thread and are serialized on this Cacher, so
		// two saves cannot interleave; a load issued right after may still read the previous row.
		new Thread(new Runnable()
		{
			public void run()
			{
				synchronized(Cacher.this)
				{
					// Deleting first keeps at most one row per type and stock pair, which matches
					// load decoding only the first row.
					database.delete(tableName, typeColumn + 
							"=? AND " + 
							stockColumn +
							"=?", new String[]{type.toString(), stockNum});
					long res = database.insert(tableName, null, cv);
					log(tableName + " save:" + res);
				}
			}
		}).start();
	}
	
	public ArrayList<Map<String, Object>> load(Stock stock, CacheType type)
	{
		ArrayList<Map<String, Object>> ll = new ArrayList<Map<String, Object>>();
		
		if(database == null)
		{
			return ll;
		}
		
		Cursor cursor = database.query(tableName, new String[]{dataColumn}, typeColumn + "=?" + 
										(stock != null ? " AND " + stockColumn + "=?" : ""), 
										stock != null ? 
											new String[]{type.toString(), stock.getStockNum()} : 		
											new String[]{type.toString()}, 
										null, 
									null, 
									null);
		
		String[] cols = columnsFor(type);
		
		// Only the first matching row is decoded; with no match, an empty list is returned.
		if(cursor.moveToNext())
		{
			// split discards trailing empty strings, so the empty piece after the final record
			// separator disappears.
			String[] records = cursor.getString(cursor.getColumnIndex(dataColumn)).split(recordSeparator);
			for(String s : records)
			{
				log(s);
				// Every field ends with the separator, so split with a negative limit keeps empty
				// fields and yields one extra empty string after the last field.
				String[] fields = s.split(fieldSeparator, -1);
				// With defaultColumns (5 keys), a well-formed record splits into 6 pieces; any
				// other count is dropped.
				if(fields.length != cols.length + 1)
				{
					log("skip");
					continue;
				}
				else
				{
					StringBuilder b = new StringBuilder();
					for(String t : fields)
					{
						b.append(t).append("|");
					}
					log(b.toString());
				}
				// Values come back as strings even if they were saved as Integer.
				Map<String, Object> map = new HashMap<String, Object>();
				for(int i = 0; i < cols.length;i++)
				{
					map.put(cols[i], fields[i]);
				}
				ll.add(map);
			}
		}
		
		cursor.close();
		
		return  ll;
	}
	
	
	/**
	 * The body is empty, so every log call in this class has no effect.
	 */
	void log(String msg)
	{
	}
}
