/*
 * Searches StockTable by pinyin or name with LIKE patterns and turns the matching rows into Fund
 * objects. The public queries check their arguments, build two cursors (pinyin match first, name
 * match second) and pass them with the row limit to StockQueryHelper, which fills the returned
 * list. Prefix mode matches text at the start of a column and contains mode matches it anywhere.
 * The token queries match '|'-bounded segments of pinyin and add FUND_FILTER_SQL when filterMode
 * is 2.
 */
package com.elveza.android.fund.util.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.fund.bean.Fund;

import java.util.LinkedList;
import java.util.List;

/**
 * 按拼音或名称在 StockTable 中查询，结果按代码排序。
 */
public class StockQuery {

    /**
     * Begins with " and " so it can follow an existing WHERE condition directly. It keeps a row
     * when the first two code characters are in the first list, when market joined with the first
     * three code characters is in the second list, when market plus the first code character is
     * 'SH6', or when the code is one of the two listed values.
     */
    private static final String FUND_FILTER_SQL = " and " +
            "(substr(code,1,2) " +
            " in ('50','51','52','15','16','18') " +
            " or market||substr(code,1,3) " +
            " in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200') " +
            " or market||substr(code,1,1) = 'SH6' or code='000001' or code='399001' )";
    public static final int[] IDENTITY_ORDER = {0, 1, 2, 3, 4};
    /**
     * Read as a permutation, REORDER_INDEX takes slots 2 and 3 first, then 0 and 1, and keeps slot
     * 4 last, while IDENTITY_ORDER leaves every slot in place.
     */
    public static final int[] REORDER_INDEX = {2, 3, 0, 1, 4};
    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final int INDEX_THREE = 3;
    public static final int INDEX_FOUR = 4;

    /**
     * 为 2 时查询附加代码过滤条件
     */
    public static int filterMode = 1;

    /**
     * Returns null rather than an empty list when db or input is null or limit is below 1.
     */
    public static List<Fund> queryByPrefix(SQLiteDatabase db, String input, int limit) {
        if (db == null || input == null || limit < 1) return null;
        LinkedList<Fund> results = new LinkedList<>();
        Cursor[] cursors = prefixCursors(db, input, limit);
        StockQueryHelper.appendFundsFromCursors(results, cursors, limit);
        return results;
    }

    public static List<Fund> queryByPattern(SQLiteDatabase db, String pattern, int limit, boolean useContains) {
        if (db == null || pattern == null || limit < 1) return null;
        LinkedList<Fund> results = new LinkedList<>();
        Cursor[] cursors = useContains ?
                containsCursors(db, pattern, limit) :
                prefixCursors(db, pattern, limit);
        StockQueryHelper.appendFundsFromCursors(results, cursors, limit);
        return results;
    }

    private static Cursor[] prefixCursors(SQLiteDatabase db, String pattern, int limit) {
        // The input is not escaped, so a '%' or '_' in it also acts as a LIKE wildcard; for input
        // "zs" the bound pattern is "zs%".
        String likePattern = pattern + "%";
        String sqlCode = "select code, name, fundType,fundtypeCode from StockTable " +
                "where pinyin like ? order by code;";
        String sqlName = "select code, name, fundType,fundtypeCode from StockTable " +
                "where name like ? order by code;";

        Cursor cursorCode = db.rawQuery(sqlCode, new String[]{likePattern});
        Cursor cursorName = db.rawQuery(sqlName, new String[]{likePattern});

        return new Cursor[]{cursorCode, cursorName};
    }

    private static Cursor[] containsCursors(SQLiteDatabase db, String pattern, int limit) {
        String likePattern = "%" + pattern + "%";
        String sqlCode = "select code, name, fundType,fundtypeCode from StockTable " +
                "where pinyin like ? order by code;";
        String sqlName = "select code, name, fundType,fundtypeCode from StockTable " +
                "where name like ? order by code;";

        Cursor cursorCode = db.rawQuery(sqlCode, new String[]{likePattern});
        Cursor cursorName = db.rawQuery(sqlName, new String[]{likePattern});

        return new Cursor[]{cursorCode, cursorName};
    }

    private static Cursor[] tokenCursors(SQLiteDatabase db, String pattern, int limit) {
        // pattern1 needs at least one character before the text and a '|' right after it, and
        // pattern2 drops rows where the text fills a whole '|'-bounded segment: for "abc", pinyin
        // "|xabc|" is kept and "|abc|" is dropped.
        String pattern1 = "%_" + pattern + "|%";
        String pattern2 = "%|" + pattern + "|%";
        String orderBy = "incomplete_priority,pinyin";
        // %1$s is the ORDER BY list, %2$d the limit and %3$s the optional filter, so limit 10
        // gives "limit 0,10"; the LIKE values stay bound parameters, so their '%' signs never
        // reach String.format.
        String sql = String.format("select code, name, market from StockTable where pinyin like " +
                        "? and pinyin not like ? %3$s order by %1$s limit 0,%2$d;",
                orderBy, limit, filterMode == 2 ? FUND_FILTER_SQL : "");
        Cursor cursor1 = db.rawQuery(sql, new String[]{pattern1, pattern2});
        return new Cursor[]{cursor1};
    }

    private static Cursor[] exactTokenCursors(SQLiteDatabase db, String pattern, int limit) {
        // Matches only a whole segment, so "abc" finds "|abc|" but not "|xabc|".
        String likePattern = "%|" + pattern + "|%";
        String orderBy = "complete_priority,code";
        String sql = String.format("select code, name, market from StockTable where pinyin like " +
                "? %3$s order by %1$s limit 0,%2$d;", orderBy, limit, filterMode == 2 ? FUND_FILTER_SQL : "");
        Cursor cursor = db.rawQuery(sql, new String[]{likePattern});
        return new Cursor[]{cursor};
    }
}
