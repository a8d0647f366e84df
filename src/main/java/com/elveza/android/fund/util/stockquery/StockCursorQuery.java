/*
 * Runs SQLite lookups against StockTable: single-value finds by code pattern, previous or next
 * navigation by rowid within a market, and keyword searches that return arrays of open cursors.
 * Code arguments are bound into LIKE placeholders, so any '%' or '_' in them acts as a wildcard.
 * The public search methods pass the code-match and name-match cursors, together with the limit,
 * to StockQueryHelper.appendFundsFromCursors to build a Fund list. The find methods close their
 * own cursors, while methods that return cursors leave them open for the caller. The static
 * marketFilterMode is shared by every caller and decides whether the priority queries append
 * MARKET_FILTER_CLAUSE.
 */
package com.elveza.android.fund.util.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.fund.bean.Fund;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class StockCursorQuery {
    /**
     * Keeps only rows whose code starts with one of the listed two-digit prefixes, or whose market
     * joined with its first three code digits is in the list, or whose market is SH and code
     * starts with 6, or whose code is 000001 or starts with 399. The clause begins with " and (",
     * so it must follow an existing WHERE condition.
     */
    private static final String MARKET_FILTER_CLAUSE = " and ("
            + "substr(code,1,2)  in ('50','51','52','15','16','18') "
            + " or "
            + "market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200') "
            + " or "
            + "market||substr(code,1,1) = 'SH6'"
            + " or "
            + "code='000001'"
            + " or "
            + "code like '399%'"
            + " )";

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int[] IDENTITY_ORDER = new int[]{0, 1, 2, 3, 4};
    /**
     * This array matches IDENTITY_ORDER except that the first two positions are exchanged.
     */
    public static final int[] SWAPPED_ORDER = new int[]{1, 0, 2, 3, 4};

    /**
     * Read on every priority query with no synchronization. Only the value 2 turns the filter on,
     * and any other value leaves it off.
     */
    public static int marketFilterMode = 1; //为2时查询附加MARKET_FILTER_CLAUSE条件

    /**
     * Each matching row overwrites fund, so the last row the cursor returns wins, and no match
     * gives null. Fund receives the name (column 1) first, then the code, type and type code.
     */
    static Fund findFundByTrimedCode(SQLiteDatabase db, String traimedCode) {
        Fund fund = null;
        Cursor cursor = db.rawQuery("select code, name, fundType, fundTypeCode " +
                "from StockTable " +
                "where code like ?;", new String[]{String.valueOf(traimedCode)});
        Cursor[] cursors = new Cursor[]{cursor};
        int len = cursors != null ? cursors.length : 0;
        for (int i = 0; i < len; i++) {
            Cursor c = cursors[i];
            if (c != null) {
                while (c.moveToNext()) {
                    fund = new Fund(c.getString(1), c.getString(0),
                            c.getString(2), c.getString(3));
                }
                c.close();
            }
        }
        return fund;
    }

    /**
     * Follows the same pattern: the last matching row wins, and null is returned when nothing
     * matches.
     */
    static String findFundTypeByTrimedCode(SQLiteDatabase db, String traimedCode) {
        String fundtype = null;
        Cursor cursor = db.rawQuery("select fundType " +
                "from StockTable " +
                "where code like ?;", new String[]{String.valueOf(traimedCode)});
        Cursor[] cursors = new Cursor[]{cursor};
        int len = cursors != null ? cursors.length : 0;
        for (int i = 0; i < len; i++) {
            Cursor c = cursors[i];
            if (c != null) {
                while (c.moveToNext()) {
                    fundtype = c.getString(0);
                }
                c.close();
            }
        }
        return fundtype;
    }

    static String findFundTypeCodeByTrimedCode(SQLiteDatabase db, String traimedCode) {
        String fundtypeCode = null;
        Cursor cursor = db.rawQuery("select fundTypeCode " +
                "from StockTable " +
                "where code like ?;", new String[]{String.valueOf(traimedCode)});
        Cursor[] cursors = new Cursor[]{cursor};
        int len = cursors != null ? cursors.length : 0;
        for (int i = 0; i < len; i++) {
            Cursor c = cursors[i];
            if (c != null) {
                while (c.moveToNext()) {
                    fundtypeCode = c.getString(0);
                }
                c.close();
            }
        }
        return fundtypeCode;
    }

    /**
     * Public counterpart of the finds above. The name is read from the last matching row, or null
     * is returned.
     */
    public static String findFundNameByTrimedCode(SQLiteDatabase db, String traimedCode) {
        String fundName = null;
        Cursor cursor = db.rawQuery("select name " +
                "from StockTable " +
                "where code like ?;", new String[]{String.valueOf(traimedCode)});
        Cursor[] cursors = new Cursor[]{cursor};
        int len = cursors != null ? cursors.length : 0;
        for (int i = 0; i < len; i++) {
            Cursor c = cursors[i];
            if (c != null) {
                while (c.moveToNext()) {
                    fundName = c.getString(0);
                }
                c.close();
            }
        }
        return fundName;
    }

    static Cursor[] queryByCodeAndMarket(SQLiteDatabase db, String code, String stockMarket) {
        // The format string references only %3$d, which sets the row limit to 1. Code and market
        // are not formatted into the SQL; they are bound as parameters.
        String strSQL = String.format("select code, name, market from StockTable where code like ? and market like ? limit 0,%3$d;", code
                , stockMarket, 1);
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(code), String.valueOf(stockMarket)});
        return new Cursor[]{cursor};
    }

    /**
     * Finds a stock's neighbour within its market by rowid and wraps around at the ends. Example:
     * with isAsc true on the market's last row (rowid 120), "_ROWID_>120" finds nothing, so the
     * fallback returns the market's first row. An unknown code or market gives null.
     */
    static Cursor queryAdjacentStock(SQLiteDatabase mDatabase, String market, String code, boolean isAsc) {
        //首先找到该code的ROWID_, 然后找到它的前一条或后一条记录
        int nROW_ID = -1;
        Cursor cursor = mDatabase.rawQuery("select _ROWID_ from StockTable where code like ? and market like ?;",
                new String[]{String.valueOf(code), String.valueOf(market)});
        // If several rows match, the last rowid read is used.
        while (cursor.moveToNext()) {
            nROW_ID = cursor.getInt(0);
        }
        cursor.close();
        if (nROW_ID < 1) { //没有找到该code的ROWID_，返回空
            return null;
        } else { //找到该code的ROWID_，返回相邻的记录
            String strCompare = "<";
            if (isAsc) {
                strCompare = ">";
            }
            String strROW = String.valueOf(nROW_ID);
            String ordertype = "desc";
            if (isAsc) {
                ordertype = "asc";
            }
            // %1$s is the comparison, %2$s the rowid and %4$s the direction, while the market is
            // bound as a parameter. Example: isAsc false with rowid 57 gives "_ROWID_<57 … order
            // by _ROWID_ desc", which is the nearest lower row in the same market.
            String strCheckPreviousAscSQL = String.format("select code, name, market from StockTable where _ROWID_%1$s%2$s and market like ? order by _ROWID_ %4$s limit 0,1;", strCompare, strROW, market, ordertype);
            cursor = mDatabase.rawQuery(strCheckPreviousAscSQL, new String[]{String.valueOf(market)});
            // getCount runs the query, and an empty result means the stock sits at the edge of its
            // market.
            if (cursor.getCount() < 1) { //没有相邻的记录，回绕到该市场的首条或末条
                cursor.close();
                ordertype = "desc";
                if (isAsc) {
                    ordertype = "asc";
                }
                String strQueryHeadOrTailSQL = String.format("select code, name, market from StockTable where market like ? order by _ROWID_ %2$s limit 0,1;", market, ordertype);
                return mDatabase.rawQuery(strQueryHeadOrTailSQL, new String[]{String.valueOf(market)});
            } else { //找到相邻的记录
                return cursor;
            }
        }
    }

    static Cursor queryPreviousStock(SQLiteDatabase mDatabase, String market, String code) {
        return queryAdjacentStock(mDatabase, market, code, false);
    }

    static Cursor queryNextStock(SQLiteDatabase mDatabase, String market, String code) {
        return queryAdjacentStock(mDatabase, market, code, true);
    }

    private static Cursor[] queryPriorityByCode(SQLiteDatabase mDatabase, String code, int nLimit) {
        int nLength = code.length();

        DecimalFormat df = new DecimalFormat("000");
        String codeWhere = code;
        // Numeric input of one or two digits is zero-padded to three, so "7" becomes "007". With
        // the "%_" prefix it becomes "%_007", which matches codes ending in 007 that have at least
        // one character before it.
        if (code.matches("^[0-9]{1,6}$") && nLength < 3) {
            codeWhere = df.format(Integer.parseInt(code));
        }
        //后缀匹配
        codeWhere = "%_" + codeWhere;
        String update_str = "normal_priority";
        // The raw input length picks the priority column. A three-character input uses
        // special_priority, so "7", though padded, still uses normal_priority.
        if (nLength == 3) {
            update_str = "special_priority";
        }
        String order = update_str + ",code";
        String strType = "";
        if (marketFilterMode == 2)
            strType = MARKET_FILTER_CLAUSE;
        // Keeps rows whose chosen priority is below 4, ordered by that priority and then by code,
        // up to nLimit. The codeWhere format argument is not referenced, and strType fills %6$s.
        String strCodeQuerySQLAsc = String.format("select code, name, fundType from StockTable where code like ? and %2$s<%3$d %6$s order by %4$s limit 0,%5$d;", codeWhere, update_str, 4, order, nLimit, strType);
        Cursor cursor = mDatabase.rawQuery(strCodeQuerySQLAsc, new String[]{codeWhere});
        Cursor cursors[] = new Cursor[1];
        cursors[0] = cursor;
        return cursors;
    }

    private static Cursor[] queryTopByPriority(SQLiteDatabase db, String keyword, int limit) {
        String update_str = "normal_priority";
        if (keyword.length() == 3) {
            update_str = "special_priority";
        }
        String order = update_str + ",code";
        String strType = "";
        if (marketFilterMode == 2)
            strType = MARKET_FILTER_CLAUSE;
        // The keyword is used as the LIKE pattern unchanged, with no wildcard added.
        String querySQL = String.format("select code, name, fundType from StockTable where code like ? %4$s order by %2$s limit 0,%3$d;", keyword, order, limit, strType);
        Cursor cursor = db.rawQuery(querySQL, new String[]{keyword});
        Cursor cursors[] = new Cursor[1];
        cursors[0] = cursor;
        return cursors;
    }

    private static Cursor[] queryByPrefix(SQLiteDatabase db, String prefix, int limit) {
        // Both the code and the name are matched with "prefix%". Code hits are sorted by code and
        // name hits come in table order. The limit is not applied in SQL; it is only passed on to
        // appendFundsFromCursors.
        prefix = prefix + "%";
        String querySQL = "select code, name, fundType,fundtypeCode from StockTable where code like ? order by code;";
        Cursor cursor = db.rawQuery(querySQL, new String[]{prefix});
        // getCount makes the first cursor run its query now, before the second query is issued.
        // The count itself is discarded.
        if (cursor != null) {
            cursor.getCount();
        }
        querySQL = "select code, name, fundType,fundtypeCode from StockTable where name like ?;";
        Cursor nameCursor = db.rawQuery(querySQL, new String[]{prefix});
        Cursor cursors[] = new Cursor[2];
        cursors[0] = cursor;
        cursors[1] = nameCursor;
        return cursors;
    }

    private static Cursor[] queryByContains(SQLiteDatabase db, String keyword, int limit) {
        // Matches the keyword anywhere in the code or the name. For example, "01" becomes "%01%".
        keyword = "%" + keyword + "%";
        String querySQL = "select code, name, fundType,fundtypeCode from StockTable where code like ? order by code;";
        Cursor cursor = db.rawQuery(querySQL, new String[]{keyword});
        if (cursor != null)
            cursor.getCount();
        querySQL = "select code, name, fundType,fundtypeCode from StockTable where name like ?;";
        Cursor nameCursor = db.rawQuery(querySQL, new String[]{keyword});
        Cursor cursors[] = new Cursor[2];
        cursors[0] = cursor;
        cursors[1] = nameCursor;
        return cursors;
    }

    private static Cursor[] queryPriorityBySuffix(SQLiteDatabase db, String suffix, int limit) {
        int length = suffix.length();
        //后缀匹配
        suffix = "%_" + suffix;
        String update_str = "normal_priority";
        if (length == 3) {
            update_str = "special_priority";
        }
        String order = update_str + ",code";
        String strType = "";
        if (marketFilterMode == 2)
            strType = MARKET_FILTER_CLAUSE;
        // Keeps only rows whose priority equals 4, which is the complement of the "<4" filter in
        // queryPriorityByCode.
        String querySQL = String.format("select code, name, fundType from StockTable where code like ? and %2$s=%3$d %6$s order by %4$s limit 0,%5$d;", suffix, update_str, 4, order, limit, strType);
        Cursor cursor = db.rawQuery(querySQL, new String[]{suffix});
        Cursor cursors[] = new Cursor[1];
        cursors[0] = cursor;
        return cursors;
    }

    /**
     * Returns null for a null database or keyword, or for a limit below 1. Otherwise it returns a
     * list that may be empty. The rt check returns the same list on both branches.
     */
    public static List<Fund> queryFundsByPrefix(SQLiteDatabase db, String keyword, int limit) {
        if (db == null || keyword == null || limit < 1) {
            return null;
        }
        LinkedList<Fund> result = new LinkedList<>();
        Cursor[] allCursors = queryByPrefix(db, keyword, limit);
        int rt = StockQueryHelper.appendFundsFromCursors(result, allCursors, limit);
        if (rt < 1) {
            return result;
        }
        return result;
    }

    /**
     * bOnlyFund chooses the contains search; otherwise the prefix search is used. The null and
     * limit rules are the same as in queryFundsByPrefix.
     */
    public static List<Fund> queryFunds(SQLiteDatabase db, String keyword, int limit, boolean bOnlyFund) {
        if (db != null && keyword != null && limit >= 1) {
            Cursor[] allCursors = null;
            LinkedList<Fund> result = new LinkedList<Fund>();
            if (bOnlyFund) {
                allCursors = queryByContains(db, keyword, limit);
            } else {
                allCursors = queryByPrefix(db, keyword, limit);
            }
            int rt = StockQueryHelper.appendFundsFromCursors(result, allCursors, limit);
            if (rt < 1) {
                return result;
            }
            return result;
        } else {
            return null;
        }
    }

}
