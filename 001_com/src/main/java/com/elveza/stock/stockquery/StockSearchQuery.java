/*
 * Searches a local SQLite stock table by code, name or pinyin and returns ranked matches for a
 * search box. searchStocks is the entry point: it cleans the query, then picks one SQL builder
 * based on the query kind, the category and the term length. Each builder formats a SELECT with a
 * computed sort column and returns a raw cursor. readStockRows drains each cursor into a shared
 * list and closes it. Some paths run a second, supplementary query for whatever slots remain.
 * getMarketTypeCategory separately maps a market and type pair to a category index from 0 to 12,
 * and the contains* helpers test which character classes a string holds.
 */
package com.elveza.stock.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.android.util.FullWidthUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 证券搜索查询类
 */
public class StockSearchQuery {

    /**
     * 获取证券分类类型
     *
     * @param i_InnerCode 证券市场编码
     * @param n_Type      证券类别
     * @param isSearch    决定前四个分类的排列顺序
     * @return 证券分类类型
     */
    public static int getMarketTypeCategory(int i_InnerCode, int n_Type, boolean isSearch) {
        // The isSearch flag only reorders the first four buckets. With true, (0,6)→0, (0,13)→1,
        // (0,80)→2 and (1,2)→3. With false, (1,2) moves to 0 and the other three shift down by
        // one.
        if (isSearch) {
            if (i_InnerCode == 0 && n_Type == 6) {
                return 0;
            } else if (i_InnerCode == 0 && n_Type == 13) {
                return 1;
            } else if (i_InnerCode == 0 && n_Type == 80) {
                return 2;
            } else if (i_InnerCode == 1 && n_Type == 2) {
                return 3;
            }
        } else {
            if (i_InnerCode == 1 && n_Type == 2) {
                return 0;
            } else if (i_InnerCode == 0 && n_Type == 6) {
                return 1;
            } else if (i_InnerCode == 0 && n_Type == 13) {
                return 2;
            } else if (i_InnerCode == 0 && n_Type == 80) {
                return 3;
            }
        }
        // Any pair not matched above falls through to this shared chain whatever isSearch is.
        // Branches are tested in order and the first hit wins, so market 116 with type 3 gets 7
        // here before the later 116 check is reached.
        int typeCategory;
        if (i_InnerCode == 1 && n_Type == 3) {
            typeCategory = 4;
        } else if (i_InnerCode == 0 && n_Type == 7) {
            typeCategory = 5;
        } else if (i_InnerCode == 0 && n_Type == 81) {
            typeCategory = 6;
        } else if ((i_InnerCode == 116 && (n_Type == 3 || n_Type == 4))) {
            typeCategory = 7;
        } else if ((i_InnerCode == 105 || i_InnerCode == 106 || i_InnerCode == 107)) {
            typeCategory = 8;
        } else if (i_InnerCode == 0 && n_Type == 5 || (i_InnerCode == 1 && n_Type == 1)) {
            typeCategory = 9;
        } else if (i_InnerCode == 90) {
            typeCategory = 9;
        } else if (i_InnerCode == 0 && n_Type == 10 || (i_InnerCode == 1 && n_Type == 9)) {
            typeCategory = 9;
        } else if (i_InnerCode == 0 && n_Type == 8 || (i_InnerCode == 1 && n_Type == 4)) {
            typeCategory = 9;
        } else if (i_InnerCode == 100 || i_InnerCode == 124 || i_InnerCode == 125) {
            typeCategory = 10;
        } else if (i_InnerCode == 8 || i_InnerCode == 101 || i_InnerCode == 102 || i_InnerCode == 103 || i_InnerCode == 104 || i_InnerCode == 108 ||
                i_InnerCode == 109 || i_InnerCode == 110 || i_InnerCode == 111 || i_InnerCode == 112 || i_InnerCode == 113 || i_InnerCode == 114 || i_InnerCode == 115 ||
                i_InnerCode == 118 || i_InnerCode == 122 || i_InnerCode == 123) {
            typeCategory = 10;
        } else if (i_InnerCode == 119 || i_InnerCode == 120 || i_InnerCode == 121 || i_InnerCode == 133) {
            typeCategory = 10;
        } else if (i_InnerCode == 10 || i_InnerCode == 11 || i_InnerCode == 139 || i_InnerCode == 140 || i_InnerCode == 141) {
            typeCategory = 10;
        } else if (i_InnerCode == 116 && (n_Type == 1 || n_Type == 2 || n_Type == 6 || n_Type == 5)) {
            typeCategory = 11;
        } else {
            typeCategory = 12;
        }
        return typeCategory;
    }

    //用于查询代码
    private static Cursor queryByCodeWithFilter(final SQLiteDatabase database, final String stringForSearch, final int count,
                                                String type, final int category) {
        // A count below 1 returns null instead of a cursor. readStockRows treats null as no rows.
        if (count < 1)
            return null;
        // Categories 2, 3 and 4 use the simpler ranking, which does not favour the preferred
        // market/type set.
        boolean isQueryIndice = category == 2 || category == 3 || category == 4;
        String sqlCodeQueryFormt = null;
        String sqlCodeQuerySQL = null;
        if (isQueryIndice) {
            // sort = normal_priority plus an offset: 12100 for an exact code, 22100 for a code
            // prefix, 22200 for any other substring. Rows sort ascending, with ties broken by
            // code. With term "600", code "600" gets +12100, "600519" gets +22100 and "100600"
            // gets +22200.
            sqlCodeQueryFormt = "SELECT code,market,type,name,pinyin,(normal_priority+(CASE WHEN code='%1$s' THEN 12100 " +
                    " ELSE (CASE WHEN code LIKE '%2$s' THEN 22100 ELSE 22200 END)" +
                    " END)) AS sort FROM StockTable a" +
                    " WHERE %3$s AND code LIKE '%4$s'" +
                    " ORDER BY sort,code LIMIT %5$d;";
            // type is inserted verbatim as a SQL boolean expression, so the caller must pass valid
            // SQL.
            sqlCodeQuerySQL = String.format(sqlCodeQueryFormt,
                    stringForSearch,
                    stringForSearch + "%",
                    type,
                    "%" + stringForSearch + "%",
                    count);
        } else {
            // Terms shorter than 4 characters rank on normal_priority. Longer terms rank on
            // special_priority, and the offsets stay the same.
            if (stringForSearch.length() < 4) {//搜索词长度小于4,使用normal_priority
                // Rows matching codeFilter get the lower offsets. An exact match gets 11100 inside
                // the set and 12100 outside it. A non-exact row inside the set gets 21100 if its
                // code ends with the term (%3$s is "%"+term) and 21200 otherwise. Rows outside the
                // set get 22100 for a prefix and 22200 otherwise. So term "519" gives code
                // "600519" in the set +21100.
                String codeFilter = "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))";
                sqlCodeQueryFormt = "SELECT code,market,type,name,pinyin,(normal_priority+(CASE WHEN code='%1$s' THEN (CASE WHEN %2$s THEN 11100 ELSE 12100 END)" +
                        " ELSE (CASE WHEN %2$s THEN (CASE WHEN code LIKE '%3$s'THEN 21100 ELSE 21200 END) " +
                        " ELSE (CASE WHEN code LIKE '%4$s'THEN 22100 ELSE 22200 END) END)" +
                        " END)) AS sort FROM StockTable a" +
                        " WHERE %5$s AND code LIKE '%6$s'" +
                        " ORDER BY sort,code LIMIT %7$d;";
                // Arguments line up with %1$s..%7$d. %2$s, the filter, is used twice in the
                // template.
                sqlCodeQuerySQL = String.format(sqlCodeQueryFormt,
                        stringForSearch,
                        codeFilter,
                        "%" + stringForSearch,
                        stringForSearch + "%",
                        type,
                        "%" + stringForSearch + "%",
                        count);
            } else {//搜索词长度大于等于4,使用special_priority
                String codeFilter = "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))";
                // This template matches the short-term one except that it starts from
                // special_priority.
                sqlCodeQueryFormt = "SELECT code,market,type,name,pinyin,(special_priority+(CASE WHEN code='%1$s' THEN (CASE WHEN %2$s THEN 11100 ELSE 12100 END)" +
                        " ELSE (CASE WHEN %2$s THEN (CASE WHEN code LIKE '%3$s'THEN 21100 ELSE 21200 END) " +
                        " ELSE (CASE WHEN code LIKE '%4$s'THEN 22100 ELSE 22200 END) END)" +
                        " END)) AS sort FROM StockTable a" +
                        " WHERE %5$s AND code LIKE '%6$s' " +
                        " ORDER BY sort,code LIMIT %7$d;";
                sqlCodeQuerySQL = String.format(sqlCodeQueryFormt,
                        stringForSearch,
                        codeFilter,
                        "%" + stringForSearch,
                        stringForSearch + "%",
                        type,
                        "%" + stringForSearch + "%",
                        count);
            }

        }
        // The caller receives an open cursor. readStockRows is what closes it.
        return database.rawQuery(sqlCodeQuerySQL, null);
    }

    //用于查询单个字符的代码
    private static Cursor queryByCodePrefix(final SQLiteDatabase database, final String stringForSearch, final int count) {
        // This builder serves one-character code searches and is capped by the caller at 50 rows.
        if (count < 1)
            return null;
        String codeFilter = "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))";
        // `code LIKE '%1$s'` has no wildcard, so it only admits codes equal to the term (SQLite
        // LIKE ignores ASCII case). Rows in codeFilter are admitted if their code contains the
        // term anywhere. Exact matches rank 11100 or 12100. Other rows rank 21100 if the code ends
        // with the term and 21200 otherwise.
        String sqlCodeQueryFormt = "SELECT code,market,type,name,pinyin,(normal_priority+(CASE WHEN code='%1$s' THEN (CASE WHEN %2$s THEN 11100 ELSE 12100 END)" +
                " ELSE (CASE WHEN code LIKE '%3$s' THEN 21100 ELSE 21200 END) " +
                " END)) AS sort FROM StockTable a" +
                " WHERE code LIKE '%1$s' OR" +
                " (%2$s AND code LIKE '%4$s')" +
                " ORDER BY sort,code LIMIT %5$d;";

        // The term fills both the equality test (%1$s) and the suffix pattern (%3$s). Only %4$s
        // wraps it in wildcards on both sides.
        String sqlCodeQuerySQL = String.format(sqlCodeQueryFormt,
                stringForSearch,
                codeFilter,
                "%" + stringForSearch,
                "%" + stringForSearch + "%",
                count);
        return database.rawQuery(sqlCodeQuerySQL, null);
    }

    //用于补充查询其它类别的代码
    private static Cursor queryByCodeExcludingName(final SQLiteDatabase database, final String stringForSearch, final int count,
                                                   String type) {
        // This supplementary query asks only for the slots left after queryByCodePrefix.
        if (count < 1)
            return null;
        // Admits rows outside the preferred market/type set, or rows matching the caller's type,
        // whose code contains the term. `code NOT LIKE '%5$s'` drops codes equal to the term,
        // which were already eligible in queryByCodePrefix. A prefix match adds 22100 and anything
        // else adds 22200.
        String sqlCodeQueryFormt = "SELECT code,market,type,name,pinyin,(normal_priority+(CASE WHEN code LIKE '%1$s' THEN 22100 ELSE 22200 END)) AS sort" +
                " FROM StockTable a" +
                " WHERE (%2$s OR %3$s) AND code LIKE '%4$s' AND code NOT LIKE '%5$s'" +
                " ORDER BY sort,code LIMIT %6$d;";

        // The caller strips "0,1," from type before passing it here.
        String sqlCodeQuerySQL = String.format(sqlCodeQueryFormt,
                stringForSearch + "%",
                "((a.market=0 AND a.type NOT IN(6,13,80)) OR (a.market=1 AND a.type != 2))",
                type,
                "%" + stringForSearch + "%",
                stringForSearch,
                count);

        return database.rawQuery(sqlCodeQuerySQL, null);
    }

    //用于查询名字
    private static Cursor queryByNameOrAlias(final SQLiteDatabase database, final String strForSearch, final String strFullWidthForSearch,
                                             final int count, String type, boolean useAlias) {
        // Name search. With useAlias true, rows also come from StockUsedNameTable, joined to
        // StockTable on code and market.
        if (count < 1)
            return null;
        StringBuilder sqlNameQueryFormt = new StringBuilder();
        String sqlNameQuerySQL = null;
        // The two strings are equal when the term has no ASCII letters, so a single-form query is
        // enough. Otherwise each test is duplicated for the half-width and full-width forms.
        if (strForSearch.equals(strFullWidthForSearch)) {
            // The outer SELECT DISTINCT merges the alias branch and the main-name branch, then
            // applies the type filter, ordering and limit once over both.
            sqlNameQueryFormt.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM");
            sqlNameQueryFormt.append("(");
            if (useAlias) {
                // A nameType 1 row is reported as nameType 9, and its aliasName shows the current
                // name unless the alias equals the term. Other alias rows are kept only when they
                // differ from the current name after spaces are removed. Alias offsets are 100 or
                // more above the main-name ones, so at equal priority an exact main-name hit
                // (11100) outranks an exact alias hit (11200).
                sqlNameQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN (b.nameType=1 AND b.name !='%1$s') THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
                sqlNameQueryFormt.append("(a.normal_priority+");
                // Spaces are removed from stored names before every comparison, to match
                // searchStocks, which removes all spaces from the query.
                sqlNameQueryFormt.append("(CASE WHEN REPLACE(b.name,' ','')='%1$s' THEN (CASE WHEN %2$s THEN 11200 ELSE 12200 END)");
                sqlNameQueryFormt.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN REPLACE(b.name,' ','') LIKE '%3$s' THEN 21200 ELSE 21400 END)");
                sqlNameQueryFormt.append(" ELSE (CASE WHEN REPLACE(b.name,' ','') LIKE '%3$s' THEN 22200 ELSE 22400 END) END)");
                sqlNameQueryFormt.append(" END)) AS sort");
                sqlNameQueryFormt.append(" FROM StockTable a,StockUsedNameTable b");
                sqlNameQueryFormt.append(" WHERE b.code=a.code AND b.market=a.market AND ((REPLACE(b.name,' ','') != REPLACE(a.name,' ','') AND b.nameType!=1) OR (b.nameType=1))");
                sqlNameQueryFormt.append(" AND REPLACE(b.name,' ','') LIKE '%4$s'");
                // UNION ALL keeps every row from both branches. Only the outer DISTINCT collapses
                // identical rows.
                sqlNameQueryFormt.append(" UNION ALL ");
            }
            // Main-name rows always report aliasName equal to name and nameType 9, the same shape
            // readStockRows builds for rephrased rows.
            sqlNameQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
            sqlNameQueryFormt.append("(a.normal_priority+");
            // An exact name gets 11100 inside the preferred set and 12100 outside it. A prefix
            // gets 21100 inside and 22100 outside. Any other substring gets 21300 inside and 22300
            // outside.
            sqlNameQueryFormt.append("(CASE WHEN REPLACE(a.name,' ','')='%1$s' THEN (CASE WHEN %2$s THEN 11100 ELSE 12100 END)");
            sqlNameQueryFormt.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN REPLACE(a.name,' ','') LIKE '%3$s' THEN 21100 ELSE 21300 END)");
            sqlNameQueryFormt.append(" ELSE (CASE WHEN REPLACE(a.name,' ','') LIKE '%3$s' THEN 22100 ELSE 22300 END) END)");
            sqlNameQueryFormt.append(" END)) AS sort");
            sqlNameQueryFormt.append(" FROM StockTable a");
            sqlNameQueryFormt.append(" WHERE REPLACE(a.name,' ','') LIKE '%4$s'");
            sqlNameQueryFormt.append(")");
            // The type filter is applied to the subquery's output columns. LIMIT caps the merged
            // result rather than each branch.
            sqlNameQueryFormt.append(" WHERE %5$s ORDER BY sort LIMIT %6$d;");

            // Six arguments: the term, the preferred-set expression, the prefix pattern, the
            // contains pattern, the type expression and the count.
            sqlNameQuerySQL = String.format(sqlNameQueryFormt.toString(),
                    strForSearch,
                    "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))",
                    strForSearch + "%",
                    "%" + strForSearch + "%",
                    type,
                    count);
        } else {
            // Every comparison ORs the half-width and full-width forms, so a name stored with
            // full-width letters still matches a half-width query.
            sqlNameQueryFormt.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM");
            sqlNameQueryFormt.append("(");
            if (useAlias) {
                sqlNameQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN (b.nameType=1 AND b.name !='%1$s') THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
                sqlNameQueryFormt.append("(a.normal_priority+");
                sqlNameQueryFormt.append("(CASE WHEN (REPLACE(b.name,' ','')='%1$s' OR REPLACE(b.name,' ','')='%2$s') THEN (CASE WHEN %3$s THEN 11200 ELSE 12200 END)");
                sqlNameQueryFormt.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (REPLACE(b.name,' ','') LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%5$s') THEN 21200 ELSE 21400 END)");
                sqlNameQueryFormt.append(" ELSE (CASE WHEN (REPLACE(b.name,' ','') LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%5$s') THEN 22200 ELSE 22400 END) END)");
                sqlNameQueryFormt.append(" END)) AS sort");
                sqlNameQueryFormt.append(" FROM StockTable a,StockUsedNameTable b");
                sqlNameQueryFormt.append(" WHERE b.code=a.code AND b.market=a.market AND ((REPLACE(b.name,' ','') != REPLACE(a.name,' ','') AND b.nameType!=1) OR (b.nameType=1))");
                sqlNameQueryFormt.append(" AND (REPLACE(b.name,' ','') LIKE '%6$s' OR REPLACE(b.name,' ','') LIKE '%7$s')");
                sqlNameQueryFormt.append(" UNION ALL ");
            }
            sqlNameQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
            sqlNameQueryFormt.append("(a.normal_priority+");
            sqlNameQueryFormt.append("(CASE WHEN (REPLACE(a.name,' ','')='%1$s' OR REPLACE(a.name,' ','')='%2$s') THEN (CASE WHEN %3$s THEN 11100 ELSE 12100 END)");
            sqlNameQueryFormt.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (REPLACE(a.name,' ','') LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%5$s') THEN 21100 ELSE 21300 END)");
            sqlNameQueryFormt.append(" ELSE (CASE WHEN (REPLACE(a.name,' ','') LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%5$s') THEN 22100 ELSE 22300 END) END)");
            sqlNameQueryFormt.append(" END)) AS sort");
            sqlNameQueryFormt.append(" FROM StockTable a");
            sqlNameQueryFormt.append(" WHERE (REPLACE(a.name,' ','') LIKE '%6$s' OR REPLACE(a.name,' ','') LIKE '%7$s')");
            sqlNameQueryFormt.append(")");
            sqlNameQueryFormt.append(" WHERE %8$s ORDER BY sort LIMIT %9$d;");

            // Nine arguments. Each half-width pattern sits just before its full-width twin (%1/%2,
            // %4/%5, %6/%7).
            sqlNameQuerySQL = String.format(sqlNameQueryFormt.toString(),
                    strForSearch,
                    strFullWidthForSearch,
                    "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))",
                    strForSearch + "%",
                    strFullWidthForSearch + "%",
                    "%" + strForSearch + "%",
                    "%" + strFullWidthForSearch + "%",
                    type,
                    count);
        }
        return database.rawQuery(sqlNameQuerySQL, null);
    }

    //用于查询全拼和名字
    private static Cursor queryByPinyinOrName(final SQLiteDatabase database, final String stringForSearch,
                                              final int count, String type, boolean useAlias) {
        // Used when the term is a general keyword, so a match on code, name or pinyin all count.
        if (count < 1)
            return null;
        StringBuilder sqlNamePinyinQueryFormt = new StringBuilder();
        sqlNamePinyinQueryFormt.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM");
        sqlNamePinyinQueryFormt.append("(");
        if (useAlias) {
            // Pinyin is tested with the term wrapped in '|'. For term "cd", equality needs the
            // pinyin to be exactly "|cd|", and the prefix test LIKE '|cd%' needs the column to
            // start with "|cd". readStockRows later strips those '|' marks.
            sqlNamePinyinQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN (b.nameType=1 AND b.name !='%1$s') THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
            sqlNamePinyinQueryFormt.append("(a.normal_priority+");
            // An exact hit on the code, the alias name or the pinyin gets the top offset. A code
            // or name prefix or a pinyin prefix gets the middle one, and a plain substring gets
            // the highest.
            sqlNamePinyinQueryFormt.append("(CASE WHEN (a.code='%1$s' OR b.pinyin='%2$s' OR REPLACE(b.name,' ','')='%1$s') THEN (CASE WHEN %3$s THEN 11200 ELSE 12200 END)");
            sqlNamePinyinQueryFormt.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN 21200 ELSE 21400 END) ");
            sqlNamePinyinQueryFormt.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN 22200 ELSE 22400 END) END)");
            sqlNamePinyinQueryFormt.append(" END)) AS sort");
            sqlNamePinyinQueryFormt.append(" FROM StockTable a,StockUsedNameTable b");
            sqlNamePinyinQueryFormt.append(" WHERE b.code=a.code AND b.market=a.market AND ((REPLACE(b.name,' ','') != REPLACE(a.name,' ','') AND b.nameType!=1) OR (b.nameType=1))");
            // Candidate alias rows need the term somewhere in code, name or pinyin. For pinyin
            // this uses the unwrapped %term% pattern.
            sqlNamePinyinQueryFormt.append(" AND (b.code LIKE '%6$s' OR REPLACE(b.name,' ','') LIKE '%6$s' OR b.pinyin LIKE '%6$s')");
            sqlNamePinyinQueryFormt.append(" UNION ALL ");
        }
        sqlNamePinyinQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
        sqlNamePinyinQueryFormt.append("(a.normal_priority+");
        // The main-name branch repeats the same tests with offsets 100 lower than the alias
        // branch.
        sqlNamePinyinQueryFormt.append("(CASE WHEN (a.code='%1$s' OR REPLACE(a.name,' ','')='%1$s' OR a.pinyin='%2$s') THEN (CASE WHEN %3$s THEN 11100 ELSE 12100 END)");
        sqlNamePinyinQueryFormt.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 21100 ELSE 21300 END) ");
        sqlNamePinyinQueryFormt.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 22100 ELSE 22300 END) END)");
        sqlNamePinyinQueryFormt.append(" END)) AS sort");
        sqlNamePinyinQueryFormt.append(" FROM StockTable a");
        sqlNamePinyinQueryFormt.append(" WHERE (a.code LIKE '%6$s' OR REPLACE(a.name,' ','') LIKE '%6$s' OR a.pinyin LIKE '%6$s')");
        sqlNamePinyinQueryFormt.append(")");
        // The caller's type filter restricts the merged rows before ordering and LIMIT.
        sqlNamePinyinQueryFormt.append(" WHERE %7$s ORDER BY sort LIMIT %8$d;");

        // Eight arguments. %2$s and %5$s are the '|'-wrapped exact and prefix forms used for
        // pinyin.
        String sqlNamePinyinQuerySQL = String.format(sqlNamePinyinQueryFormt.toString(),
                stringForSearch,
                "|" + stringForSearch + "|",
                "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))",
                stringForSearch + "%",
                "|" + stringForSearch + "%",
                "%" + stringForSearch + "%",
                type,
                count);

        return database.rawQuery(sqlNamePinyinQuerySQL, null);
    }

    //用于查询全拼和名字
    private static Cursor queryByCodeOrName(final SQLiteDatabase database, final String stringForSearch,
                                            final int count, boolean useAlias) {
        // The path for two-letter category-0 keywords found in the key list in searchStocks.
        if (count < 1)
            return null;
        // There is no type parameter. A row is admitted only for an exact code, name or pinyin
        // match, or for being in the preferred set and containing the term. So non-exact rows
        // always come from that set.
        StringBuilder sqlCodeNamePinyinQueryFormt = new StringBuilder();
        sqlCodeNamePinyinQueryFormt.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM");
        sqlCodeNamePinyinQueryFormt.append("(");
        if (useAlias) {
            sqlCodeNamePinyinQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN (b.nameType=1 AND b.name !='%1$s') THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
            sqlCodeNamePinyinQueryFormt.append("(a.normal_priority+");
            // Ranking has only two tiers. An exact hit gets 11200 or 12200. A non-exact hit gets
            // 21200 for a prefix and 21400 otherwise, with no separate outside-the-set tier.
            sqlCodeNamePinyinQueryFormt.append("(CASE WHEN (a.code='%1$s' OR REPLACE(b.name,' ','')='%1$s' OR b.pinyin='%2$s') THEN (CASE WHEN %3$s THEN 11200 ELSE 12200 END)");
            sqlCodeNamePinyinQueryFormt.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN 21200 ELSE 21400 END)");
            sqlCodeNamePinyinQueryFormt.append(" END)) AS sort");
            sqlCodeNamePinyinQueryFormt.append(" FROM StockTable a,StockUsedNameTable b");
            sqlCodeNamePinyinQueryFormt.append(" WHERE b.code=a.code AND b.market=a.market AND ((REPLACE(b.name,' ','') != REPLACE(a.name,' ','') AND b.nameType!=1) OR (b.nameType=1))");
            // The alias branch uses the same admission rule as the main branch, exact match or
            // preferred set plus contains, applied to the used name and its pinyin.
            sqlCodeNamePinyinQueryFormt.append(" AND ((b.code='%1$s'OR REPLACE(b.name,' ','')='%1$s' OR b.pinyin='%2$s') OR (%3$s AND (b.code LIKE '%6$s' OR REPLACE(b.name,' ','') LIKE '%6$s' OR b.pinyin LIKE '%6$s')))");
            sqlCodeNamePinyinQueryFormt.append(" UNION ALL ");
        }
        sqlCodeNamePinyinQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
        sqlCodeNamePinyinQueryFormt.append("(a.normal_priority+");
        sqlCodeNamePinyinQueryFormt.append("(CASE WHEN (a.code='%1$s' OR a.pinyin='%2$s' OR REPLACE(a.name,' ','')='%1$s') THEN (CASE WHEN %3$s THEN 11100 ELSE 12100 END)");
        sqlCodeNamePinyinQueryFormt.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 21100 ELSE 21300 END)");
        sqlCodeNamePinyinQueryFormt.append(" END)) AS sort");
        sqlCodeNamePinyinQueryFormt.append(" FROM StockTable a");
        sqlCodeNamePinyinQueryFormt.append(" WHERE (a.code='%1$s' OR REPLACE(a.name,' ','')='%1$s' OR a.pinyin='%2$s') OR (%3$s AND (a.code LIKE '%6$s' OR REPLACE(a.name,' ','') LIKE '%6$s' OR a.pinyin LIKE '%6$s'))");
        // The subquery is closed straight into ORDER BY. Unlike the other name builders there is
        // no outer WHERE.
        sqlCodeNamePinyinQueryFormt.append(") ORDER BY sort LIMIT %7$d;");

        // Seven arguments. No %6$s-style type slot exists, so the caller's filter plays no part
        // here.
        String sqlCodeNamePinyinQuerySQL = String.format(sqlCodeNamePinyinQueryFormt.toString(),
                stringForSearch,
                "|" + stringForSearch + "|",
                "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))",
                stringForSearch + "%",
                "|" + stringForSearch + "%",
                "%" + stringForSearch + "%",
                count);
        return database.rawQuery(sqlCodeNamePinyinQuerySQL, null);
    }

    //模糊查询,用于补充结果
    private static Cursor queryByPartialMatch(final SQLiteDatabase database, final String stringForSearch,
                                              final int count, String type, boolean useAlias) {
        // This supplementary query is run with the slots left after queryByCodeOrName, and the
        // caller strips "0,1," from type.
        if (count < 1)
            return null;
        StringBuilder sqlNameQueryFormt = new StringBuilder();
        sqlNameQueryFormt.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM");
        sqlNameQueryFormt.append("(");
        if (useAlias) {
            // %3$s is the raw term, so an alias equal to the term is shown as itself rather than
            // as the current name.
            sqlNameQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,(CASE WHEN (b.nameType=1 AND b.name !='%3$s') THEN a.name ELSE b.name END) AS aliasName,a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");
            // Offsets 2100 to 2400 only rank rows within this cursor. Its rows are appended after
            // the first query's rows whatever their value.
            sqlNameQueryFormt.append("(a.normal_priority+(CASE WHEN (a.code LIKE '%1$s' OR REPLACE(b.name,' ','') LIKE '%1$s' OR b.pinyin LIKE '%2$s') THEN 2200 ELSE 2400 END)) AS sort");
            sqlNameQueryFormt.append(" FROM StockTable a,StockUsedNameTable b");
            sqlNameQueryFormt.append(" WHERE b.code=a.code AND b.market=a.market AND ((REPLACE(b.name,' ','') != REPLACE(a.name,' ','') AND b.nameType!=1) OR (b.nameType=1))");
            // Each field must contain the term without equalling it. Code and name are tested
            // against the raw term, and pinyin against the '|'-wrapped form. Exact hits are left
            // to queryByCodeOrName.
            sqlNameQueryFormt.append(" AND ((b.code NOT LIkE '%3$s' AND b.code LIkE '%4$s') OR (REPLACE(b.name,' ','') NOT LIkE '%3$s' AND REPLACE(b.name,' ','') LIkE '%4$s') OR (b.pinyin NOT LIKE '%5$s' AND b.pinyin LIKE '%4$s'))");
            sqlNameQueryFormt.append(" UNION ALL ");
        }
        sqlNameQueryFormt.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
        sqlNameQueryFormt.append("(a.normal_priority+(CASE WHEN (a.code LIKE '%1$s' OR REPLACE(a.name,' ','') LIKE '%1$s' OR a.pinyin LIKE '%2$s') THEN 2100 ELSE 2300 END)) AS sort");
        sqlNameQueryFormt.append(" FROM StockTable a");
        sqlNameQueryFormt.append(" WHERE ((a.code NOT LIkE '%3$s' AND a.code LIkE '%4$s') OR (REPLACE(a.name,' ','') NOT LIkE '%3$s' AND REPLACE(a.name,' ','') LIkE '%4$s') OR (a.pinyin NOT LIKE '%5$s' AND a.pinyin LIKE '%4$s'))");
        sqlNameQueryFormt.append(")");
        // Keeps rows outside the preferred market/type set, or rows matching type. Column names
        // are unprefixed because they refer to the subquery output.
        sqlNameQueryFormt.append(" WHERE (%6$s OR %7$s) ORDER BY sort LIMIT %8$d;");

        // Eight arguments. The raw term fills %3$s, the exact-match exclusion and alias test.
        String sqlNameQuerySQL = String.format(sqlNameQueryFormt.toString(),
                stringForSearch + "%",//1
                "|" + stringForSearch + "%",
                stringForSearch,
                "%" + stringForSearch + "%",
                "|" + stringForSearch + "|",
                "((market=0 AND type NOT IN(6,13,80)) OR (market=1 AND type != 2))",
                type,
                count);
        return database.rawQuery(sqlNameQuerySQL, null);
    }

    /**
     * 遍历游标中的数据
     *
     * @param listDestination 返回数据列表
     * @param cursor          查询出来的游标数据
     * @param category        证券分类
     * @param isRephrase      true 表示游标中没有别名列,别名取名字,别名类型为9
     */
    public static void readStockRows(List<StockDataBaseHelper.StockQueryResult> listDestination, final Cursor cursor, final int category, boolean isRephrase) {
        // A null cursor, as returned by a builder given count < 1, adds nothing.
        if (cursor != null) {
            String strCode;//股票代码
            String strMarket;//市场
            int intType;//股票代码类型
            String strName;//股票名字
            String strPinyinOriginal;//股票全拼（原始）
            String strPinyin;//股票全拼（没有"|"）
            String strAliasName;//别名
            int intNameType;//别名类型
            // Columns are read by position, so each builder's SELECT order (code, market, type,
            // name, pinyin, then aliasName, nameType) must stay fixed. The code builders select
            // only five columns and are always read with isRephrase true.
            while (cursor.moveToNext()) {//遍历游标中行数据
                strCode = cursor.getString(0);
                // A row missing its code, market or name is skipped and uses up none of the list.
                if (TextUtils.isEmpty(strCode)) {
                    continue;
                }
                strMarket = cursor.getString(1);
                if (TextUtils.isEmpty(strMarket)) {
                    continue;
                }
                intType = cursor.getInt(2);
                strName = cursor.getString(3);
                if (TextUtils.isEmpty(strName)) {
                    continue;
                }
                strPinyinOriginal = cursor.getString(4);
                // Strips every '|' separator from the stored pinyin, so "|ab|cd|" becomes "abcd".
                strPinyin = strPinyinOriginal.replaceAll("\\|", "");
                if (isRephrase) {
                    strAliasName = strName;
                    intNameType = 9;
                } else {
                    strAliasName = cursor.getString(5);
                    intNameType = cursor.getInt(6);
                }
                // Rows are appended in cursor order, so results from an earlier query stay ahead
                // of supplementary ones.
                listDestination.add(new StockDataBaseHelper.StockQueryResult(strCode, strMarket, intType, strName, strAliasName, strPinyin, intNameType));
            }
            // The cursor is closed after draining and must not be reused by the caller.
            cursor.close();
        }
    }

    /**
     * 搜索证券
     *
     * @param database        数据库
     * @param queryStr        待搜索的内容
     * @param kind            查询类型，code 代码，name 名称，其它为代码、名称和全拼
     * @param maxNumOfResults 最大查询数量
     * @param category        证券分类
     * @param type            过滤条件
     * @param useAlias        是否使用别名进行搜索
     * @return 返回查询结果
     */
    public static List<StockDataBaseHelper.StockQueryResult> searchStocks(final SQLiteDatabase database, String queryStr, String kind, final int maxNumOfResults, int category, String type, boolean useAlias) {
        // Null arguments, a non-positive limit or a blank query return null. A query that matches
        // nothing returns an empty list.
        if (database == null || queryStr == null || kind == null)
            return null;
        if (maxNumOfResults < 1)
            return null;
        // Every space is removed, not just leading or trailing ones, so "600 519" searches
        // "600519". The SQL compares names with spaces removed the same way.
        String strForSearch = queryStr.replace(" ", "").trim();
        if (strForSearch.equals("")) {
            return null;
        }
        //转义单引号,避免拼接到SQL语句中出错
        strForSearch = strForSearch.replace("'", "''");
        // One list collects rows from the primary query and any supplementary query, in that
        // order.
        final List<StockDataBaseHelper.StockQueryResult> listAllResults = new LinkedList<StockDataBaseHelper.StockQueryResult>();
        if (kind.equals("code")) {//用于股票code查询
            // The single-character prefix path applies only to categories 0, 1 and 5 with a limit
            // of at most 50. Every other code search uses queryByCodeWithFilter.
            boolean isSingleCharCode = (category == 0 || category == 1 || category == 5) && strForSearch.length() == 1;
            if (isSingleCharCode && maxNumOfResults <= 50) {
                readStockRows(listAllResults, queryByCodePrefix(database, strForSearch, maxNumOfResults), category, true);
                int intCount = listAllResults.size();
                // The follow-up asks only for the missing rows: with a limit of 20 and 12 found,
                // it requests 8. String.replace removes every "0,1," from type.
                if (intCount < maxNumOfResults) {
                    readStockRows(listAllResults, queryByCodeExcludingName(database, strForSearch, maxNumOfResults - intCount, type.replace("0,1,", "")), category, true);
                }
            } else {
                // category is passed on so categories 2 to 4 get the simpler ranking.
                readStockRows(listAllResults, queryByCodeWithFilter(database, strForSearch, maxNumOfResults, type, category), category, true);
            }
        } else if (kind.equals("name")) {
            // Only ASCII letters trigger full-width conversion. Otherwise both strings are the
            // same object value, and queryByNameOrAlias takes its single-form branch.
            boolean haveLetter = containsLetters(strForSearch);
            String strFullWidthForSearch;
            if (haveLetter) {//是否包含英文字母
                strFullWidthForSearch = FullWidthUtil.toFullWidth(strForSearch);
            } else {
                strFullWidthForSearch = strForSearch;
            }

            // isRephrase is false because the name query returns aliasName and nameType columns.
            readStockRows(listAllResults, queryByNameOrAlias(database, strForSearch, strFullWidthForSearch, maxNumOfResults, type, useAlias), category, false);
        } else {
            // The length is measured after quote escaping, so a "'" counts as two characters.
            int searchLength = strForSearch.length();
            //分类为1~5、长度不小于3或包含数字时走普通查询
            boolean isQueryCommon = category == 1 || category == 5 || category == 2 || category == 3 || category == 4 || searchLength >= 3 || containsDigits(strForSearch);
            // Two-character category-0 searches with a limit of at most 50 default to the general
            // query. Only terms in this list take the code-or-name path, so "ZX" uses
            // queryByCodeOrName while "ZQ" uses queryByPinyinOrName. equals is case-sensitive, so
            // lowercase "zx" does not match the list.
            if (!isQueryCommon && maxNumOfResults <= 50 && searchLength == 2 && category == 0) {
                isQueryCommon = true;
                String[] relatedKeys = new String[]{"WH", "TT", "TY", "TL", "TK", "TJ", "TH", "TG", "TS", "TD", "TF", "TZ", "TX", "TC", "TB", "TM",//T
                        "YY", "YT", "YS", "YD", "YG", "YH", "YJ", "YK", "YL", "YX", "YZ",//Y
                        "LK", "LJ", "LH", "LG", "LD", "LS", "LY", "LT",//L
                        "KJ", "KG", "KY",//K
                        "JJ", "JK", "JL", "JS", "JD", "JF", "JG", "JH", "JZ", "JC", "JT", "JY",//J
                        "HS", "HD", "HF", "HG", "HH", "HJ", "HK", "HL", "HB", "HC", "HX", "HZ", "HT", "HY",//H
                        "GS", "GD", "GF", "GG", "GH", "GJ", "GK", "GL", "GM", "GB", "GC", "GX", "GZ", "GY", "GT",//G
                        "FG", "FZ",//F
                        "DD", "DS", "DF", "DG", "DH", "DJ", "DK", "DL", "DZ", "DQ", "DY", "DJ",//D
                        "SS", "SD", "SG", "SH", "SJ", "SK", "SL", "SZ", "SX", "SC", "SM", "SY", "ST", "SW",//S
                        "ZX", "ZJ", "ZH", "ZG", "ZS", "ZY",//Z
                        "XT", "XY", "XD", "XG", "XH", "XC", "XX", "XZ",//X
                        "CY", "CH", "CG", "CD",//C
                        "BY",//B
                        "NY",//N
                        "MY",//M
                };
                // A linear scan that stops at the first exact match.
                for (String str : relatedKeys) {
                    if (strForSearch.equals(str)) {
                        isQueryCommon = false;
                        break;
                    }

                }
            }
            // General path: a single query with the caller's type filter and no follow-up.
            if (isQueryCommon) {
                readStockRows(listAllResults, queryByPinyinOrName(database, strForSearch, maxNumOfResults, type, useAlias), category, false);
            } else {
                // Keyword path: exact or preferred-set hits come first, then partial matches
                // outside that set fill the remaining slots.
                readStockRows(listAllResults, queryByCodeOrName(database, strForSearch, maxNumOfResults, useAlias), category, false);
                //结果不足时用模糊查询补充
                int intCount = listAllResults.size();
                // The remaining count is passed on so the combined list never exceeds
                // maxNumOfResults.
                if (intCount < maxNumOfResults) {
                    readStockRows(listAllResults, queryByPartialMatch(database, strForSearch, maxNumOfResults - intCount, type.replace("0,1,", ""), useAlias), category, false);
                }
            }
        }
        // The list may hold fewer rows than maxNumOfResults, because rows with an empty code,
        // market or name are dropped.
        return listAllResults;
    }

    /**
     * 判断字符串中是否有中文
     *
     * @param strName 要判断的字符串
     * @return true 有中文
     */
    public static boolean containsChinese(String strName) {
        if (strName == null)
            return false;
        // Covers U+4E00 to U+9FA5. find() returns true if any single character falls in that
        // range. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(strName);
        return matcher.find();
    }

    /**
     * 判断字符串中是否有字母
     *
     * @param strName 要判断的字符串
     * @return true 有字母
     */
    public static boolean containsLetters(String strName) {
        if (strName == null)
            return false;
        // Used with find(), so the surrounding .* do not change the result: any ASCII letter
        // anywhere gives true, and non-ASCII letters do not count.
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = pattern.matcher(strName);
        return matcher.find();
    }

    /**
     * 判断字符串中是是否有数字
     *
     * @param strName 要判断的字符串
     * @return true 有数字
     */
    public static boolean containsDigits(String strName) {
        if (strName == null)
            return false;
        // matches() must cover the whole string, so the .* on both sides are needed. \d matches
        // only ASCII digits by default, so "ab1" gives true but a full-width digit does not.
        Pattern pattern = Pattern.compile(".*\\d+.*");
        Matcher matcher = pattern.matcher(strName);
        return matcher.matches();
    }

}
