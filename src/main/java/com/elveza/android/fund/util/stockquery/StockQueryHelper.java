/*
 * Keeps a local SQLite store of funds (StockTable) and listed stocks (RealSTable) and answers
 * code, name, pinyin and abbreviation searches against it. One instance, created when the class
 * loads, seeds the normal database from a bundled raw resource when its fund table is absent. A
 * temp database is made as a byte copy of the normal file when it lacks the fund table. An update
 * pass on a single background thread fetches fund and stock change lists, writes them to the temp
 * copy, then raises the updating flag so queries routed through getActiveDatabase read the temp
 * copy while the normal copy is rewritten, and lowers it again. Table versions kept in
 * TableVersion are sent as the Edition header of each fetch, and a lock on normalDbPath orders the
 * update pass against closeDatabases and collectRelatedCodes.
 */
package com.elveza.android.fund.util.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.AppTypeManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SimpleTextWatcher;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * The search and lookup methods read through getActiveDatabase, while version bookkeeping in
 * getTableVersion always reads the normal file directly.
 */
public class StockQueryHelper {

    private static final boolean DEBUG = false;

    /**
     * Runs during class initialization through INSTANCE, so AppContextHolder must already hold the
     * application context before this class is first used.
     */
    private StockQueryHelper() {
        FundLogger.debug(TAG, "constructor");
        context = AppContextHolder.getContext();
        // The file names below are appended to this path with no separator, so the normal file
        // resolves to the databases directory entry fund520 followed directly by normal.db, that
        // is fund520normal.db.
        String path = context.getDatabasePath(dbDirName).toString();

        normalDbPath = path + normalDbFileName;
        tempDbPath = path + tempDbFileName;

        // With external storage mounted, newVersionDbPath lies under a directory named by the app
        // channel on that storage; otherwise it is built like the other two paths.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String storagePath = Environment.getExternalStorageDirectory() + File.separator
                    + AppTypeManager.getChannel(context) + File.separator + newVersionDbFileName;
            newVersionDbPath = storagePath;
        } else {
            newVersionDbPath = path + newVersionDbFileName;
        }
        // Seeding runs last, after all three paths are set, because it opens the normal database
        // through normalDbPath.
        copyNormalDatabaseIfMissing();
    }

    /** Which lookup the old fund search uses: 1 searches funds only. */
    private static int querierMode = 1;

    public static void SwitchQuerierMode(int mode) {
        querierMode = mode;
    }

    /** The old fund search's lookup: the funds matching the input, from the fund table. */
    public static List<Fund> queryStock(SQLiteDatabase db, String input) {
        // The db argument is ignored; the search runs on the singleton's active database with the
        // default limit MAX_RESULTS.
        return INSTANCE.searchFunds(input);
    }

    /**
     * The context argument is ignored; the same eagerly created instance is returned on every
     * call.
     */
    public static StockQueryHelper getInstance(Context mContext) {
        return INSTANCE;
    }

    /**
     * 如果需要拷贝表就拷贝
     */
    private void copyNormalDatabaseIfMissing() {
        try {
            // Whether to seed depends on StockTable being present, not on the file existing, so a
            // file without that table is overwritten too.
            SQLiteDatabase sqLiteDatabase = getNormalDatabase();
            boolean tableExists = tableExists(sqLiteDatabase, stockTableName);
            if (!tableExists) {
                FundLogger.debug(TAG, "normalDatabase not exist, start copy");
                // The handle is closed before the file is overwritten with the resource bytes;
                // later reads go through getNormalDatabase again.
                sqLiteDatabase.close();
                FundLogger.debug(TAG, "----->copy" + normalDbPath);
                long time = System.currentTimeMillis();
                InputStream is = context.getResources().openRawResource(R.raw.fund520);
                try {
                    FileOutputStream fos = new FileOutputStream(normalDbPath);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        // Copies in 8 KB chunks until read reports the end of the stream.
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
                FundLogger.debug(TAG, "normalDatabase copy complete. time cost:"
                        + (System.currentTimeMillis() - time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 表的存在性
     *
     * @return 表是否存在
     */
    private boolean tableExists(SQLiteDatabase database, String tablename) {
        boolean result = false;
        // A null name returns false without touching the database.
        if (tablename == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table whose name equals the trimmed argument,
            // so " StockTable " still finds StockTable.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tablename.trim()
                    + "' ";
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private SQLiteDatabase getNormalDatabase() {
        // The helper is created once per instance and reused; each call asks it for a writable
        // handle to normalDbPath.
        if (normalDbHelper == null) {
            normalDbHelper = new DatabaseHelper(AppContextHolder.getContext(), normalDbPath, null, 1);
        }
        SQLiteDatabase db = normalDbHelper.getWritableDatabase();
        return db;
    }

    private SQLiteDatabase getTempDatabase() {
        // Same lazy pattern as getNormalDatabase, bound to tempDbPath.
        if (tempDbHelper == null) {
            tempDbHelper = new DatabaseHelper(AppContextHolder.getContext(), tempDbPath, null, 1);
        }
        SQLiteDatabase db = tempDbHelper.getWritableDatabase();
        return db;
    }

    private String getTableVersion(String tableName) {
        // Reads the normal database even while an update runs. Returns null when no row matches or
        // the query throws, for example before TableVersion exists; a null edition makes the fetch
        // send no Edition header.
        String edition = null;
        try {

            SQLiteDatabase sqLiteDatabase = getNormalDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select version from TableVersion where tablename = ?",
                    new String[]{tableName});

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    edition = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return edition;
    }

    private void setTableVersion(SQLiteDatabase sqLiteDatabase, String tableName, String version) {

        // TableVersion is created on first use, so a fresh copy can take a version without a
        // schema step.
        boolean tableExists = tableExists(sqLiteDatabase, "TableVersion");
        if (!tableExists) {
            sqLiteDatabase.execSQL("create table TableVersion(tablename primary key, version text)");
        }
        // replace into works as an upsert on the tablename primary key, so each table keeps one
        // version row and a second call overwrites the first.
        sqLiteDatabase.execSQL("replace into TableVersion(tablename, version) values(?,?);",
                new String[]{tableName, version});
    }

    /**
     * 关闭数据库
     * <p/>
     * 在基金更新过程中加锁
     */
    public void closeDatabases() {
        // The update pass holds this same lock for its whole database work, so a call made during
        // a pass waits until that pass has finished.
        synchronized (normalDbPath) {
            if (updateManager.updating) {
                return;
            }
            getNormalDatabase().close();
            getTempDatabase().close();
        }
    }

    // 基金不更新时用normal数据库，更新时用temp数据库
    private SQLiteDatabase getActiveDatabase() {
        // The flag is read at call time; a handle returned just before it changes keeps pointing
        // at the file it came from.
        synchronized (this) {
            if (updateManager.updating) {
                return getTempDatabase();
            }
            return getNormalDatabase();
        }
    }

    /** The database that queries read now: the updated copy while an update runs, else the normal one. */
    public static SQLiteDatabase openDatabase(Context context) {
        return getInstance(context).getActiveDatabase();
    }

    /** The fund type (fundType column) of the fund with this code, or null when the table lacks it. */
    public static String queryStockTypeByCode(SQLiteDatabase db, String code) {
        return StockCursorQuery.findFundTypeByTrimedCode(db, code);
    }

    /**
     * Reads each non-null cursor as columns code, name, type, fund code into new Fund objects,
     * appends them to out, and closes the cursor. Returns globalCount less the total rows read:
     * with globalCount 10 and cursors of 3 and 4 rows the result is 3, and it can go negative.
     */
    public static int appendFundsFromCursors(List<Fund> out, Cursor[] cursors, int globalCount) {
        int iLen = cursors == null ? 0 : cursors.length;
        for (int i = 0; i < iLen; i++) {
            Cursor cursor = cursors[i];
            if (cursor == null) {
                continue;
            }
            // The count is taken from the whole cursor before iteration, so rows appended and rows
            // subtracted always agree.
            globalCount -= cursor.getCount();
            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                String name = cursor.getString(1);
                String type = cursor.getString(2);
                String fundCode = cursor.getString(3);
                Fund fund = new Fund(name, code, type, fundCode);
                out.add(fund);
            }
            // Cursors are closed here, so callers must not read them again; null entries are
            // skipped and left as they are.
            cursor.close();
        }
        return globalCount;
    }



    /**
     * 查询匹配的基金信息
     */
    public List<Fund> searchFunds(String pattern) {
        // Uses MAX_RESULTS as the limit; pattern must be non-null.
        return searchFunds(pattern, MAX_RESULTS);
    }

    public List<Fund> searchFunds(String pattern, int limit) {
        List<Fund> funds;

        // One to six digits take the code lookup: "00001" goes to StockCursorQuery.queryFunds,
        // while "0000123" (seven digits) or "hx" go to StockQuery.queryByPattern.
        if (pattern.matches("^[0-9]{1,6}$")) {
            funds = StockCursorQuery.queryFunds(getActiveDatabase(), pattern, limit, true);
        } else {
            funds = StockQuery.queryByPattern(getActiveDatabase(), pattern, limit, true);
            if (funds != null) {
                funds.size();
            }
            if (funds == null) {
                funds = null;
            }

        }
        return funds;
    }

    public Fund getFund(String code) {
        // Looks up by trimmed code on the active database; the result comes straight from
        // StockCursorQuery.
        Fund fund = StockCursorQuery.findFundByTrimedCode(getActiveDatabase(), code);
        return fund;
    }

    public String getFundCode(String code) {

        // Returns the fund type text from findFundTypeByTrimedCode, not a fund code.
        String fundCode = StockCursorQuery.findFundTypeByTrimedCode(getActiveDatabase(), code);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {
            FundLogger.debug("SQH", "FundCode--->" + code);
            fundCode = ((FundConst.FundTypeNames) null).value;

        }

        return fundCode;
    }

    public String getUserFundCode(String code) {

        // Looks up the fund type code and maps it through FundUserManager.classifyFundType before
        // returning.
        String fundCode = StockCursorQuery.findFundTypeCodeByTrimedCode(getActiveDatabase(), code);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {
            FundLogger.debug("SQH", "FundCode--->" + code);
            fundCode = ((FundConst.FundTypeNames) null).value;

        }

        return FundUserManager.classifyFundType(fundCode);
    }

    public String getFundCodeBase(String code) {
        // Same lookup as getUserFundCode but returns the type code without classification.
        String fundCode = StockCursorQuery.findFundTypeCodeByTrimedCode(getActiveDatabase(), code);
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {
            FundLogger.debug("SQH", "FundCode--->" + code);
            fundCode = ((FundConst.FundTypeNames) null).value;
        }
        return fundCode;
    }

    public String getFundName(String code) {

        // An empty name is logged and still returned unchanged, so callers must handle an empty or
        // null result.
        String fundName = StockCursorQuery.findFundNameByTrimedCode(getActiveDatabase(), code);
        if (DisplayFormatUtil.isEmptyValue(fundName)) {
            FundLogger.debug("SQH", "FundCode--->" + code + " FundName:" + fundName);
        }

        return fundName;
    }

    public List<Fund> getFundsByPrefix(String prefix) {
        List<Fund> results = new LinkedList<Fund>();

        // With p = 1 the first two characters are the market and the rest is the code: "sh600000"
        // queries code "600000" in market "sh". A prefix shorter than two characters throws from
        // substring.
        int p = 1;
        Cursor[] cursors = StockCursorQuery.queryByCodeAndMarket(getActiveDatabase(), prefix.substring(p + 1),
                prefix.substring(0, p + 1));
        // The remaining-count result is not used; every row of every returned cursor is appended.
        appendFundsFromCursors(results, cursors, p);

        return results;
    }


    /**
     * Searches one code column by substring, ordered by that column, with limit 0 or below meaning
     * no limit clause. Returns null for any type other than the four handled here.
     */
    public ArrayList<Fund> queryFundsByType(Fund.CodeType type, String pattern, int limit) {
        String sql = null;
        switch (type) {
            case Normal:
                sql = "select code,name,fundType,fundtypeCode,pinyin,backCode,qdtcode,realsgcode from StockTable where code like ? escape '/' order by code"
                        + (limit > 0 ? " limit " + limit : "");
                break;
            case BackCode:
                sql = "select backCode,name,fundType,fundtypeCode,pinyin from StockTable where backCode like ? escape '/' order by backCode"
                        + (limit > 0 ? " limit " + limit : "");
                break;
            case QDT:
                sql = "select qdtcode,name,fundType,fundtypeCode,pinyin from StockTable where qdtcode like ? escape '/' order by qdtcode"
                        + (limit > 0 ? " limit " + limit : "");
                break;
            case RealSG:
                sql = "select realsgcode,name,fundType,fundtypeCode,pinyin from StockTable where realsgcode like ? escape '/' order by realsgcode"
                        + (limit > 0 ? " limit " + limit : "");
                break;
        }

        if (sql == null) {
            return null;
        }

        // escapeSearchText prepares the text for the escape '/' clause so that its wildcard
        // characters match literally, and the surrounding % signs make it a substring match.
        String codeQuery = "%" + SimpleTextWatcher.escapeSearchText(pattern) + "%";

        ArrayList<Fund> results = new ArrayList<Fund>();
        FundLogger.debug(TAG, sql);
        Cursor cursor = getActiveDatabase().rawQuery(sql, new String[]{codeQuery});

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                String name = cursor.getString(1);
                String fundType = cursor.getString(2);
                String fundtypeCode = cursor.getString(3);
                String pinyin = cursor.getString(4);

                Fund fund = new Fund(name, code, fundType, fundtypeCode, pinyin);

                fund.setCodeType(type);

                results.add(fund);

                // Only the Normal query selects more than five columns, so only it adds extra
                // entries: for pattern "1100", a row with code "110011" and backCode "110012"
                // yields a Normal entry and a BackCode entry. The contains check uses the raw
                // pattern and is case-sensitive.
                if (cursor.getColumnCount() > 5) {
                    String backCode = cursor.getString(5);
                    if (backCode != null && backCode.contains(pattern)) {
                        Fund backFund = new Fund(name, backCode, fundType, fundtypeCode, pinyin);
                        backFund.setCodeType(Fund.CodeType.BackCode);
                        results.add(backFund);
                    }
                }

                if (cursor.getColumnCount() > 6) {
                    String qdtCode = cursor.getString(6);
                    if (qdtCode != null && qdtCode.contains(pattern)) {
                        Fund qdtFund = new Fund(name, qdtCode, fundType, fundtypeCode, pinyin);
                        qdtFund.setCodeType(Fund.CodeType.QDT);
                        results.add(qdtFund);
                    }
                }

                if (cursor.getColumnCount() > 7) {
                    String realsgCode = cursor.getString(7);
                    if (realsgCode != null && realsgCode.contains(pattern)) {
                        Fund realsgfund = new Fund(name, realsgCode, fundType, fundtypeCode, pinyin);
                        realsgfund.setCodeType(Fund.CodeType.RealSG);
                        results.add(realsgfund);
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return results;
    }


    public ArrayList<Fund> searchFundsByName(String pattern) {
        ArrayList<Fund> funds = new ArrayList<Fund>();

        // The same escaped substring is matched against name, pinyin and abbtname.
        String nameQuery = "%" + SimpleTextWatcher.escapeSearchText(pattern) + "%";

        // The set keeps first-seen order and drops entries that Fund's equals and hashCode treat
        // as equal.
        LinkedHashSet<Fund> searchFundItems = new LinkedHashSet<Fund>();

        searchFundItems.addAll(queryFunds(
                "select code,name,fundType,fundtypeCode,backCode,pinyin,qdtcode,realsgcode from StockTable where name like ? escape '/' or pinyin like ? escape '/' or abbtname like ? escape '/' order by code",
                new String[]{nameQuery, nameQuery, nameQuery}));

        funds.addAll(searchFundItems);

        return funds;
    }

    public ArrayList<Fund> findFundsByExactName(String name) {
        ArrayList<Fund> funds = new ArrayList<Fund>();

        LinkedHashSet<Fund> searchFundItems = new LinkedHashSet<Fund>();

        // Plain equality on name, so the text needs no escaping and must match the stored name
        // exactly.
        searchFundItems
                .addAll(queryFunds(
                        "select code,name,fundType,fundtypeCode,backCode,pinyin,qdtcode,realsgcode from StockTable where name = ? order by code",
                        new String[]{name}));

        funds.addAll(searchFundItems);

        return funds;
    }

    /**
     * The query must select exactly these eight columns in this order, with backCode at index 4
     * and pinyin at index 5, unlike queryFundsByType. Each row yields a Normal entry plus one
     * entry per non-empty alternate code.
     */
    private ArrayList<Fund> queryFunds(String query, String[] args) {
        ArrayList<Fund> funds = new ArrayList<Fund>();
        FundLogger.debug(TAG, query);
        Cursor cursor = getActiveDatabase().rawQuery(query, args);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                String name = cursor.getString(1);
                String fundType = cursor.getString(2);
                String fundtypeCode = cursor.getString(3);
                String backCode = cursor.getString(4);
                String pinyin = cursor.getString(5);
                String qdtCode = cursor.getString(6);
                String realsgCode = cursor.getString(7);

                Fund fund;
                fund = new Fund(name, code, fundType, fundtypeCode, pinyin);

                fund.setCodeType(Fund.CodeType.Normal);
                funds.add(fund);

                if (!DisplayFormatUtil.isEmptyValue(backCode)) {
                    Fund back = new Fund(name, backCode, fundType, fundtypeCode, pinyin);
                    back.setCodeType(Fund.CodeType.BackCode);
                    funds.add(back);
                }

                if (!DisplayFormatUtil.isEmptyValue(qdtCode)) {
                    Fund qdt = new Fund(name, qdtCode, fundType, fundtypeCode, pinyin);
                    qdt.setCodeType(Fund.CodeType.QDT);
                    funds.add(qdt);
                }

                // A RealSG code equal to the main code is skipped so the same code does not appear
                // twice for one fund.
                if (!DisplayFormatUtil.isEmptyValue(realsgCode) && !realsgCode.equals(code)) {
                    Fund realsg = new Fund(name, realsgCode, fundType, fundtypeCode, pinyin);
                    realsg.setCodeType(Fund.CodeType.RealSG);
                    funds.add(realsg);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return funds;
    }

    public List<Fund> searchAllFunds(String pattern) {
        // A limit of 0 adds no limit clause to the code queries.
        return searchAllFundsWithLimit(pattern, 0);
    }

    public List<Fund> searchAllFundsWithLimit(String pattern, int limit) {
        LinkedHashSet<Fund> fundSet = new LinkedHashSet<Fund>();
        List<Fund> fundlist = new ArrayList<Fund>();

        // pattern must be non-empty; charAt(0) throws on an empty string.
        char f = pattern.charAt(0);
        // Only an ASCII digit or letter first character triggers the code searches; text such as
        // Chinese characters goes straight to the name search.
        if (f >= '0' && f <= '9' || f >= 'A' && f <= 'Z' || f >= 'a' && f <= 'z') {
            LinkedHashSet<Fund> codeSet = new LinkedHashSet<Fund>();
            // The limit applies to each code query separately, so with limit 10 the code part can
            // hold up to 40 rows, more once Normal rows are expanded, before the unlimited name
            // matches are added.
            codeSet.addAll(queryFundsByType(Fund.CodeType.Normal, pattern, limit));
            codeSet.addAll(queryFundsByType(Fund.CodeType.BackCode, pattern, limit));
            codeSet.addAll(queryFundsByType(Fund.CodeType.QDT, pattern, limit));
            codeSet.addAll(queryFundsByType(Fund.CodeType.RealSG, pattern, limit));
            fundSet.addAll(codeSet);
            fundSet.addAll(searchFundsByName(pattern));
            fundlist.addAll(fundSet);
        } else {
            fundSet.addAll(searchFundsByName(pattern));
            fundlist.addAll(fundSet);
        }

        return fundlist;
    }

    public List<StockItem> searchRealStocks(String pattern, int limit) {

        // The escaped text is matched by substring against code, name, jp and qp.
        String query = SimpleTextWatcher.escapeSearchText(pattern);
        LinkedHashSet<StockItem> fundSet = new LinkedHashSet<StockItem>();

        List<StockItem> arrayList = new ArrayList<StockItem>();

        String codeQuery = "%" + query + "%";
        // Rows are ordered by weight and then code, so the limit keeps the lowest-weight rows.
        String sql = "select code,name,stockMarket,stockMarketDetail,category,jp,mark,stockURL from RealSTable where code like ? escape '/' or name like ? escape '/' or jp like ? escape '/' or qp like ? escape '/'"
                + " order by weight, code" + (limit > 0 ? " limit " + limit : "");
        FundLogger.debug("FundSearchDebug", sql);
        Cursor cursor = getActiveDatabase().rawQuery(sql,
                new String[]{codeQuery, codeQuery, codeQuery, codeQuery});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The index arguments map cursor columns 0 to 7 in the order they are selected
                // above.
                StockItem stockItem = new StockItem(cursor, 0, 1, 2, 3, 4, 5, 6, 7);

                fundSet.add(stockItem);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        arrayList.addAll(fundSet);

        return arrayList;
    }

    public ArrayList<String> getRelatedCodes(String code) {
        ArrayList<String> codes = new ArrayList<String>();
        // String.valueOf turns a null code into the text "null", so a null input finds no row
        // unless a fund is stored with that code. Only the first matching row is read.
        Cursor cursor = getActiveDatabase().rawQuery(
                "select backCode,realsgcode,qdtcode from StockTable where code=?",
                new String[]{String.valueOf(code)});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String backCode = cursor.getString(0);
                String realsgCode = cursor.getString(1);
                String qdtCode = cursor.getString(2);
                // Codes are added in the order back, RealSG, QDT, and empty ones are skipped, so
                // the list holds zero to three entries.
                if (!DisplayFormatUtil.isEmptyValue(backCode)) {
                    codes.add(backCode);
                }
                if (!DisplayFormatUtil.isEmptyValue(realsgCode)) {
                    codes.add(realsgCode);
                }
                if (!DisplayFormatUtil.isEmptyValue(qdtCode)) {
                    codes.add(qdtCode);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return codes;
    }

    public boolean hasBackCode(String code) {
        boolean hasbackcode = false;
        // The code is neither escaped nor given an escape clause, so % and _ in it act as
        // wildcards, and an empty code matches every row with a non-null backCode.
        code = "%" + code + "%";
        Cursor cursor = getActiveDatabase().rawQuery(
                "select backCode from StockTable where backCode like ?", new String[]{code});
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                hasbackcode = true;
            }
            cursor.close();
        }
        return hasbackcode;
    }

    public void setFundUpdateFlag(boolean flag) {
        fundUpdateFlag = flag;
    }

    /**
     * Returns the union of getRelatedCodes over all given codes; an empty or null input returns an
     * empty set without opening a transaction.
     */
    public HashSet<String> collectRelatedCodes(HashSet<String> codes) {
        HashSet<String> realsgCodes = new HashSet<String>();

        if (codes == null || codes.size() <= 0) {
            return realsgCodes;
        }

        SQLiteDatabase db = getActiveDatabase();
        // Taking normalDbPath makes this wait while an update pass writes, and blocks a pass from
        // starting its writes while this loop runs.
        synchronized (normalDbPath) {
            db.beginTransaction();
            try {
                long time = System.currentTimeMillis();

                for (String code : codes) {
                    // Clearing fundUpdateFlag stops the loop between codes and returns the codes
                    // gathered so far; the finally block still ends the transaction.
                    if (!fundUpdateFlag) {
                        return realsgCodes;
                    }

                    realsgCodes.addAll(getRelatedCodes(code));
                }
                FundLogger.debug(TAG, "time cost : " + (System.currentTimeMillis() - time) + "ms");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

        }

        return realsgCodes;
    }

    public String getFirstCode(String code) {
        String newcode = "";
        // Matches the substring against all four code columns and returns the main code of the
        // lowest-ordered match, or an empty string when nothing matches.
        code = "%" + code + "%";
        Cursor cursor = getActiveDatabase().rawQuery(
                "select code from StockTable where code like ? or backCode like ? or realsgcode like ? or qdtcode like ? order by code;",
                new String[]{code, code, code, code});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                newcode = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return newcode;
    }

    /**
     * Uses the same substring match as getFirstCode but builds a Fund from the first row, or
     * returns null when nothing matches.
     */
    public Fund getFundByAnyCode(String code) {
        Fund fund = null;
        code = "%" + code + "%";
        SQLiteDatabase db = getActiveDatabase();
        String sql = "select code, name, fundType, fundTypeCode from StockTable "
                + "where code like ? or backCode like ? or realsgcode like ? or qdtcode like ? "
                + "order by code;";
        Cursor cursor = db.rawQuery(sql, new String[]{code, code, code, code});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                fund = new Fund(cursor.getString(1), cursor.getString(0), cursor.getString(2), cursor.getString(3));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return fund;
    }

    /**
     * 确定所输入的code在本地数据库中是什么类型的code
     *
     * @return 未定义则返回 Undefined
     */
    public Fund.CodeType getCodeType(String code) {
        // Exact matches are tried in the order main code, back code, RealSG code, QDT code, and
        // the first hit wins, so a value stored in two columns reports the earlier one.
        Fund.CodeType type = Fund.CodeType.Undefined;
        String[] args = new String[]{String.valueOf(code)};
        Cursor cursor = getActiveDatabase().rawQuery("select code from StockTable where code=?", args);
        if (cursor != null) {
            try {
                // The finally block closes the cursor even when the method returns from inside the
                // try.
                if (cursor.getCount() > 0) {
                    return Fund.CodeType.Normal;
                }
            } finally {
                cursor.close();
            }
        }

        cursor = getActiveDatabase().rawQuery("select code from StockTable where backCode=?", args);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return Fund.CodeType.BackCode;
                }
            } finally {
                cursor.close();
            }
        }

        cursor = getActiveDatabase().rawQuery("select code from StockTable where realsgcode=?", args);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return Fund.CodeType.RealSG;
                }
            } finally {
                cursor.close();
            }
        }

        cursor = getActiveDatabase().rawQuery("select code from StockTable where qdtcode=?", args);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return Fund.CodeType.QDT;
                }
            } finally {
                cursor.close();
            }
        }

        return type;
    }

    public void updateDatabases() {
        synchronized (this) {
            // Returns as soon as the task is submitted; the fetch and database writes run later on
            // the update thread.
            updateManager.requestUpdate();
        }
    }

    /**
     * 是否处于可用状态
     */
    public boolean isAvailable() {
        // Always reports true, whatever the state of the databases or of an update.
        return true;
    }


    /**
     * Owns the background update: a fetch of fund changes, a fetch of stock changes, and, when
     * either list is non-empty, their application to both database files under the normalDbPath
     * lock.
     */
    private class UpdateManager {
        /**
         * One thread means update passes run one after another, so the shared lists and version
         * fields are written by a single thread at a time.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();
        private int state = 0;
        /**
         * These lists hold the changes of the latest fetch and are read by the database pass that
         * follows it.
         */
        private ArrayList<FundUpdateBean> fundUpdates = new ArrayList<FundUpdateBean>();
        private ArrayList<StockUpdateBean> stockUpdates = new ArrayList<StockUpdateBean>();

        private String fundVersion;

        private String stockVersion;

        /**
         * Read by getActiveDatabase to send queries to the temp file while the normal file is
         * being rewritten.
         */
        private boolean updating = false;

        private UpdateManager() {
            state = 1;
        }

        public void requestUpdate() {
            // The try covers only submission; an exception thrown inside the task is held by the
            // returned Future, which is not kept.
            try {
                fetchFundUpdate();
                FundLogger.debug(TAG, "sendUpdateRequest");
            } catch (Exception e) {
                FundLogger.debug(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        private void fetchFundUpdate() {
            executor.submit(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // The local fund version comes from the normal database and is sent so the
                    // server can answer relative to it.
                    String edition = getTableVersion(stockTableName);
                    Hashtable<String, String> headers = new Hashtable<String, String>();

                    if (edition != null) {
                        headers.put("Edition", edition);
                    }

                    TradeUrlUtil.buildCommonQueryUrl(context, headers);
                    FundLogger.debug(TAG, "current fund version:" + edition);

                    Call<BaseSearchBean<List<FundUpdateBean>, FundUpdateBean.FundUpdateExpansion>> call = FundRetrofit
                            .getService(FundApi.class)
                            .searchFundUpdates(UrlConfig.getMobileSearchUrl() + "FundStopWatchDetail.ashx", headers);

                    BaseSearchBean<List<FundUpdateBean>, FundUpdateBean.FundUpdateExpansion> bean = new FundCall<BaseSearchBean<List<FundUpdateBean>, FundUpdateBean.FundUpdateExpansion>>(call, null).executeOrThrow();
                    // fundVersion keeps its previous value when the response has no Expansion.
                    if (bean.Expansion != null) {
                        fundVersion = String.valueOf(bean.Expansion.getEdition());
                    }

                    // The fund list is replaced only when the response carries at least one entry.
                    if (bean.Datas != null && bean.Datas.size() > 0) {
                        fundUpdates.clear();
                        fundUpdates.addAll(bean.Datas);
                    }

                    FundLogger.debug(TAG, "remote fund version:" + fundVersion);
                    FundLogger.debug(TAG, "fund update list size = " + (bean.Datas == null ? 0 : bean.Datas.size()));

                    // The stock fetch runs on the same thread right after the fund fetch, so a
                    // failing fund request skips it.
                    fetchStockUpdate(getTableVersion(realStockTableName));
                    return null;
                }
            });
        }

        private void fetchStockUpdate(String edition) throws Exception {
            Hashtable<String, String> headers = new Hashtable<String, String>();

            if (edition != null) {
                headers.put("Edition", edition);
            }

            TradeUrlUtil.buildCommonQueryUrl(context, headers);
            FundLogger.debug(TAG, "current stock version:" + edition);

            Call<BaseSearchBean<List<StockUpdateBean>, String>> call = FundRetrofit.getService(FundApi.class)
                    .searchStockUpdates(UrlConfig.getMobileSearchUrl() + "FundStockStopwatch.ashx", headers);

            BaseSearchBean<List<StockUpdateBean>, String> stockUpdateListInfo = new FundCall<BaseSearchBean<List<StockUpdateBean>, String>>(call, null).executeOrThrow();

            // Unlike the fund version, the stock version is taken from Expansion as is and may be
            // null.
            stockVersion = stockUpdateListInfo.Expansion;
            FundLogger.debug(TAG, "remote stock version:" + stockVersion);
            FundLogger.debug(TAG, "stock update list count = "
                    + (stockUpdateListInfo.Datas == null ? 0 : stockUpdateListInfo.Datas.size()));
            // The stock list is cleared on every fetch, so an empty response leaves no stock
            // changes to apply.
            stockUpdates.clear();
            if (stockUpdateListInfo.Datas != null && stockUpdateListInfo.Datas.size() > 0) {

                stockUpdates.addAll(stockUpdateListInfo.Datas);
            }
            // Nothing is written when both lists are empty, so the stored versions also stay
            // unchanged.
            if (fundUpdates.size() > 0 || stockUpdates.size() > 0) {

                synchronized (normalDbPath) {
                    FundLogger.debug(TAG, "start update tempDatabase fund");
                    SQLiteDatabase tempdb = getTempDatabase();
                    // A temp file without StockTable is replaced by a byte copy of the normal file
                    // before changes are applied to it.
                    boolean tableExists = StockQueryHelper.this.tableExists(tempdb, stockTableName);
                    if (!tableExists) {
                        FundLogger.debug(TAG, "tempDatabase not exist, start copy");
                        // The temp handle is closed before the copy overwrites its file and is
                        // reopened afterwards.
                        tempdb.close();
                        copyTempDatabase();
                        tempdb = getTempDatabase();
                        FundLogger.debug(TAG, "tempDatabase copy complete");
                    }
                    // The temp copy is updated first, so it already holds the new data when
                    // queries are switched to it.
                    applyFundUpdates(tempdb, fundUpdates);

                    setTableVersion(tempdb, stockTableName, fundVersion);
                    FundLogger.debug(TAG, tempdb.getPath() + ">>>>>fund version:" + fundVersion);
                    FundLogger.debug(TAG, "update tempDatabase fund complete");

                    FundLogger.debug(TAG, "start update tempDatabase stock");
                    applyStockUpdates(tempdb, stockUpdates);
                    setTableVersion(tempdb, realStockTableName, stockVersion);
                    FundLogger.debug(TAG, tempdb.getPath() + ">>>>>stock version:" + stockVersion);

                    FundLogger.debug(TAG, "update tempDatabase stock complete");

                    FundLogger.debug(TAG, "start update normalDatabase fund");

                    SQLiteDatabase db = getNormalDatabase();
                    // From here until updating is cleared, getActiveDatabase hands out the temp
                    // database while the same changes are written to the normal one.
                    updating = true;
                    applyFundUpdates(db, fundUpdates);
                    setTableVersion(db, stockTableName, fundVersion);
                    FundLogger.debug(TAG, db.getPath() + ">>>>>fund version:" + fundVersion);
                    FundLogger.debug(TAG, "update normalDatabase fund complete");

                    FundLogger.debug(TAG, "start update normalDatabase stock");

                    applyStockUpdates(db, stockUpdates);
                    setTableVersion(db, realStockTableName, stockVersion);
                    FundLogger.debug(TAG, db.getPath() + ">>>>>stock version:" + stockVersion);
                    // Both files now hold the same changes and versions, so queries return to the
                    // normal database.
                    updating = false;

                    FundLogger.debug(TAG, "update normalDatabase stock complete");
                }
            }
        }

        private void applyFundUpdates(SQLiteDatabase db, List<FundUpdateBean> updates) {
            // All changes run in one transaction; any exception leaves setTransactionSuccessful
            // uncalled, so endTransaction rolls back the whole batch.
            db.beginTransaction();
            int numDelete = 0;
            int numReplace = 0;
            try {
                int numUpdate = updates == null ? 0 : updates.size();
                for (int i = 0; i < numUpdate; ++i) {
                    FundUpdateBean f = updates.get(i);
                    // Only the exact text "delete" removes a fund; any other value inserts or
                    // replaces it by code.
                    if (f.needDelate.equals("delete")) {
                        numDelete++;
                        deleteFund(db, f);
                    } else {
                        numReplace++;
                        replaceFund(db, f);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            FundLogger.debug(TAG, "delete:" + numDelete + ", replace:" + numReplace);
        }

        private void replaceFund(SQLiteDatabase db, FundUpdateBean f) {
            // getALL must supply nine values in the order code, name, pinyin, fundType,
            // fundTypeCode, backCode, realsgcode, qdtcode, abbtname.
            db.execSQL(
                    "replace into StockTable(code, name, pinyin, fundType,fundTypeCode, backCode, realsgcode, qdtcode, abbtname) values(?,?,?,?,?,?,?,?,?);",
                    f.getALL());
        }

        private void deleteFund(SQLiteDatabase db, FundUpdateBean f) {
            // Deletes every row with this main code.
            db.execSQL("delete from StockTable where code=?", new Object[]{f.code});
        }

        private void copyTempDatabase() {

            try {
                FundLogger.debug(TAG, "----->copy" + tempDbPath);
                // Runs under the normalDbPath lock, so the normal file is not written by an update
                // pass during the copy; failures are only printed.
                InputStream is = new FileInputStream(normalDbPath);
                try {
                    FileOutputStream fos = new FileOutputStream(tempDbPath);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyStockUpdates(SQLiteDatabase db, List<StockUpdateBean> updates) {
            // One transaction per batch, as in applyFundUpdates, so a failure rolls back every
            // stock change in it.
            db.beginTransaction();
            int numDelete = 0;
            int numReplace = 0;
            int numInsert = 0;
            try {
                int numUpdate = updates == null ? 0 : updates.size();
                for (int i = 0; i < numUpdate; ++i) {
                    StockUpdateBean f = updates.get(i);
                    // "delete" and "update" are matched exactly; any other value inserts a new
                    // row.
                    if (f.diy.equals("delete")) {
                        numDelete++;
                        deleteStock(db, f);
                    } else if (f.diy.equals("update")) {
                        numReplace++;
                        updateStock(db, f);
                    } else {
                        numInsert++;
                        insertStock(db, f);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            FundLogger.debug(TAG,
                    "delete:" + numDelete + ", replace:" + numReplace + ", insert:" + numInsert);
        }

        private void insertStock(SQLiteDatabase db, StockUpdateBean f) {
            // getALL must supply ten values matching this column list, where stockMarketDetail
            // comes before stockMarket.
            db.execSQL(
                    "insert into RealSTable (code, name, stockMarketDetail, stockMarket,category, jp, mark, stockURL, weight, qp) values(?,?,?,?,?,?,?,?,?,?);",
                    f.getALL());
        }

        private void updateStock(SQLiteDatabase db, StockUpdateBean f) {
            // the new values are followed by the key columns of the row to update
            Object[] values = f.getALL();
            // With the ten values of getALL at indexes 0 to 9, the key values go to indexes 10, 11
            // and 12 of the 13-slot array, matching the three where placeholders.
            Object[] args = new Object[values.length + 3];
            System.arraycopy(values, 0, args, 0, values.length);
            args[values.length] = f.code;
            args[values.length + 1] = f.stockMarket;
            args[values.length + 2] = f.stockMarketDetail;
            db.execSQL(
                    "update RealSTable SET code=?,name=?,stockMarketDetail=?,stockMarket=?,category=?,jp=?,mark=?,stockURL=?,weight=?,qp=? where code=? and stockMarket=? and stockMarketDetail=?",
                    args);
        }

        private void deleteStock(SQLiteDatabase db, StockUpdateBean f) {
            // A stock row is keyed by code, market and market detail together, so the same code in
            // another market is kept.
            db.execSQL("delete from RealSTable where code=? and stockMarket=? and stockMarketDetail=?",
                    new Object[]{f.code, f.stockMarket, f.stockMarketDetail});
        }
    }

    private static final String TAG = "StockQueryHelper";

    /**
     * Default result limit for searchFunds(String).
     */
    private static final int MAX_RESULTS = 9999;

    /**
     * Created eagerly during class initialization; TAG and MAX_RESULTS are constants and the
     * instance fields are set before the constructor body runs.
     */
    private static StockQueryHelper INSTANCE = new StockQueryHelper();

    private DatabaseHelper normalDbHelper;

    private DatabaseHelper tempDbHelper;

    /**
     * Besides naming the file, this string is the lock shared by closeDatabases,
     * collectRelatedCodes and the update pass.
     */
    private final String normalDbPath;

    private final String tempDbPath;

    private final String newVersionDbPath;

    private final String stockTableName = "StockTable";

    private final String realStockTableName = "RealSTable";

    private final String dbDirName = "fund520";
    private final String normalDbFileName = "normal.db";
    private final String tempDbFileName = "temp.db";
    private final String newVersionDbFileName = "newVersionDB.db";

    private Context context;

    /**
     * Created during field initialization, before the constructor body seeds the database.
     */
    private UpdateManager updateManager = new UpdateManager();

    public static final String NORMAL_PRIORITY = "normal_priority";

    public static final String INCOMPLETE_PRIORITY = "incomplete_priority";

    public static final String SPECIAL_PRIORITY = "special_priority";

    public static final String COMPLETE_PRIORITY = "complete_priority";

    public static final int PRIORITY_TWO = 2;

    public static final int INSTANCE_PLACEHOLDER = 1;


    /**
     * Public switch read by collectRelatedCodes between codes; it starts true and only
     * setFundUpdateFlag or direct assignment changes it.
     */
    public boolean fundUpdateFlag = true;

}
