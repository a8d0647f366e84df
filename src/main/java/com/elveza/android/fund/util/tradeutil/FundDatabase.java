/*
 * Keeps a local SQLite copy of the fund list in table fundList, seeded from a database bundled as
 * a raw resource and refreshed row by row from server data. openDatabase restores the bundled file
 * when it or the table is absent, and the data-access methods each open their own connection
 * through it rather than sharing one. The data version lives in the same table, as a row whose
 * code is KEY_DATABASE_VERSION and whose name column holds the version, so fund reads exclude that
 * code. Searches merge code, name and pinyin matches into one ordered list without repeats.
 */
package com.elveza.android.fund.util.tradeutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.AppTypeManager;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class FundDatabase {
    private static final String TABLE_NAME = "fundList";

    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PINYIN = "pinyin";
    private static final String COLUMN_COMPANY = "company";
    private static final String COLUMN_COMPANY_CODE = "companyCode";
    private static final String COLUMN_FUND_TYPE = "fundType";
    private static final String COLUMN_RISK_LEVEL = "riskLevel";
    private static final String COLUMN_RISK = "risk";
    private static final String COLUMN_CHARGE_TYPE = "chargeType";
    private static final String COLUMN_CHARGE_METHOD = "chargeMethod";
    private static final String COLUMN_CAN_RENGOU = "canRengou";
    private static final String COLUMN_CAN_SHENGOU = "canShengou";
    private static final String COLUMN_MIN_RENGOU = "minRengou";
    private static final String COLUMN_MIN_SHENGOU = "minShengou";
    private static final String COLUMN_MIN_SHUHUI = "minShuhui";
    private static final String COLUMN_MIN_CHICANG = "minChicang";
    private static final String COLUMN_DISABLE_SG_REASON = "disableSgReason";

    /**
     * Code value of the row that holds the stored data version.
     */
    static final String KEY_DATABASE_VERSION = "database_version";

    /**
     * Returns a new open connection that the caller must close, or null when any step throws. The
     * bundled resource is copied only when the file is missing or lacks fundList, so an existing
     * file keeps the rows that saveFundList wrote.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        String dbName = "fund_db520.db";
        // 外部存储路径，当前未使用
        String sdCardDirPath = Environment.getExternalStorageDirectory() + File.separator + AppTypeManager.getChannel(context) + File.separator;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        context.getFilesDir().getAbsolutePath();
        String dbDirPath = context.getDatabasePath(dbName.replace(".db", "")).toString();

        String tradeDatabaseInternalDirPath;
        try {
            // 在手机内存上
            tradeDatabaseInternalDirPath = dbDirPath + dbName;
            FundLogger.debug("SQH", "databasetrade--->" + tradeDatabaseInternalDirPath);
            File dirFile = new File(dbDirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            boolean dbExist = true;
            File dbFile = new File(tradeDatabaseInternalDirPath);
            if (!dbFile.exists()) {
                dbExist = false;
            } else {
                // This probe connection is closed before any copy, so the file is not held open
                // while it is overwritten.
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tradeDatabaseInternalDirPath, null);
                if (!tableExists(db, TABLE_NAME)) {
                    dbExist = false;
                }
                db.close();
            }

            if (!dbExist) {

                // Streams the bundled database over the target path in 8 KB chunks, replacing any
                // file that lacks the fundList table.
                InputStream inputStream = context.getResources().openRawResource(R.raw.fund_db520);

                FileOutputStream outputStream = new FileOutputStream(tradeDatabaseInternalDirPath);
                byte[] buffer = new byte[8192];
                int count = 0;

                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
                inputStream.close();

            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tradeDatabaseInternalDirPath, null);
            return db;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * code is the primary key, which is what lets replace() in saveFundList and saveVersion
     * overwrite an existing row instead of adding a second one.
     */
    private static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " (code text primary key"
                + "," + COLUMN_NAME + " text"
                + "," + COLUMN_PINYIN + " text"
                + "," + COLUMN_COMPANY + " text"
                + "," + COLUMN_COMPANY_CODE + " text"
                + "," + COLUMN_FUND_TYPE + " text"
                + "," + COLUMN_RISK_LEVEL + " text"
                + "," + COLUMN_RISK + " text"
                + "," + COLUMN_CHARGE_TYPE + " text"
                + "," + COLUMN_CHARGE_METHOD + " text"
                + "," + COLUMN_CAN_RENGOU + " int"
                + "," + COLUMN_CAN_SHENGOU + " int"
                + "," + COLUMN_MIN_RENGOU + " decimal"
                + "," + COLUMN_MIN_SHENGOU + " decimal"
                + "," + COLUMN_MIN_SHUHUI + " decimal"
                + "," + COLUMN_MIN_CHICANG + " decimal"
                + "," + COLUMN_DISABLE_SG_REASON + " decimal"
                + ");";

        db.execSQL(sql);
    }

    /**
     * 导入基金数据
     *
     * @param context
     * @param fundList
     * @param version
     */
    public static void saveFundList(Context context, ArrayList<FundInfo> fundList, String version) {
        SQLiteDatabase dataBase = openDatabase(context);
        if (dataBase != null) {
            // Every row and the version go in one transaction: if any step throws,
            // setTransactionSuccessful is skipped, endTransaction rolls all of it back, the
            // connection still closes and the exception reaches the caller.
            dataBase.beginTransaction();
            try {
                for (FundInfo fund : fundList) {
                    ContentValues cv = new ContentValues();
                    cv.put(COLUMN_CODE, fund.getCode());
                    cv.put(COLUMN_NAME, fund.getName());
                    cv.put(COLUMN_PINYIN, fund.getPinyin());
                    cv.put(COLUMN_COMPANY, fund.getCompany());
                    cv.put(COLUMN_COMPANY_CODE, fund.getCompanyCode());
                    cv.put(COLUMN_FUND_TYPE, fund.getFundType());
                    cv.put(COLUMN_RISK_LEVEL, fund.getRiskLevel());
                    cv.put(COLUMN_RISK, fund.getRisk());
                    cv.put(COLUMN_CHARGE_TYPE, fund.getChargeType());

                    // If the getter throws, the column is left out; because replace() deletes and
                    // reinserts the row, chargeMethod is then stored as NULL for that fund instead
                    // of keeping an older value.
                    try {
                        cv.put(COLUMN_CHARGE_METHOD, fund.getChargeMethod());
                    } catch (Exception e) {
                    }
                    // Booleans are stored as 1 or 0, matching the == 1 test in cursorToFund.
                    cv.put(COLUMN_CAN_RENGOU, fund.isCanRengou() ? 1 : 0);
                    cv.put(COLUMN_CAN_SHENGOU, fund.isCanShengou() ? 1 : 0);
                    cv.put(COLUMN_MIN_RENGOU, fund.getMinRengou());
                    cv.put(COLUMN_MIN_SHENGOU, fund.getMinShengou());
                    cv.put(COLUMN_MIN_SHUHUI, fund.getMinShuhui());
                    cv.put(COLUMN_MIN_CHICANG, fund.getMinChicang());
                    cv.put(COLUMN_DISABLE_SG_REASON, fund.getDisableSgReason());

                    dataBase.replace(TABLE_NAME, null, cv);
                }

                // Written in the same transaction, so the stored version changes only when every
                // fund row was saved.
                saveVersion(dataBase, version);

                dataBase.setTransactionSuccessful();
            } finally {
                dataBase.endTransaction();
                dataBase.close();
            }
        }
        // Failure is reported only when the database could not be opened and the context itself
        // implements TradeCallback; otherwise a failed open passes silently.
        if (dataBase == null && context instanceof TradeCallback) {
            ((TradeCallback) context).onFailure();
        }
    }

    /**
     * Goes through openDatabase, which may first restore the bundled file, and closes the
     * connection it gets.
     */
    public static void closeDatabase(Context context) {
        SQLiteDatabase dataBase = openDatabase(context);
        if (dataBase != null) {
            dataBase.close();
        }
    }

    /**
     * The version sits in the name column of the row keyed by KEY_DATABASE_VERSION; the row's
     * other columns stay NULL.
     */
    private static void saveVersion(SQLiteDatabase db, String version) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CODE, KEY_DATABASE_VERSION);
        cv.put(COLUMN_NAME, version);
        db.replace(TABLE_NAME, null, cv);
        FundLogger.debug("setVersion : " + version);
    }

    public static String getVersion(Context context) {
        SQLiteDatabase db = openDatabase(context);
        // Stays "-1" when the database cannot be opened or no version row exists; since code is
        // the primary key, at most one row can match.
        String version = "-1";
        if (db != null) {
            Cursor c = db.query(TABLE_NAME, new String[]{COLUMN_NAME}, COLUMN_CODE + "=?", new String[]{KEY_DATABASE_VERSION}, null, null, null);
            while (c.moveToNext()) {
                version = c.getString(c.getColumnIndex(COLUMN_NAME));
            }
            c.close();
            db.close();
        }
        FundLogger.debug("getVersion : " + version);
        return version;
    }

    public static ArrayList<FundInfo> getAllFunds(Context context) {
        SQLiteDatabase db = openDatabase(context);
        // readAllFunds runs even when db is null; its catch then swallows the failure and an empty
        // list is returned.
        ArrayList<FundInfo> funds = readAllFunds(db);
        if (db != null) {
            db.close();
        }
        return funds;
    }

    /**
     * Returns 0 when the database cannot be opened or the query throws; the count covers every row
     * in fundList, including the version row once one is saved.
     */
    public static long getFundCount(Context context) {
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db == null) return 0;

            Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME, null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);

            cursor.close();
            db.close();
            return count;
        } catch (Exception ex) {
            return 0;
        }
    }

    private static ArrayList<FundInfo> readAllFunds(SQLiteDatabase db) {
        ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();

        try {
            // Skips the version row by its code; any error stops reading and returns what was
            // gathered so far, which may be nothing.
            Cursor c = db.query(TABLE_NAME, null, COLUMN_CODE + "!=?", new String[]{KEY_DATABASE_VERSION}, null, null, null);
            while (c.moveToNext()) {
                FundInfo fund = cursorToFund(c);
                fundList.add(fund);
            }
            c.close();
        } catch (Exception e) {
        }
        return fundList;

    }

    /**
     * field is used as the column name. Returns null when the database cannot be opened or no row
     * has that code, and reads only the first row.
     */
    public static String getFieldValue(Context context, String code, String field) {
        SQLiteDatabase db = openDatabase(context);
        String value = null;
        if (db != null) {
            Cursor c = db.query(TABLE_NAME, new String[]{field}, COLUMN_CODE + "=?", new String[]{code}, null, null, null);
            if (c.moveToNext()) {
                value = c.getString(c.getColumnIndex(field));
            }
            c.close();
            db.close();
        }
        return value;
    }

    /**
     * 根据代码查询基金，未找到时返回 null
     */
    public static FundInfo getFundByCode(Context context, String code) {
        // Three outcomes: a filled FundInfo when the code exists, null when the query runs but
        // finds nothing, and a new empty FundInfo when the database cannot be opened or an
        // exception is thrown.
        FundInfo fund = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                Cursor c = db.query(TABLE_NAME, null, COLUMN_CODE + "=?", new String[]{code}, null, null, null);
                while (c.moveToNext()) {
                    fund = cursorToFund(c);
                    break;
                }
                c.close();
                db.close();
                return fund;
            }
        } catch (Exception e) {
        }
        return new FundInfo();
    }

    public static List<FundInfo> searchFunds(Context carryAccountBean, String fundCode) {
        // fundCode must be non-empty, because its first character picks the path: an ASCII letter
        // or digit, as in "00" or "hx", searches codes and then names and pinyin, and any other
        // first character, such as a Chinese one, searches names and pinyin only.
        char code = fundCode.charAt(0);
        List<FundInfo> arrayList = null;
        // Drops entries that FundInfo's equals and hashCode treat as equal while keeping
        // first-seen order, so code matches stay ahead of name matches.
        LinkedHashSet<FundInfo> stockInfoList = new LinkedHashSet<FundInfo>();

        if ((code >= '0' && code <= '9') || (code >= 'A' && code <= 'Z') || (code >= 'a' && code <= 'z')) {
            arrayList = stockInfoList(carryAccountBean, fundCode); //代码
            stockInfoList.addAll(arrayList);
            arrayList = FundDatabase.searchByName(carryAccountBean, fundCode); //名称和拼音
            stockInfoList.addAll(arrayList);
            arrayList = new ArrayList<FundInfo>();
            arrayList.addAll(stockInfoList);

        } else {
            arrayList = FundDatabase.searchByName(carryAccountBean, fundCode);
            stockInfoList.addAll(arrayList);
            arrayList = new ArrayList<FundInfo>();
            arrayList.addAll(stockInfoList);
        }

        return arrayList;

    }

    /**
     * 查询代码
     *
     * @param code
     * @return
     */
    private static List<FundInfo> stockInfoList(Context carryAccountBean, String code) {
        // Matches the code anywhere. The text goes through escapeSearchText, and the LIKE clause
        // names '/' as its escape character.
        String processedStr = "%" + SimpleTextWatcher.escapeSearchText(code) + "%";

        List<FundInfo> stockInfoList = new ArrayList<FundInfo>();
        // Each search helper opens and closes its own connection, so an alphanumeric search in
        // searchFunds opens the database twice.
        SQLiteDatabase db = openDatabase(carryAccountBean);
        if (db == null) {
            return stockInfoList;
        }

        String sql = "select * from fundList"
                + " where code like ? escape '/'" +
                " order by code";

        Cursor cursor = db.rawQuery(sql, new String[]{processedStr});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FundInfo stockInfo = cursorToFund(cursor);
                stockInfoList.add(stockInfo);

            }
            cursor.close();
        }
        db.close();
        return stockInfoList;
    }

    /**
     * 查询名字+拼音
     *
     * @param carryAccountBean
     * @param seachName
     * @return
     */
    private static List<FundInfo> searchByName(Context carryAccountBean, String seachName) {
        List<FundInfo> stockInfoList = new ArrayList<FundInfo>();

        String processedStr = "%" + SimpleTextWatcher.escapeSearchText(seachName) + "%";

        SQLiteDatabase db = openDatabase(carryAccountBean);
        if (db == null) {
            return stockInfoList;
        }
        // The same %text% value is bound to all three placeholders, so a row matches when its name
        // or pinyin contains the text.
        String sql = "select * from fundList where "
                + "name like ? escape '/' or pinyin like ? escape '/' or pinyin like ? escape '/' order by code";

        Cursor cursor = db.rawQuery(sql, new String[]{processedStr, processedStr, processedStr});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FundInfo stockInfo = cursorToFund(cursor);
                stockInfoList.add(stockInfo);

            }
            cursor.close();
        }
        db.close();

        return stockInfoList;

    }

    /**
     * 修改基金状态
     *
     * @param carryAccountBean
     * @param code
     * @param canShengou
     * @param canRengou
     */
    public static void updateSaleFlags(Context carryAccountBean, String code, boolean canShengou, boolean canRengou) {
        SQLiteDatabase db = openDatabase(carryAccountBean);

        // The flags go in as literal 1 or 0 while code stays a bound parameter; the method takes
        // canShengou before canRengou, the reverse of the SET order.
        String sql = "update fundList"
                + " set canRengou=" + (canRengou ? 1 : 0) + ",canShengou=" + (canShengou ? 1 : 0)
                + " where code=?";

        db.execSQL(sql, new Object[]{code});

        db.close();
    }

    /**
     * 删除基金
     *
     * @param carryAccountBean
     * @param code
     */
    public static void deleteFund(Context carryAccountBean, String code) {
        SQLiteDatabase db = openDatabase(carryAccountBean);

        String sql = "delete from fundList where code=?";

        // Removes at most one row, since code is the primary key; deleting the
        // KEY_DATABASE_VERSION code would make getVersion return "-1".
        db.execSQL(sql, new Object[]{code});

        db.close();
    }

    /**
     * Looks up every column by name, so the cursor must carry all seventeen columns, as the select
     * * and null-projection queries here do; an int flag reads as true only when it equals 1.
     */
    private static FundInfo cursorToFund(Cursor c) {
        FundInfo fundInfo = new FundInfo();
        fundInfo.setCode(c.getString(c.getColumnIndex(COLUMN_CODE)));
        fundInfo.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
        fundInfo.setPinyin(c.getString(c.getColumnIndex(COLUMN_PINYIN)));
        fundInfo.setCompany(c.getString(c.getColumnIndex(COLUMN_COMPANY)));
        fundInfo.setCompanyCode(c.getString(c.getColumnIndex(COLUMN_COMPANY_CODE)));
        fundInfo.setFundType(c.getString(c.getColumnIndex(COLUMN_FUND_TYPE)));
        fundInfo.setRiskLevel(c.getString(c.getColumnIndex(COLUMN_RISK_LEVEL)));
        fundInfo.setRisk(c.getString(c.getColumnIndex(COLUMN_RISK)));
        fundInfo.setChargeType(c.getString(c.getColumnIndex(COLUMN_CHARGE_TYPE)));
        fundInfo.setChargeMethod(c.getString(c.getColumnIndex(COLUMN_CHARGE_METHOD)));
        fundInfo.setCanRengou(c.getInt(c.getColumnIndex(COLUMN_CAN_RENGOU)) == 1);
        fundInfo.setCanShengou(c.getInt(c.getColumnIndex(COLUMN_CAN_SHENGOU)) == 1);
        fundInfo.setMinRengou(c.getDouble(c.getColumnIndex(COLUMN_MIN_RENGOU)));
        fundInfo.setMinShengou(c.getDouble(c.getColumnIndex(COLUMN_MIN_SHENGOU)));
        fundInfo.setMinShuhui(c.getDouble(c.getColumnIndex(COLUMN_MIN_SHUHUI)));
        fundInfo.setMinChicang(c.getDouble(c.getColumnIndex(COLUMN_MIN_CHICANG)));
        fundInfo.setDisableSgReason(c.getString(c.getColumnIndex(COLUMN_DISABLE_SG_REASON)));
        return fundInfo;
    }

    /**
     * Sets canRengou and canShengou to 0 and chargeMethod to the literal '不收费' for the single code
     * 004517, then reads the row back through getFundByCode only to log it.
     */
    public static void applyChargeFix(Context context) {
        SQLiteDatabase db = openDatabase(context);
        String sql = "update fundList"
                + " set canRengou=0,canShengou=0,chargeMethod='不收费'"
                + " where code='004517'";
        db.execSQL(sql);
        db.close();
        FundLogger.debug("FIF", sql);
        FundInfo fundInfo = getFundByCode(context, "004517");
        FundLogger.debug("FIF", "-->" + fundInfo);
    }

    /**
     * 判断数据库中此表是否存在
     *
     * @param db
     * @param tableName
     * @return
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }

        Cursor cursor = null;
        boolean result = false;
        try {
            // Counts sqlite_master entries of type table with the trimmed name; any query error
            // leaves the result false, and the cursor is closed either way.
            String statementString = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = db.rawQuery(statementString, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }
}
