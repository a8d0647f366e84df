/*
 * Keeps a local SQLite copy of the stock code table in the app's files directory and answers
 * lookups by code, market, name and pinyin. The database is first copied from a bundled raw
 * resource and is replaced by that copy when its version is below 3 or its tables look empty. A
 * lazily created singleton holds one shared connection, and a static read/write lock guards it:
 * queries hold the read lock while they read their cursor, and background insert tasks hold the
 * write lock for each batch. Incremental updates arrive as item lists with increment ids and are
 * applied in 2000-row transactions that also record the last id. updateData then compares the
 * local ids with StockTableUpdater's server ids to decide whether to run another stock round, a
 * used-name round, or to report success. Every query result passes through processResult, which
 * drops rows with an empty code or name or a market outside the white list.
 */
package com.elveza.stock.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.module.account.sdk.R;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockUpdateItem;
import com.elveza.android.sdk.net.socket.protocol.p5520.dto.UsedNameUpdateItem;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.LogUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton reached through getInstance; the constructor does disk I/O and may copy the bundled
 * database on first use.
 */
public class StockDataBaseHelper {

    public static final String DATABASE_FILENAME = "stock_info.db";
    /**
     * Minimum SQLite user_version accepted by initDBData; a readable version below this replaces
     * the file with the bundled copy.
     */
    private static final int MIN_DATABASE_FILENAME_VERSION = 3;
    /**
     * Cached StockTable increment id, refreshed only by getDBInfo; volatile because background
     * insert tasks refresh it while other threads read it.
     */
    private volatile int currentIncrementId;
    /**
     * Cached StockTable row count, refreshed together with currentIncrementId by getDBInfo.
     */
    private volatile int stockCount;
    public static final int SERACH_RESULTS_LENGTH = 50;
    /**
     * Default row limit used by queryStockList(String).
     */
    private static final int MAX_RESULTS_LENGTH = 30;
    private static final String TAG = "StockDataBaseHelper";
    private static LogFactory.Logger2 log4j = LogFactory.getLogger(TAG);
    /**
     * Single shared connection, opened lazily by getDatabase and set back to null by closeDB so
     * the next access reopens it.
     */
    private SQLiteDatabase DB;
    private String filePath;
    private StockTableUpdater stockTableUpdater;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    private volatile static StockDataBaseHelper instance;
    /**
     * Static lock shared by every query and every batch write; reads may overlap each other but
     * never a batch write.
     */
    private static final ReadWriteLock rwl = new ReentrantReadWriteLock();
    /**
     * Cleared by StockInsertTask, by updateStockData on an empty list and by reset; updateData
     * does not start a new stock update while it is true.
     */
    public volatile boolean isUpdating;
    /**
     * Cleared when a UsedNameInsertTask finishes and by reset; updateData does not start a
     * used-name update while it is true.
     */
    public volatile boolean isUsedNameUpdating;
    /**
     * Result of the last update round: false while a stock update runs, then the insert outcome,
     * or true when nothing needs updating.
     */
    public volatile boolean updateSuccess;
    /**
     * Read and cleared only in reset, where it lets isUpdating be cleared.
     */
    public volatile boolean getDataCompleted;
    public static final int ONLY_A_STOCK = 1;
    public static final int ONLY_HK = 2;
    public static final int ONLY_USA = 3;
    public static final int ALL_MARKET = 0;
    /**
     * Black list text parsed by getBlackList, in the form "build;market,market|build;market"; null
     * or empty means no markets are removed.
     */
    public static String BLACK_LIST_CODETABLE;

    /**
     * filePath must be set before initDBData, which builds every database path from it.
     */
    private StockDataBaseHelper() {
        DebugLog.info(TAG, "stock table 初始化");
        filePath = AppContext.getContext().getFilesDir().getAbsolutePath() + "/";
        initDBData();
        stockTableUpdater = new StockTableUpdater();
    }

    /**
     * 初始化数据
     */
    private void initDBData() {
        // The files directory is created if absent so createDatabase can write the copy into it.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String dataPath = filePath + DATABASE_FILENAME;
        File outFile = new File(dataPath);
        // First run: no database file yet, so the bundled copy is written before any open.
        if (!outFile.exists()) {
            createDatabase();
        }
        // When the file cannot be opened, the cached id and count stay 0 and no repair is
        // attempted here.
        if (getDatabase() == null)
            return;

        //获取incrementId
        getDBInfo();
        // queryDBVersion returns -1 on failure, so only a readable version such as 2 triggers the
        // version test; a count or id of 0 alone also triggers the re-copy.
        int nDBFilenameVersion = queryDBVersion();
        if ((nDBFilenameVersion != -1 && nDBFilenameVersion < MIN_DATABASE_FILENAME_VERSION) || currentIncrementId < 1 || stockCount < 1) {
            //数据库版本过低或数据为空时就用打包进去的数据库覆盖掉
            dumpStockTable();
        }
    }

    /**
     * Copies the raw resource to the database path in 8 KB chunks; any failure deletes the partial
     * file so a later start copies again. The caller must close DB first when a file already
     * exists, as dumpStockTable does.
     */
    private void createDatabase() {
        String stockInfoPath = filePath + DATABASE_FILENAME;
        try (InputStream isFile = AppContext.getContext().getResources().openRawResource(R.raw.stock_info);
             FileOutputStream out = new FileOutputStream(stockInfoPath)) {
            int count = 0;
            byte[] buf = new byte[1024 * 8];
            while (true) {
                count = isFile.read(buf);
                // InputStream.read returns -1 at end of stream, which ends the loop.
                if (count <= 0) {
                    break;
                }
                out.write(buf, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteDatabase();
        }
    }

    /**
     * Opens the file read-write only once and caches the handle; on failure DB stays null and the
     * next call retries, so every caller checks for null.
     */
    private SQLiteDatabase getDatabase() {
        if (DB == null) {
            try {
                String stockInfoPath = filePath + DATABASE_FILENAME;
                DB = SQLiteDatabase.openDatabase(stockInfoPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
                if (DB != null) {
                    // Write-ahead logging lets readers keep reading while a batch transaction
                    // writes.
                    DB.enableWriteAheadLogging();
                }
            } catch (Exception ex) {
                DB = null;
                log4j.info("StockDataBaseHelper stock table DB is null");
            }
        }
        return DB;
    }

    /**
     * 关闭数据库连接
     */
    private void closeDB() {
        // Closing and clearing the field together keeps another synchronized block from seeing a
        // closed but non-null handle.
        synchronized (this) {
            if (DB == null) {
                return;
            }
            DB.close();
            DB = null;
        }
    }

    /**
     * Refreshes both cached values from the database; called at startup, after a re-copy, before a
     * stock update and after a successful insert.
     */
    public void getDBInfo() {
        currentIncrementId = queryStockIncrementId();
        stockCount = queryStockCount();
        log4j.info("StockDataBaseHelperstock table DBInfo currentIncrementId:" + currentIncrementId + " stockCount:" + stockCount);

    }

    /**
     * Reads SQLite's user_version; -1 means no database or a failed read, which initDBData treats
     * as unknown rather than too old.
     */
    private int queryDBVersion() {
        if (getDatabase() == null)
            return -1;
        rwl.readLock().lock();
        int version = -1;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabase();
            version = sqLiteDatabase.getVersion();
        } catch (Exception ex) {
            LogUtil.error("stock table queryDBVersion:" + ex + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        LogUtil.debug(TAG, "stock table DBInfo queryDBVersion:" + version + " app_want_min_version:" + MIN_DATABASE_FILENAME_VERSION);
        return version;
    }

    /**
     * Returns 0 when the database is missing or the query fails, which makes initDBData treat the
     * table as empty and re-copy it.
     */
    private int queryStockCount() {
        if (getDatabase() == null) {
            return 0;
        }
        rwl.readLock().lock();
        int count = 0;
        try {
            Cursor cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM StockTable;", null);
            // COUNT(*) yields one row, so the loop reads that single value.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception ex) {
            LogUtil.error("stock table queryStockCount:" + ex + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        return count;
    }

    /**
     * 查询StockTable的incrementId
     */
    public int queryStockIncrementId() {
        // Reads the StockTable row of StockIncrementTable; a missing row or a failed read gives 0.
        if (getDatabase() == null)
            return 0;
        rwl.readLock().lock();

        int incrementId = 0;
        try {
            Cursor cursor = getDatabase().rawQuery(
                    "SELECT incrementId FROM StockIncrementTable WHERE updateTableName='StockTable';", null);
            while (cursor.moveToNext()) {
                incrementId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception ex) {
            LogUtil.error("stock table getStockIncrementId:" + ex + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        return incrementId;
    }

    /**
     * Returns the value cached by getDBInfo without touching the database.
     */
    public int getStockIncrementId() {
        return currentIncrementId;
    }

    public int getCurrentStockCount() {
        return stockCount;
    }

    /**
     * Closes the connection first so the file is not replaced under an open handle, then deletes,
     * re-copies and refreshes the cached id and count, which reopens the connection lazily.
     */
    public void dumpStockTable() {
        closeDB();
        synchronized (this) {
            deleteDatabase();
            createDatabase();
            getDBInfo();

        }
    }

    /**
     * Removes only the main database file at the path built from filePath.
     */
    private void deleteDatabase() {
        String path = filePath + DATABASE_FILENAME;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * 查询曾用名表的incrementId
     */
    public int queryUsedNameIncrementId() {
        // Increment id of the used-name table; updateData compares it with the server's used-name
        // id.
        if (getDatabase() == null)
            return 0;
        rwl.readLock().lock();

        int incrementId = 0;
        try {
            Cursor cursor = getDatabase().rawQuery(
                    "SELECT incrementId FROM StockIncrementTable WHERE updateTableName='StockUsedNameTable';", null);
            while (cursor.moveToNext()) {
                incrementId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception ex) {
            LogUtil.error("stock table getUsedNameIncrementId:" + ex + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        return incrementId;
    }

    /**
     * 查询曾用名表的记录条数
     */
    public int queryUsedNameCount() {
        // Row count of StockUsedNameTable, 0 when the database is missing or the read fails.
        if (getDatabase() == null)
            return 0;
        rwl.readLock().lock();

        int count = 0;
        try {
            Cursor cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM StockUsedNameTable;", null);

            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception ex) {
            LogUtil.error("stock table getUsedNameCount:" + ex + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        return count;
    }

    /**
     * Deletes every row, since a null where clause matches all rows; delete returns the row count,
     * so an already empty table still gives true, while an exception, including a missing
     * database, gives false.
     */
    public boolean clearUsedNameData() {
        rwl.writeLock().lock();

        boolean result = false;
        try {
            result = getDatabase().delete("StockUsedNameTable", null, null) >= 0;
        } catch (Exception ex) {
            LogUtil.error("stock table clearUsedNameData:" + ex + ">>>");
        } finally {
            rwl.writeLock().unlock();
        }
        return result;
    }

    /**
     * Rebuilds the white list on each call, so a change to BLACK_LIST_CODETABLE applies to the
     * next row checked; an empty market is never in the list.
     */
    private static boolean isInWhiteList(String market) {
        if (TextUtils.isEmpty(market)) {
            return false;
        }
        boolean in = false;
        List<String> whiteList = getLocalWhiteList();
        for (String string : whiteList) {
            if (!TextUtils.isEmpty(market)) {
                if (string.equals(market)) {
                    in = true;
                    break;
                }
            }
        }
        return in;
    }

    /**
     * 白名单首先判断，如果当前市场代码在白名单内，才用查询结果
     */
    public static List<String> getLocalWhiteList() {
        // Fixed list of market ids, kept in this order, with any market named by the current black
        // list removed.
        String[] markets = new String[]{
                "0",
                "1",
                "8",
                "10",
                "11",
                "12",
                "90",
                "100",
                "101",
                "102",
                "103",
                "104",
                "105",
                "106",
                "107",
                "108",
                "109",
                "110",
                "111",
                "112",
                "113",
                "114",
                "115",
                "116",
                "118",
                "119",
                "120",
                "121",
                "122",
                "123",
                "124",
                "125",
                "133",
                "139",
                "140",
                "141",
                "142",
                "130",
                "131",
                "132",
                "134",
                "201"
        };
        List<String> filterList = getBlackList();
        List<String> whiteList = new ArrayList<>(markets.length);
        for (String market : markets) {
            if (filterList == null || (!filterList.contains(market))) {
                whiteList.add(market);
            }
        }
        return whiteList;
    }


    /**
     * Splits BLACK_LIST_CODETABLE on "|" into entries of "build;markets"; an entry applies when
     * the app build number is at or below its build. Example with build 4500 and text
     * "5000;116,201|4000;90": the first entry gives [116, 201], the second is skipped because 4500
     * > 4000.
     */
    private static List<String> getBlackList() {
        List<String> blackList = new ArrayList<>();
        int currentVersion = AppUtil.getBuildNumber();
        if (!TextUtils.isEmpty(BLACK_LIST_CODETABLE)) {
            String subString[] = BLACK_LIST_CODETABLE.split("\\|");
            if (subString != null && subString.length > 0) {
                for (String string : subString) {
                    String items[] = string.split(";");
                    if (items != null && items.length > 1) {
                        // A non-numeric build value throws NumberFormatException out of this
                        // method and up to its callers.
                        int version = Integer.parseInt(items[0]);
                        if (currentVersion <= version) {
                            String marketStr[] = items[1].split(",");
                            if (marketStr != null && marketStr.length != 0) {
                                for (String market : marketStr) {
                                    // Blank market names and repeats are skipped, so each market
                                    // appears once.
                                    if (market != null && !market.trim().equals("") && !blackList.contains(market)) {
                                        blackList.add(market);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return blackList;
    }

    /**
     * 获取单例
     *
     * @return helper
     */
    public static StockDataBaseHelper getInstance() {
        if (instance == null) {
            synchronized (StockDataBaseHelper.class) {
                if (instance == null) {
                    instance = new StockDataBaseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal, e.g. A'B
        // becomes A''B; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Exact match on code and one market, at most one row; returns null when the database cannot
     * be opened, which processResult accepts.
     */
    private Cursor getStockCursorByCodeAndMarket(String codeWithMarket, String market) {
        String sql = String
                .format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code = '%1$s' AND market = '%2$s' LIMIT 1;",
                        escapeSql(codeWithMarket), escapeSql(market));
        DebugLog.debug(TAG, sql);
        if (getDatabase() == null)
            return null;
        return getDatabase().rawQuery(sql, null);
    }

    /**
     * Builds a quoted IN list, skipping null and empty markets; e.g. ["0", "1", ""] first gives
     * "'0','1'," and the trailing comma is then cut to "'0','1'".
     */
    private Cursor getStockCursorByCodeAndMarket(String codeWithMarket, String[] market) {
        if (market == null)
            return null;
        StringBuilder builder = new StringBuilder("");
        int count = market.length;
        for (int i = 0; i < count; i++) {
            String item = market[i];
            if (item != null && !item.equals("")) {
                builder.append("'").append(escapeSql(item)).append("'");
                if (i != count - 1) {
                    builder.append(",");
                }
            }
        }
        String markets = builder.toString();
        if (markets.endsWith(",")) {
            markets = markets.substring(0, markets.lastIndexOf(","));
        }

        String sql = String
                .format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code = '%1$s' AND market IN (%2$s) LIMIT 1;",
                        escapeSql(codeWithMarket), markets);
        DebugLog.debug(TAG, sql);
        if (getDatabase() == null)
            return null;
        return getDatabase().rawQuery(sql, null);
    }

    /**
     * Reads columns in the order code, name, market, type, pinyin and keeps only rows with a code,
     * a name and a white-listed market. The name fills both name and searchDisplayName, pinyin
     * with "|" removed becomes the abbreviation, e.g. "p|a|y" to "pay", and priority is fixed at
     * 9. A null pinyin makes replaceAll throw; callers catch it and keep the rows added so far.
     */
    private static void processResult(List<StockRecord> results, Cursor cursor) {
        if (cursor == null)
            return;

        while (cursor.moveToNext()) {
            String elCode = cursor.getString(0);
            if (TextUtils.isEmpty(elCode)) {
                continue;
            }
            String name = cursor.getString(1);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String elMarket = cursor.getString(2);
            if (!isInWhiteList(elMarket)) {
                continue;
            }
            int elType = cursor.getInt(3);
            String elPinyin = cursor.getString(4);
            String elAbbreviation = elPinyin.replaceAll("\\|", "");
            results.add(new StockRecord(elCode, elMarket, elType, name, name, elAbbreviation, 9));
        }
        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close();
    }

    /**
     * Normalizes the code with StockMarketUtil for the given market before the exact lookup; empty
     * code or market returns null without touching the database.
     */
    private StockRecord queryStockByCodeAndMarket(String codeWithMarket, String market) {
        if (StringUtil.isEmpty(codeWithMarket) || StringUtil.isEmpty(market)) {
            return null;
        }
        String stockCode = StockMarketUtil.normalizeBoardCode(market, codeWithMarket);

        List<StockRecord> results = new LinkedList<>();

        // The read lock is held until the cursor has been read and closed in processResult.
        rwl.readLock().lock();
        try {
            Cursor cursor = getStockCursorByCodeAndMarket(stockCode, market);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table queryStockByCodeAndMarket stockCode:" + stockCode + ">>>market:" + market + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }

        if (results != null) {
            for (StockRecord result : results) {
                if (result == null) {
                    continue;
                }
                // Only a row whose code equals the normalized code is returned; a row dropped by
                // the white-list filter gives null.
                String code = result.code;
                if (code != null) {
                    if (code.equals(stockCode)) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 若数据库中存在多个code相同的股票，优先从排在前面的市场进行查找
     *
     * @param codeWithMarket
     * @param market
     * @return
     */
    public StockRecord queryStockByCodeAndMarket(String codeWithMarket, String[] market) {
        // Unlike the single-market overload, the code is used as given without normalization.
        if (market == null || codeWithMarket == null || codeWithMarket.equals("")) {
            return null;
        }
        List<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            Cursor cursor = getStockCursorByCodeAndMarket(codeWithMarket, market);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table queryStockByCodeAndMarket stockCode:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }

        if (results != null) {
            for (StockRecord result : results) {
                if (result == null) {
                    continue;
                }
                String code = result.code;
                if (code != null) {
                    if (code.equals(codeWithMarket)) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 传入code查询股票
     */
    public Stock queryStockUseCode(final String codeWithMarket) {
        // The Stock keeps the caller's prefixed code, not the stored code, and parses the stored
        // market text as an int.
        if (codeWithMarket == null || codeWithMarket.equals("")) {
            return null;
        }
        StockRecord result = queryStockByCode(codeWithMarket);
        if (result == null) {
            return null;
        }

        return new Stock(codeWithMarket, result.name, Integer.parseInt(result.market), result.type, result.priority);
    }

    /**
     * Splits a prefixed code into its market type and board code through StockMarketUtil, then
     * does the single-market exact lookup.
     */
    public StockRecord queryStockByCode(String codeWithMarket) {
        if (codeWithMarket == null || codeWithMarket.equals("")) {
            return null;
        }
        String market = String.valueOf(StockMarketUtil.getMarketType(codeWithMarket));
        codeWithMarket = StockMarketUtil.getDisplayBoardCode(codeWithMarket);
        return queryStockByCodeAndMarket(codeWithMarket, market);
    }

    /**
     * 根据代码获取股票名称，查不到时返回代码
     *
     * @param code
     * @return
     */
    public String queryNameByCode(String code) {
        // Falls back to the input code when no row or only an empty name is found; a found name is
        // trimmed.
        String name = "";

        StockRecord stock = queryStockByCode(code);
        if (stock != null) {
            name = stock.name;
        }
        if (name == null || name.equals("")) {
            name = code;
        } else {
            name = name.trim();
        }
        return name;
    }

    /**
     * 根据代码查询股票信息，onlyHSGT为true时只查询市场0和1，否则查询白名单内的市场
     *
     * @param code
     * @param onlyHSGT
     * @return
     */
    public List<StockRecord> queryStockInfosByCode(String code, boolean onlyHSGT) {
        // Exact code lookup across several markets, returning every row that passes processResult;
        // a missing database makes rawQuery throw, which is caught, so an empty list comes back.
        List<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            String codeWithMarket = code;
            String sql;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            if (onlyHSGT) {
                // Gives the clause "AND market IN (0,1)", with the values unquoted.
                stringBuilder.append("AND market IN (").append(0).append(",").append(1).append(")");
            } else {
                //查询新增白名单字段
                List<String> whiteList = getLocalWhiteList();
                if (whiteList != null) {
                    int count = whiteList.size();
                    if (count > 0) {
                        // With the white list the clause reads "AND market IN (0,1,8,...)", the
                        // last item closing the parenthesis; processResult filters the rows by the
                        // same list again.
                        stringBuilder.append("AND ");
                        stringBuilder.append("market IN");
                        stringBuilder.append(" (");
                        for (int i = 0; i < count; i++) {
                            String item = whiteList.get(i);
                            if (item != null) {
                                stringBuilder.append(item);
                                if (i == count - 1) {
                                    stringBuilder.append(")");
                                } else {
                                    stringBuilder.append(",");
                                }
                            }
                        }
                    }
                }
            }
            sql = String
                    .format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code = '%1$s' %2$s;",
                            escapeSql(codeWithMarket), stringBuilder.toString());
            Cursor cursor = getDatabase().rawQuery(sql, null);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table queryNameByCode stockCode:" + code + ">>>isOnlyHZ:" + onlyHSGT + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }
        return results;
    }

    /**
     * 根据code及市场获取中文名称
     *
     * @param code
     * @param market
     * @return
     */
    public String queryNameByCodeAndMarket(String code, String market) {
        // Same fallback to the input code as queryNameByCode, for an explicit market.
        String name = "";
        StockRecord stock = queryStockByCodeAndMarket(code, market);
        if (stock != null) {
            name = stock.name;
        }
        if (name == null || name.equals("")) {
            name = code;
        } else {
            name = name.trim();
        }
        return name;
    }

    /**
     * 根据code及市场获取中文名称
     *
     * @param code
     * @param markets
     * @return
     */
    public String queryNameByCodeAndMarket(String code, String[] markets) {
        String name = "";
        StockRecord stock = queryStockByCodeAndMarket(code, markets);
        if (stock != null) {
            name = stock.name;
        }
        if (name == null || name.equals("")) {
            name = code;
        } else {
            name = name.trim();
        }
        return name;
    }

    /**
     * 根据code、市场及类型查询股票
     *
     * @param code
     * @param market
     * @return
     */
    public StockRecord queryStockByCodeAndMarket(String code, String market, int type) {
        // The cursor has LIMIT 1, so only the first stored row for the code and market is checked
        // against the type; a different type gives null.
        if (StringUtil.isEmpty(code) || StringUtil.isEmpty(market)) {
            return null;
        }
        String stockCode = StockMarketUtil.normalizeBoardCode(market, code);
        List<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            Cursor cursor = getStockCursorByCodeAndMarket(stockCode, market);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table queryStockByCodeAndMarket stockCode:" + stockCode + ">>>market:" + market + ">>>type:" + type + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }
        if (results != null) {
            for (StockRecord result : results) {
                if (result == null) {
                    continue;
                }
                if (result.type == type) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 根据code，市场条件模糊查询列表信息
     *
     * @param codeWithMarket
     * @param market
     * @return
     */
    public List<StockRecord> fuzzyQueryStockByCodeAndMarket(String codeWithMarket, String market) {
        // Substring match on code within the given markets, at most 20 rows before the white-list
        // filter, so fewer may come back. The market text goes through buildInPlaceholders, so
        // "0,1" and "'0','1'" both work.
        int fuzzyCount = 20;
        List<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            Cursor cursor = fuzzyQueryStockAndMarket(codeWithMarket, market, fuzzyCount);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table fuzzyQueryStockByCode stockCode:" + codeWithMarket + ">>>fuzzyCount:" + fuzzyCount + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }
        return results;
    }

    /**
     * 根据代码列表查询股票
     *
     * @param codeWithMarket
     * @return
     */
    public List<StockRecord> fuzzyQueryStockList(String codeWithMarket) {
        // Takes a comma-separated list of codes, matches them exactly, leaves out type 1 rows and
        // reads at most 100 rows before filtering.
        int fuzzyCount = 100;
        List<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            LogUtil.error("stock table fuzzyQueryStockList stockCode:" + codeWithMarket + ">>>fuzzyCount:" + fuzzyCount);
            Cursor cursor = fuzzyQueryStockList(codeWithMarket, fuzzyCount);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table fuzzyQueryStockList stockCode:" + codeWithMarket + ">>>fuzzyCount:" + fuzzyCount + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }
        return results;
    }

    /**
     * 根据code，市场条件模糊查询
     *
     * @param codeWithMarket
     * @param name           名称条件
     * @param markets        逗号分隔的市场编码
     * @param fuzzyCount     返回条数
     * @return
     */
    private Cursor fuzzyQueryStockAndMarket(String codeWithMarket, String name, String markets, int fuzzyCount) {
        // Name matching removes spaces from the stored name, so a stored "A B" matches a search
        // for "AB". The markets text is inserted into the IN list as given, without quoting or
        // parameters.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT code, name, market, type, pinyin FROM StockTable WHERE ");
        if (StringUtil.isNotEmpty(codeWithMarket)) {
            stringBuilder.append("code LIKE '%" + escapeSql(codeWithMarket) + "%'");
        }
        if (StringUtil.isNotEmpty(name)) {
            if (StringUtil.isNotEmpty(codeWithMarket)) {
                stringBuilder.append(" AND ");
            }
            stringBuilder.append("REPLACE(name,' ','') LIKE '%" + escapeSql(name) + "%' ");
        }
        if (StringUtil.isNotEmpty(markets)) {
            stringBuilder.append(" AND market IN (" + markets + ")");
        }
        // Results are sorted by code so the LIMIT keeps the lowest codes.
        stringBuilder.append(" ORDER BY code").append(" LIMIT ").append(fuzzyCount).append(";");
        String sql = stringBuilder.toString();
        DebugLog.debug(TAG, sql);
        return getDatabase().rawQuery(sql, null);
    }

    /**
     * 根据code，市场条件模糊查询
     *
     * @param codeWithMarket
     * @param market
     * @param fuzzyCount
     * @return
     */
    private Cursor fuzzyQueryStockAndMarket(String codeWithMarket, String market, int fuzzyCount) {
        // The code is escaped and wrapped as %code% for a substring LIKE; the markets are bound as
        // parameters instead of being inserted as text.
        codeWithMarket = String.format("%%%s%%", escapeSql(codeWithMarket));
        List<String> args = new ArrayList<>();
        String marketPlaceholders = buildInPlaceholders(market, args);
        String sql = String
                .format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code LIKE '%1$s' AND market IN ( %2$s ) LIMIT %3$d;",
                        codeWithMarket, marketPlaceholders, fuzzyCount);
        DebugLog.debug(TAG, sql);
        return getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * 将逗号分隔的取值列表转换为IN子句的占位符，并把各取值加入参数列表
     */
    private static String buildInPlaceholders(String values, List<String> args) {
        // Turns comma-separated values into "?" placeholders and adds the values to args, trimming
        // them and removing one pair of matching quotes. Example: " '0', 1 ,," splits into "'0'"
        // and "1", giving "?,?" with args ["0", "1"]. Empty values are skipped, and null gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        if (values == null) {
            return "";
        }
        for (String item : values.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append("?");
            args.add(value);
        }
        return builder.toString();
    }

    /**
     * Substring match on code in every market, sorted by code, returning null when the database
     * cannot be opened.
     */
    private Cursor fuzzyQueryStock(String codeWithMarket, int fuzzyCount) {
        codeWithMarket = String.format("%%%s%%", escapeSql(codeWithMarket));
        String sql = String
                .format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code LIKE '%1$s' ORDER BY code LIMIT %2$d;",
                        codeWithMarket, fuzzyCount);
        DebugLog.debug(TAG, sql);
        if (getDatabase() == null)
            return null;
        return getDatabase().rawQuery(sql, null);
    }

    /**
     * Each listed code becomes a bound parameter of the IN list.
     */
    private Cursor fuzzyQueryStockList(String codeWithMarket, int fuzzyCount) {
        List<String> args = new ArrayList<>();
        String codePlaceholders = buildInPlaceholders(codeWithMarket, args);
        String sql = String
                .format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code  IN ( %1$s ) AND type != 1 LIMIT %2$d;",
                        codePlaceholders, fuzzyCount);
        DebugLog.debug(TAG, sql);
        return getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * 根据代码模糊查询，最多返回20条
     *
     * @param codeWithMarket
     * @return
     */
    public List<StockRecord> fuzzyQueryStockByCode(String codeWithMarket) {
        // The 20-row limit applies before the white-list filter, so the list may be shorter than
        // 20 while other stored matches exist.
        int fuzzyCount = 20;
        List<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            Cursor cursor = fuzzyQueryStock(codeWithMarket, fuzzyCount);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table fuzzyQueryStockByCode stockCode:" + codeWithMarket + ">>>fuzzyCount:" + fuzzyCount + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }
        return results;
    }

    /**
     * 根据代码和名称在市场105、106、107内模糊查询股票
     */
    public List<StockRecord> fuzzyQueryUSAStockByCode(String code, String name) {
        // Searches markets 105, 106 and 107 by code substring and space-insensitive name
        // substring, up to 500 rows.
        LinkedList<StockRecord> results = new LinkedList<>();
        rwl.readLock().lock();
        try {
            int fuzzyCount = 500;
            String markets = "105,106,107";
            Cursor cursor = fuzzyQueryStockAndMarket(code, name, markets, fuzzyCount);
            processResult(results, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table fuzzyQueryStockByCode stockCode:" + code + ">>>fuzzyCount:" + 500 + ">>>ex:" + e);
        } finally {
            rwl.readLock().unlock();
        }
        return results;
    }

    /**
     * 在指定代码的前面或者后面查询股票，并且在相应的市场内，用于上下支快速切换
     *
     * @param code
     * @param desc
     * @return
     */
    private Cursor queryNearStock(String market, String code, boolean desc) {
        // desc=true finds the next code (greater, ascending) and false the previous one (smaller,
        // descending) within the market. When none exists the query wraps: the next stock after
        // the last code is the first code of the market, and the previous before the first is the
        // last.
        String sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code %1$s '%2$s' AND market = '%3$s' ORDER BY code %4$s LIMIT 1;",
                desc ? ">" : "<", escapeSql(StockMarketUtil.normalizeBoardCode(market, code)), escapeSql(market), desc ? "asc" : "desc");
        DebugLog.debug(TAG, sql);
        if (getDatabase() == null)
            return null;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        // An empty cursor is closed before it is replaced by the wrap-around query.
        if (cursor.getCount() < 1) {
            cursor.close();
            sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE market='%1$s' ORDER BY code %2$s LIMIT 1;",
                    escapeSql(market), desc ? "asc" : "desc");
            DebugLog.debug(TAG, sql);
            cursor = getDatabase().rawQuery(sql, null);
        }
        return cursor;
    }

    private Cursor queryPreviousStock(String market, String code) {
        return queryNearStock(market, code, false);
    }

    private Cursor queryNextStock(String market, String code) {
        return queryNearStock(market, code, true);
    }

    /**
     * Uses the first row that passes processResult; when that row's market is filtered out the
     * result is null.
     */
    private static Stock parseStock(Context context, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<StockRecord> results = new LinkedList<>();
        processResult(results, cursor);
        if (results.size() < 1) {
            return null;
        }
        StockRecord stockRecord = results.get(0);
        if (stockRecord == null) {
            return null;
        }
        return getStockUseQueryResult(context, stockRecord);
    }

    /**
     * 查找下一支股票
     *
     * @return
     */
    public Stock queryNextStock(Context context, String codeWithMarket) {
        if (codeWithMarket == null || codeWithMarket.equals("")) {
            return null;
        }
        String market = String.valueOf(StockMarketUtil.getMarketType(codeWithMarket));
        String code = StockMarketUtil.getDisplayCode(codeWithMarket);
        rwl.readLock().lock();
        try {
            Cursor cursor = queryNextStock(market, code);
            return parseStock(context, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table queryNextStock codeWithMarket:" + codeWithMarket + " ex:" + e + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        return null;
    }

    /**
     * 查找上一支股票
     *
     * @param codeWithMarket
     * @return
     */
    public Stock queryPreviousStock(Context context, String codeWithMarket) {
        // Mirror of queryNextStock that moves to the previous code, wrapping to the last stock of
        // the market.
        if (codeWithMarket == null || codeWithMarket.equals("")) {
            return null;
        }
        String market = String.valueOf(StockMarketUtil.getMarketType(codeWithMarket));
        String code = StockMarketUtil.getDisplayCode(codeWithMarket);
        rwl.readLock().lock();
        try {
            Cursor cursor = queryPreviousStock(market, code);
            return parseStock(context, cursor);
        } catch (Exception e) {
            LogUtil.error("stock table queryNextStock codeWithMarket:" + codeWithMarket + ">>>");
        } finally {
            rwl.readLock().unlock();
        }
        return null;
    }

    /**
     * 在后台线程中更新曾用名表
     */
    public void updateUsedNameData(List<UsedNameUpdateItem> items, long maxIncrementId) {
        // maxIncrementId only guards and is logged; each batch stores the increment id of its own
        // items.
        if (maxIncrementId < 1) {
            return;
        }
        if (items == null || items.size() == 0) {
            return;
        }
        log4j.info("StockDataBaseHelper stock table updateUsedNameData start want to incrementId" + maxIncrementId);
        // Returns at once; the insert runs on a new thread and clears isUsedNameUpdating when it
        // finishes.
        EMThreadFactory.newThread().start(new UsedNameInsertTask(items));
    }

    /**
     * Applies used-name items in batches of 2000, each batch in its own transaction together with
     * its increment id.
     */
    private class UsedNameInsertTask implements Runnable {
        private List<UsedNameUpdateItem> items;
        private int total;
        private int insertedCount;
        /**
         * Set to false after a missing database or a failed batch; batches committed before that
         * stay in place.
         */
        private boolean keepRunning = true;
        /**
         * Holds the increment id of the last non-null item applied, which is what each batch
         * stores.
         */
        private long incrementId;

        public UsedNameInsertTask(List<UsedNameUpdateItem> items) {
            this.items = items;
            this.total = items.size();
            keepRunning = true;
        }

        @Override
        public void run() {
            log4j.info("StockDataBaseHelper stock table start insert UsedNameData size:" + total);
            while (keepRunning && insertedCount < total) {
                if (getDatabase() == null) {
                    keepRunning = false;
                    break;
                }
                // The write lock is taken per batch and released between batches, so queries can
                // run during the pause.
                rwl.writeLock().lock();

                try {
                    // A non-exclusive transaction still lets readers use the database while this
                    // batch writes.
                    getDatabase().beginTransactionNonExclusive();
                    // With 4500 items the batches cover indexes 0 to 1999, 2000 to 3999 and 4000
                    // to 4499.
                    int subCount = insertedCount + 2000;
                    if (subCount > total) {
                        subCount = total;
                    }
                    while (insertedCount < subCount) {
                        UsedNameUpdateItem item = items.get(insertedCount);
                        if (item != null) {
                            incrementId = item.incrementId;
                            updateUsedNameData(getDatabase(), item);
                        }
                        insertedCount++;
                    }
                    // Stored in the same transaction as the rows, so a failed batch rolls back
                    // both and the stored id still matches the data.
                    updateUsedNameMaxIncrementId(getDatabase(), incrementId);
                    getDatabase().setTransactionSuccessful();
                    // Commits because the transaction was marked successful; the finally block
                    // then ends a transaction only when an exception left it open, which rolls
                    // that batch back.
                    getDatabase().endTransaction();
                    DebugLog.debug(TAG, "stock table updateUsedNameData success incrementId:" + incrementId);
                } catch (Exception e) {
                    log4j.error("StockDataBaseHelper stock table updateUsedNameData:" + e + ">>>");
                    keepRunning = false;
                } finally {
                    try {
                        if (getDatabase() != null && getDatabase().inTransaction()) {
                            getDatabase().endTransaction();
                        }
                    } catch (Exception e) {
                        log4j.error("StockDataBaseHelper stock table updateUsedNameData endTransaction:" + e + ">>>");
                    }
                    rwl.writeLock().unlock();
                }
                if (keepRunning) {
                    try {
                        // Pauses 300 ms after each successful batch with the lock already
                        // released.
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }
                }
            }
            log4j.info("StockDataBaseHelper stock table insert UsedNameData success :" + keepRunning);
            // Cleared whatever the outcome, so updateData may start another used-name round.
            getInstance().isUsedNameUpdating = false;
        }
    }

    /**
     * 更新曾用名表incrementId
     *
     * @param incrementId
     */
    public static void updateUsedNameMaxIncrementId(SQLiteDatabase database, long incrementId) {
        // Ids of 0 or less are ignored, so a batch whose items were all null before any id was
        // read leaves the stored id untouched.
        if (incrementId <= 0) {
            return;
        }
        String sql = "REPLACE INTO StockIncrementTable(updateTableName,incrementId) VALUES(?,?);";
        database.execSQL(sql, new Object[]{"StockUsedNameTable", incrementId});
    }

    /**
     * 更新曾用名表内容
     *
     * @param usedNameItem
     */
    public static void updateUsedNameData(SQLiteDatabase database, UsedNameUpdateItem usedNameItem) {
        // Null items or items without an operation are ignored; values are bound as parameters, so
        // no escaping is needed.
        if (usedNameItem == null || usedNameItem.operation == null) {
            return;
        }
        String sql = "";
        if (usedNameItem.operation.toValue() == 0) {
            //操作标志为0时插入或更新本地表
            sql = "REPLACE INTO StockUsedNameTable(primaryId,code,market,pinyin,name,nameType) VALUES (?,?,?,?,?,?);";

            database.execSQL(sql, new Object[]{usedNameItem.primaryId, usedNameItem.code, usedNameItem.market, usedNameItem.pinyin, usedNameItem.name, usedNameItem.nameType});
        } else {//否则从本表删除该条数据
            sql = "DELETE FROM StockUsedNameTable WHERE primaryId=? AND code=? AND market=?;";
            database.execSQL(sql, new Object[]{usedNameItem.primaryId, usedNameItem.code, usedNameItem.market});
        }
    }

    /**
     * 开始股票数据更新
     */
    public void updateStockTableData() {
        // Recreates the updater if the field is null before starting it.
        if (stockTableUpdater == null) {
            stockTableUpdater = new StockTableUpdater();
        }
        stockTableUpdater.start();
    }

    /**
     * 股票表需要更新时请求股票数据，否则检查是否需要请求曾用名数据
     */
    public static void updateData() {
        // Runs the stock table update first: only when no stock update runs and the local id is
        // below the server's. Otherwise the used-name table updates when its id differs from the
        // server's in either direction and no used-name update runs. Example: local 120, server
        // 150 starts a stock round; with both at 150 and equal used-name ids, updateSuccess
        // becomes true.
        StockDataBaseHelper helper = getInstance();
        if (helper.getDatabase() == null) {
            return;
        }
        boolean needUpdate = !helper.isUpdating;
        if (needUpdate) {
            needUpdate = helper.getStockIncrementId() < StockTableUpdater.serverStockIncrementId;
        }
        if (needUpdate) {
            // Marked false before the round starts, so readers do not see success from an earlier
            // round.
            helper.updateSuccess = false;
            helper.getDBInfo();
            new StockTableDataUpdater().start();
        } else {
            int usedNameIncrementId = helper.queryUsedNameIncrementId();
            log4j.info("StockDataBaseHelper stock table updateUsedNameData currentIncrementId:" + usedNameIncrementId
                    + " stockDataBaseHelper.isUsedNameUpdating:" + helper.isUsedNameUpdating);
            if (usedNameIncrementId != StockTableUpdater.serverUsedNameIncrementId && !helper.isUsedNameUpdating) {
                new StockUsedNameTableDataUpdater().start();
            } else {
                getInstance().updateSuccess = true;
            }
        }
    }

    /**
     * Same batching as UsedNameInsertTask with a 150 ms pause. After success it refreshes the
     * cached id and count, updates the names of the user's self-selected stocks that were renamed
     * or deleted, and always ends by calling updateData to chain the next round.
     */
    private class StockInsertTask implements Runnable {
        private List<StockUpdateItem> items;
        private int total;
        private int insertedCount;
        private boolean keepRunning = true;
        private long incrementId;

        public StockInsertTask(List<StockUpdateItem> items) {
            this.items = items;
            this.total = items.size();
            keepRunning = true;
        }

        @Override
        public void run() {
            log4j.info("StockDataBaseHelper stock table start insert StockData size:" + total);
            while (keepRunning && insertedCount < total) {
                if (getDatabase() == null) {
                    keepRunning = false;
                    break;
                }
                rwl.writeLock().lock();

                try {
                    getDatabase().beginTransactionNonExclusive();
                    // Batches hold at most 2000 items, so the write lock is released regularly
                    // during a large update.
                    int subCount = insertedCount + 2000;
                    if (subCount > total) {
                        subCount = total;
                    }
                    while (insertedCount < subCount) {
                        StockUpdateItem item = items.get(insertedCount);
                        if (item != null) {
                            incrementId = item.incrementId;
                            updateDataBase(getDatabase(), item);
                        }
                        insertedCount++;
                    }
                    // Written in the batch's transaction, so the stored id moves forward only with
                    // committed rows.
                    updateStockIncrementId(getDatabase(), incrementId);
                    getDatabase().setTransactionSuccessful();
                    getDatabase().endTransaction();
                    DebugLog.debug(TAG, "stock table updateStockData success incrementId:" + incrementId);
                } catch (Exception e) {
                    log4j.error("StockDataBaseHelper stock table updateStockData:" + e + ">>>");
                    keepRunning = false;
                } finally {
                    try {
                        if (getDatabase() != null && getDatabase().inTransaction()) {
                            getDatabase().endTransaction();
                        }
                    } catch (Exception e) {
                        log4j.error("StockDataBaseHelper stock table updateStockData endTransaction:" + e + ">>>");
                    }
                    rwl.writeLock().unlock();
                }
                if (keepRunning) {
                    try {
                        Thread.sleep(150);
                    } catch (Exception e) {

                    }
                }
            }
            // Flags are set before the follow-up work so the updateData call at the end does not
            // see a running update.
            getInstance().isUpdating = false;
            getInstance().updateSuccess = keepRunning;
            log4j.info("StockDataBaseHelper stock table insert StockData success :" + keepRunning);
            if (keepRunning) {
                // Refreshing the cached id lets updateData compare the new id with the server's.
                getInstance().getDBInfo();
                //查找被改名或删除的自选股，更新其名称
                List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroupListWithDefault(false);
                if (groups != null) {
                    int size1 = groups.size();
                    if (size1 > 0) {
                        List<StockInfoPo> temp = null;
                        for (int a = 0; a < size1; a++) {
                            SelfStockGroupPo groupPo = groups.get(a);
                            // When logged in, groups not yet synced with the server are left
                            // unchanged.
                            if (groupPo == null || (AccountManager.isLoggedIn() && !groupPo.isHavedSynServerData())) {
                                continue;
                            }
                            List<SelfStockPo> pos = groupPo.getSelfStockPos();
                            if (pos == null) {
                                continue;
                            }
                            int size2 = pos.size();
                            if (size2 == 0) {
                                continue;
                            }
                            for (int b = 0; b < size2; b++) {
                                SelfStockPo po = pos.get(b);
                                if (po == null) {
                                    continue;
                                }
                                StockInfoPo stockInfoPo = po.getStockInfoPo();
                                if (stockInfoPo == null) {
                                    continue;
                                }
                                String codeWithMarket = stockInfoPo.getCodeWithMarket();
                                // Each self-selected stock is compared with every update item of
                                // the same market and code, so the cost grows with stocks times
                                // items.
                                int market = StockMarketUtil.getMarketType(codeWithMarket);
                                String code = StockMarketUtil.getDisplayCode(codeWithMarket);
                                if (StringUtil.isEmpty(code)) {
                                    continue;
                                }
                                for (int i = 0; i < total; i++) {
                                    StockUpdateItem item = items.get(i);
                                    if (item == null || item.operation == null) {
                                        continue;
                                    }
                                    int market1 = item.market;
                                    String code1 = item.code;
                                    if (StringUtil.isEmpty(code1)) {
                                        continue;
                                    }
                                    boolean codeEq = false;
                                    if (market == market1) {
                                        codeEq = code.equals(code1);
                                    }
                                    if (codeEq) {
                                        // Operation 0 with a non-empty, different name takes the
                                        // new name; any other operation is a deletion and the name
                                        // is set to the prefixed code.
                                        if (item.operation.toValue() == 0) {
                                            String name1 = item.name;
                                            String name2 = stockInfoPo.getName();
                                            if (StringUtil.isNotEmpty(name1)) {
                                                boolean nameEq = false;
                                                if (name2 != null) {
                                                    nameEq = name1.equals(name2);
                                                }
                                                if (!nameEq) {
                                                    stockInfoPo.setName(name1);
                                                    if (temp == null) {
                                                        temp = new ArrayList<>();
                                                    }
                                                    temp.add(stockInfoPo);
                                                }
                                            }
                                        } else {
                                            stockInfoPo.setName(codeWithMarket);
                                            if (temp == null) {
                                                temp = new ArrayList<>();
                                            }
                                            temp.add(stockInfoPo);
                                        }
                                    }
                                }
                            }
                        }
                        // Removes repeated codes, walking from the end so the entry added last
                        // wins. Example: [A(x), B(y), A2(x)] becomes [A2, B].
                        if (temp != null) {
                            int size1temp = temp.size();
                            List<StockInfoPo> temp2 = new ArrayList<>(size1temp);
                            for (int i = size1temp - 1; i >= 0; i--) {
                                StockInfoPo stockInfoPo = temp.get(i);
                                boolean find = false;
                                int size2temp2 = temp2.size();
                                for (int n = 0; n < size2temp2; n++) {
                                    if (temp2.get(n).getCodeWithMarket().equals(stockInfoPo.getCodeWithMarket())) {
                                        find = true;
                                        break;
                                    }
                                }
                                if (!find) {
                                    temp2.add(stockInfoPo);
                                }
                            }
                            SelfStockManager.getInstance().updateStockBaseInfo(temp2);
                        }
                    }
                }
            }
            // Runs after failure too, so the next decision is made with the flags set above.
            getInstance().updateData();
        }
    }

    /**
     * 更新数据库里面的股票数据
     */
    public void updateStockData(List<StockUpdateItem> items, long maxIncrementId) {
        // A maxIncrementId below 1 returns without touching any flag. An empty list counts as
        // success and goes straight to updateData, which then checks the used-name table.
        if (maxIncrementId < 1) {
            return;
        }
        if (items == null || items.size() == 0) {
            getInstance().updateSuccess = true;
            getInstance().isUpdating = false;
            getInstance().updateData();
            return;
        }
        EMThreadFactory.newThread().start(new StockInsertTask(items));
    }

    /**
     * Stores the StockTable id with REPLACE INTO; ids of 0 or less are ignored.
     */
    public static void updateStockIncrementId(SQLiteDatabase database, long incrementId) {
        if (incrementId <= 0) {
            return;
        }
        String sql = "REPLACE INTO StockIncrementTable(updateTableName,incrementId) VALUES (?,?);";
        database.execSQL(sql, new Object[]{"StockTable", incrementId});
    }

    /**
     * 更新数据
     *
     * @param item
     */
    public static void updateDataBase(SQLiteDatabase database, StockUpdateItem item) {
        // Operation 0 writes the row with two priorities from StockSearchQuery, computed with its
        // last argument false and then true, into normal_priority and special_priority; any other
        // operation deletes by code and market.
        if (item == null || item.operation == null) {
            return;
        }
        String sql = "";
        if (item.operation.toValue() == 0) {//操作标志为0时插入或更新本地表
            int searchPriority = StockSearchQuery.getSearchPriority(item.market, item.type, false);
            int searchPriorityWithGem = StockSearchQuery.getSearchPriority(item.market, item.type, true);
            sql = "REPLACE INTO StockTable(code, pinyin, name, market, type, normal_priority, special_priority) VALUES (?,?,?,?,?,?,?);";
            database.execSQL(sql, new Object[]{item.code, item.pinyin, item.name,
                    item.market, item.type, searchPriority, searchPriorityWithGem});
        } else {//否则从本表删除该条数据
            sql = "DELETE FROM StockTable WHERE code=? AND market=?;";
            database.execSQL(sql, new Object[]{item.code, item.market});
        }
    }

    /**
     * Shortcut with the default limit of 30, offset 0, and containsUSCNH false.
     */
    public List<StockRecord> queryStockList(String codeWithMarket) {
        int limit = MAX_RESULTS_LENGTH;
        return queryStockList(codeWithMarket, limit);
    }

    public List<StockRecord> queryStockList(String codeWithMarket, int limit) {
        int offset = 0;

        return queryStockList(codeWithMarket, limit, offset, false);
    }

    /**
     * 查询
     *
     * @param key   查询的name或code
     * @param limit LIMIT条件
     * @return StockRecord集合
     */
    public List<StockRecord> queryStockList(String key, int limit, int offset, boolean containsUSCNH) {
        return queryStock(key, limit, offset, containsUSCNH);
    }

    /**
     * Chooses the search column from the key: only digits searches code, e.g. "600"; any Chinese
     * character searches name; anything else, e.g. "60A", searches pinyin. An empty key matches
     * the digit pattern. Returns null, not an empty list, when the database is missing or the
     * search throws.
     */
    private List<StockRecord> queryStock(String key, int limit, int offset, boolean containsUSCNH) {
        if (getDatabase() == null) {
            return null;
        }
        rwl.readLock().lock();

        List<StockRecord> results = null;
        try {
            if (key.matches("^[0-9]*$")) {
                results = StockSearchQuery.searchStocks(getDatabase(), key, "code", limit, offset, containsUSCNH);
            } else {
                if (StockSearchQuery.containsChinese(key)) {
                    results = StockSearchQuery.searchStocks(getDatabase(), key, "name", limit, offset, containsUSCNH);
                } else {
                    results = StockSearchQuery.searchStocks(getDatabase(), key, "pinyin", limit, offset, containsUSCNH);
                }
            }
        } catch (Exception e) {
            LogUtil.error("stock table queryStock key:" + key + " limit:" + limit + ">>>");
        } finally {
            rwl.readLock().unlock();
        }

        return results;
    }

    /**
     * Finds candidates by code substring, then picks one by name and returns its prefixed code, or
     * "" when none. An empty name takes the first candidate. Otherwise a space-insensitive exact
     * name match wins at once; failing that, the candidate with the longest part of its name found
     * in the search name wins, the earlier one on ties.
     */
    public static String queryStock(Context context, String stockName, String stockCode) {
        StockDataBaseHelper helper = getInstance();
        List<StockRecord> results = helper.fuzzyQueryStockByCode(stockCode);
        int count = results.size();

        if (count == 0) {
            return "";
        }

        String diff = stockName.replace(" ", "");
        if (StringUtil.isEmpty(diff)) {
            return StockDataBaseHelper.getStockCodeWithMarketUseResult(context, results.get(0));
        } else {
            int rightIndex = 0;
            int maxMatched = 0;

            for (int j = 0; j < count; j++) {
                StockRecord result = results.get(j);
                if (result == null)
                    continue;
                String name2 = result.name.replace(" ", "");
                if (name2.equals(diff)) {
                    rightIndex = j;
                    break;
                }
                int l = name2.length();
                int matched = 0;
                // Example: search "AB" against "XABY": the part "AB" is found in the search name,
                // so matched is 2.
                for (int start = 0; start < l; start++) {
                    for (int end = start + 1; end <= l; end++) {
                        String s = name2.substring(start, end);
                        if (end - start > matched && diff.contains(s)) {
                            matched = end - start;
                        }
                    }
                }
                if (matched > maxMatched) {
                    maxMatched = matched;
                    rightIndex = j;
                }
            }

            return StockDataBaseHelper.getStockCodeWithMarketUseResult(context, results.get(rightIndex));

        }
    }

    /**
     * 根据股票名称，股票短代码，市场，查询最接近的股票名称
     *
     * @param stockName  股票名称
     * @param stockCode  短选股代码
     * @param marketCode 市场编码，可有多个（逗号分隔），类似“0,1”
     * @return
     */
    public static String queryStock(Context context, String stockName, String stockCode, String marketCode) {
        // A single candidate is returned without comparing names; an empty market list query
        // result gives "".
        StockDataBaseHelper helper = getInstance();
        List<StockRecord> results = helper.fuzzyQueryStockByCodeAndMarket(stockCode, marketCode);
        int count = results.size();

        if (count == 0) {
            return "";
        } else if (count == 1) {
            return StockDataBaseHelper.getStockCodeWithMarketUseResult(context, results.get(0));
        }

        //将查询结果的名称去掉空格后与搜索名称比较，完全匹配则返回该股票
        for (StockRecord result : results) {
            String tmpName = result.name.replace(" ", "");
            // Only the stored name has its spaces removed; the search name is compared as given.
            if (tmpName.equals(stockName)) {
                return StockDataBaseHelper.getStockCodeWithMarketUseResult(context, result);
            }
        }

        //将搜素的名称于查询结果名称循环比较，匹配个数最大的一个
        int maxMatchCount = 0;
        int stockIndex = 0;
        int matchCount;
        for (int j = 0; j < count; j++) {
            matchCount = 0;
            StockRecord tempRecord = results.get(j);

            // Counts characters equal at the same index up to the shorter name; "ABCD" against
            // "ABXD" gives 3, and the earliest candidate wins ties.
            for (int i = 0; i < tempRecord.name.length(); i++) {
                if (i < stockName.length()) {
                    if ((tempRecord.name.subSequence(i, i + 1)).equals(stockName.subSequence(i, i + 1))) {
                        matchCount++;
                    }
                } else {
                    break;
                }
            }
            if (matchCount > maxMatchCount) {
                maxMatchCount = matchCount;
                stockIndex = j;
            }

        }

        return StockDataBaseHelper.getStockCodeWithMarketUseResult(context, results.get(stockIndex));

    }

    /**
     * Splits the text on "$" into items of the form name(code.prefix), e.g. "X(123.ab)" gives name
     * "X", code "123" and prefix "ab". It counts the items whose name equals the stored name for
     * that code and market. A malformed item ends the count and returns what was counted so far.
     */
    public static int calValidStock(String wikiStr) {
        int validCount = 0;
        try {
            String subString[] = wikiStr.split("\\$");
            int wikiItemCount = subString.length;
            for (int i = 0; i < wikiItemCount; i++) {
                String wikiItem = subString[i];
                if (wikiItem == null || wikiItem.equals("")) {
                    continue;
                }
                String stockTag = wikiItem.substring(0, wikiItem.indexOf("("));
                String marketCode = wikiItem.substring(wikiItem.indexOf("(") + 1, wikiItem.indexOf(")"));
                String code = marketCode.split("\\.")[0];
                String market = marketCode.split("\\.")[1];
                int marketType = StockMarketUtil.getMarketTypeByPrefix(market);
                // queryNameByCodeAndMarket returns the code itself when nothing is found, so a
                // name only matches a stored row or, oddly, its own code.
                if (stockTag.equals(getInstance().queryNameByCodeAndMarket(code, String.valueOf(marketType)))) {
                    validCount++;
                }
            }
        } catch (Exception ex) {

        }

        return validCount;
    }

    /**
     * 检查股吧字符串，存在名称与代码不符的股票或解析失败时返回true
     *
     * @param wikiStr
     * @return
     */
    public static boolean isValidGubaContent(String wikiStr) {
        // Returns false only when every non-empty item matches; an empty string has no items and
        // gives false, while a parse error or null input leaves it true.
        int validCount = 0;
        boolean invalid = true;
        try {
            String subString[] = wikiStr.split("\\$");
            int wikiItemCount = subString.length;

            for (int i = 0; i < wikiItemCount; i++) {
                String wikiItem = subString[i];
                if (wikiItem == null || wikiItem.equals("")) {
                    continue;
                }
                String stockTag = wikiItem.substring(0, wikiItem.indexOf("("));
                String marketCode = wikiItem.substring(wikiItem.indexOf("(") + 1, wikiItem.indexOf(")"));
                String code = marketCode.split("\\.")[0];
                String market = marketCode.split("\\.")[1];
                int marketType = StockMarketUtil.getMarketTypeByPrefix(market);

                if (!stockTag.equals(getInstance().queryNameByCodeAndMarket(code, String.valueOf(marketType)))) {
                    LogUtil.info("stock table isValidGubaContent:" + wikiItem + ">>>" + validCount + ">>>");
                    return invalid;
                } else {
                    validCount++;
                }
            }
            invalid = false;
        } catch (Exception ex) {

        }

        return invalid;
    }

    /**
     * 根据查询结果获取Stock
     *
     * @param result
     * @return stock
     */
    public static Stock getStockUseQueryResult(Context context, StockRecord result) {
        // Returns null when no prefixed code can be built; the stored market text is parsed as an
        // int.
        if (result == null) {
            return null;
        }
        String market = result.market;
        String codeWithMarket = StockDataBaseHelper.getStockCodeWithMarketUseResult(context, result);
        if (StringUtil.isEmpty(codeWithMarket)) {
            return null;
        }
        Stock stock = new Stock(codeWithMarket, result.name, Integer.parseInt(market), result.type, result.priority);
        stock.setSearchDisplayName(result.searchDisplayName);
        return stock;
    }

    /**
     * 根据查询结果获取带市场代码的code
     *
     * @param result
     * @return
     */
    public static String getStockCodeWithMarketUseResult(Context context, StockRecord result) {
        // Builds the prefixed code from the market flag given by EmOuterXmlManager and the stored
        // code.
        if (result == null) {
            return null;
        }
        String code = result.code;
        String marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(context, result);
        return StockMarketUtil.toMarketCodeWithPrefix(marketFlag, code);
    }

    /**
     * 根据查询结果获取市场标识
     *
     * @param result
     * @return
     */
    public static String getStockMarketFlagUseResult(Context context, StockRecord result) {
        if (result == null) {
            return null;
        }
        String market = result.market;
        return EmOuterXmlManager.getMarketName(context, market);
    }

    /**
     * 获取股票类型名称
     *
     * @param result
     * @return
     */
    public static String getMarketTypeName(StockRecord result) {
        // Returns "其他" for a null record; otherwise the sector name comes from StockMarketUtil
        // using market, type and priority.
        if (result == null) {
            return "其他";
        }
        int market = Integer.parseInt(result.market);
        return StockMarketUtil.getSectorName(market, result.type, result.priority);
    }

    /**
     * Clears isUpdating only when getDataCompleted is also set, always clears the used-name flag,
     * and closes the connection, which the next query reopens.
     */
    public void reset() {
        if (isUpdating && getDataCompleted) {
            getDataCompleted = false;
            isUpdating = false;
        }
        isUsedNameUpdating = false;
        closeDB();
    }

    /**
     * Immutable query row; pinyin holds the abbreviation, the stored pinyin without "|" as built
     * by processResult.
     */
    public static class StockRecord {

        public final String code;
        public final String name;
        public final String pinyin;
        /**
         * Market kept as text from the database; callers parse it with Integer.parseInt.
         */
        public final String market;
        public final int type;
        public final int priority;
        public final String searchDisplayName;

        public StockRecord(String code, String market, int type, String name, String searchDisplayName, String abbreviation, int priority) {
            this.code = code;
            this.market = market;
            this.type = type;
            this.name = name;
            this.searchDisplayName = searchDisplayName;
            this.pinyin = abbreviation;
            this.priority = priority;
        }
    }
}
