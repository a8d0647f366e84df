/*
 * Builds and runs SQLite searches over StockTable, optionally joined with StockUsedNameTable on
 * code and market, and turns a user's search word into a ranked list of StockRecord rows.
 * searchStocks is the entry point. It removes spaces, escapes quotes and builds a market filter
 * from tradeConstraints or the local white list, then chooses a code, name, pinyin or keyword
 * strategy. Each private query method formats one SQL string whose computed sort column puts exact
 * matches before prefix matches before contains matches, and lifts the main stock types within
 * each tier. Some strategies run a second query for whatever part of the limit is left, and
 * readStocks appends the rows of each cursor to one shared list, filters them and closes the
 * cursor.
 */
package com.elveza.stock.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.android.util.FullWidthUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and no field changes, so calls share no state except the SQLiteDatabase
 * each caller passes in.
 */
public class StockSearchQuery {

	public static final String COLUMN_CODE = "code";
	/**
	 * searchStocks compares searchPattern only with COLUMN_CODE and COLUMN_NAME; any other value,
	 * this one included, takes the pinyin or keyword branch.
	 */
	public static final String COLUMN_PINYIN = "pinyin";
	public static final String COLUMN_NAME = "name";

	/**
	 * These are the main stock market/type pairs. The filter refers to alias a, so it only works
	 * inside queries where StockTable is aliased a. It is placed in CASE expressions to lift these
	 * rows within a tier, and in WHERE clauses to allow contains matching for them.
	 */
	private static final String STOCK_TYPE_FILTER = "((a.market=1 AND a.type=2) OR (a.market=0 AND a.type IN(6,13,80)))";

	/**
	 * The three market filters below are picked by tradeConstraints 2, 3 and 1. They use no alias,
	 * so they work on StockTable directly and on the outer derived tables.
	 */
	private static final String MARKET_FILTER_116 = "(market=116)";

	private static final String MARKET_FILTER_105_107 = "(market IN(105,106,107))";

	private static final String MARKET_FILTER_SH_SZ = "(market IN (0,1))";

	/**
	 * Returns null when limit is below 1, and readStocks treats a null cursor as no rows. Every
	 * row whose code contains the word is returned, and rows are ordered by a tier constant plus a
	 * priority column, smallest first.
	 */
	private static Cursor queryCodeMatches(SQLiteDatabase db, String searchWord, int limit, String marketFilter,
	        int tradeConstraints) {
		if (limit < 1) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		// For tradeConstraints 2 and 3 there is no stock-type bonus: an exact code scores 121000,
		// a code starting with the word scores 221000, and any other code containing it scores
		// 222000, each plus normal_priority.
		if (tradeConstraints == 2 || tradeConstraints == 3) {
			query.append("SELECT code,market,type,name,pinyin,").append("(normal_priority+")
			        .append("(CASE WHEN code='%1$s' THEN 121000 ")
			        .append(" ELSE (CASE WHEN code LIKE '%2$s' THEN 221000 ELSE 222000 END)").append(" END)) AS sort")
			        .append(" FROM StockTable a")
			        .append(" WHERE %3$s AND code LIKE '%4$s'").append(" ORDER BY sort,code LIMIT %5$d;");
			query = new StringBuffer(String.format(query.toString(), searchWord, searchWord + "%", marketFilter, "%"
			        + searchWord + "%", limit));
		} else {
			// Words shorter than four characters add normal_priority and longer ones add
			// special_priority; the tiers are otherwise the same. Example with word 600: a market
			// 0 type 6 code 000600 ends with 600 and gets 211000, while a market 1 type 2 code
			// 600519 does not end with it and gets 212000, so 000600 sorts first.
			if (searchWord.length() < 4) {
				query.append("SELECT code,market,type,name,pinyin,")
						.append("(normal_priority+")
						.append("(CASE WHEN code='%1$s' THEN (CASE WHEN %2$s THEN 111000 ELSE 121000 END)")
						.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN code LIKE '%3$s'THEN 211000 ELSE 212000 END) ")
						.append(" ELSE (CASE WHEN code LIKE '%4$s'THEN 221000 ELSE 222000 END) END)")
						.append(" END)) AS sort").append(" FROM StockTable a")
						.append(" WHERE %5$s AND code LIKE '%6$s'")
						.append(" ORDER BY sort,code LIMIT %7$d;");
				// Placeholders: %1 exact code, %2 STOCK_TYPE_FILTER, %3 ends-with pattern for main
				// types, %4 prefix pattern for the other types, %5 market filter, %6 contains
				// pattern for WHERE, %7 limit.
				query = new StringBuffer(String.format(query.toString(), searchWord, STOCK_TYPE_FILTER,"%" + searchWord,
				        searchWord + "%", marketFilter, "%" + searchWord + "%", limit));
			} else {
				query.append("SELECT code,market,type,name,pinyin,")
						.append("(special_priority+")
						.append("(CASE WHEN code='%1$s' THEN (CASE WHEN %2$s THEN 111000 ELSE 121000 END)")
						.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN code LIKE '%3$s'THEN 211000 ELSE 212000 END) ")
						.append(" ELSE (CASE WHEN code LIKE '%4$s'THEN 221000 ELSE 222000 END) END)")
						.append(" END)) AS sort").append(" FROM StockTable a")
						.append(" WHERE %5$s AND code LIKE '%6$s' ")
						.append(" ORDER BY sort,code LIMIT %7$d;");
				query = new StringBuffer(String.format(query.toString(), searchWord, STOCK_TYPE_FILTER,"%" + searchWord,
						searchWord + "%", marketFilter, "%" + searchWord + "%", limit));
			}
		}
		// No bind arguments are passed, because every value is already formatted into the SQL
		// text.
		return db.rawQuery(query.toString(), null);
	}

	/**
	 * Takes no market filter. It keeps a row if its code equals the word, since LIKE with no
	 * wildcard acts as a case-insensitive ASCII comparison in SQLite, or if a main-type code
	 * contains the word. An exact code scores 111000 or 121000 depending on type, and a main-type
	 * code ending with the word scores 211000. Other matches score 212000.
	 */
	private static Cursor queryCodeMatchesSimple(SQLiteDatabase db, String searchWord, int limit) {
        if (limit < 1) {
            return null;
        }
        StringBuffer query = new StringBuffer();
        query.append("SELECT code,market,type,name,pinyin,")
				.append("(normal_priority+")
                .append("(CASE WHEN code='%1$s' THEN (CASE WHEN %2$s THEN 111000 ELSE 121000 END)")
                .append(" ELSE (CASE WHEN code LIKE '%3$s' THEN 211000 ELSE 212000 END) ")
                .append(" END)) AS sort")
                .append(" FROM StockTable a")
                .append(" WHERE code LIKE '%1$s' OR (%2$s AND code LIKE '%4$s')")
                .append(" ORDER BY sort,code LIMIT %5$d;");
        query = new StringBuffer(String.format(query.toString(), searchWord, STOCK_TYPE_FILTER, "%" + searchWord,
			    "%" + searchWord + "%", limit));
        return db.rawQuery(query.toString(), null);
    }

	/**
	 * Fill-up query used after queryCodeMatchesSimple. The hard-coded clause is the complement of
	 * STOCK_TYPE_FILTER, so it reaches contains matches of other types that the simple query never
	 * selects, plus rows in marketFilter. NOT LIKE on the bare word drops codes equal to the word.
	 */
	private static Cursor queryCodeExcluding(SQLiteDatabase db, String searchWord, int limit, String marketFilter){
		if (limit < 1) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		query.append("SELECT code,market,type,name,pinyin,")
				.append("(normal_priority+(CASE WHEN code LIKE '%1$s' THEN 221000 ELSE 222000 END)) AS sort")
				.append(" FROM StockTable a")
				.append(" WHERE (%2$s OR %3$s) AND code LIKE '%4$s' AND code NOT LIKE '%5$s'")
				.append(" ORDER BY sort,code LIMIT %6$d;");
		// Placeholders: %1 prefix pattern for the 221000 tier, %2 non-main-type clause, %3 market
		// filter, %4 contains pattern, %5 bare word for the not-equal test, %6 limit.
		query = new StringBuffer(String.format(query.toString(), searchWord + "%",
				"((a.market=0 AND a.type NOT IN(6,13,80)) OR (a.market=1 AND a.type != 2))", marketFilter, "%" + searchWord + "%", searchWord, limit));
		return db.rawQuery(query.toString(), null);
	}

	/**
	 * Names are compared with all spaces removed on both sides. Current names come back with
	 * aliasName equal to name and nameType 9, and rows from StockUsedNameTable carry that table's
	 * name and nameType. At each tier a current name scores one step lower than a used name, for
	 * example 111000 against 112000, so the current name sorts first.
	 */
	private static Cursor queryNameMatches(SQLiteDatabase db, String searchWord, String searchWordNoBlanks, int limit,
	        String marketFilter, boolean searchNewName) {
		if (limit < 1) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		// The two words are equal unless searchStocks converted ASCII letters to full width, so
		// one pattern set is enough here.
		if (searchWord.equals(searchWordNoBlanks)) {
			query.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM").append("(");
			// Only used names that differ from the current name are joined, so a row does not come
			// back twice just because the two names are the same.
			if (searchNewName) {
				query.append(
						"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,b.name AS aliasName,a.pinyin AS pinyin,b.nameType AS nameType,")
						.append("(a.normal_priority+")
						.append("(CASE WHEN REPLACE(b.name,' ','')='%1$s' THEN (CASE WHEN %2$s THEN 112000 ELSE 122000 END)")
						.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN REPLACE(b.name,' ','') LIKE '%3$s' THEN 212000 ELSE 214000 END)")
						.append(" ELSE (CASE WHEN REPLACE(b.name,' ','') LIKE '%3$s' THEN 222000 ELSE 224000 END) END)")
						.append(" END)) AS sort")
						.append(" FROM StockTable a,StockUsedNameTable b")
						.append(" WHERE b.code=a.code AND b.market=a.market AND REPLACE(b.name,' ','') != REPLACE(a.name,' ','')")
						.append(" AND REPLACE(b.name,' ','') LIKE '%4$s'").append(" UNION ALL ");
			}
			query.append(
					"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,")
					.append("(a.normal_priority+")
					.append("(CASE WHEN REPLACE(a.name,' ','')='%1$s' THEN (CASE WHEN %2$s THEN 111000 ELSE 121000 END)")
					.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN REPLACE(a.name,' ','') LIKE '%3$s' THEN 211000 ELSE 213000 END)")
					.append(" ELSE (CASE WHEN REPLACE(a.name,' ','') LIKE '%3$s' THEN 221000 ELSE 223000 END) END)")
					.append(" END)) AS sort").append(" FROM StockTable a")
					.append(" WHERE REPLACE(a.name,' ','') LIKE '%4$s'").append(")")
					.append(" WHERE %5$s ORDER BY sort LIMIT %6$d;");
			query = new StringBuffer(String.format(query.toString(), searchWord, STOCK_TYPE_FILTER, searchWord + "%",
			        "%" + searchWord + "%", marketFilter, limit));
		} else {
			// Each test accepts either spelling. For example, a half-width and a full-width form
			// of the same letters both reach the exact tier.
			query.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM").append("(");
			if (searchNewName) {
				query.append(
						"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,b.name AS aliasName,a.pinyin AS pinyin,b.nameType AS nameType,")
						.append("(a.normal_priority+")
						.append("(CASE WHEN (REPLACE(b.name,' ','')='%1$s' OR REPLACE(b.name,' ','')='%2$s') THEN (CASE WHEN %3$s THEN 112000 ELSE 122000 END)")
						.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (REPLACE(b.name,' ','') LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%5$s') THEN 212000 ELSE 214000 END)")
						.append(" ELSE (CASE WHEN (REPLACE(b.name,' ','') LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%5$s') THEN 222000 ELSE 224000 END) END)")
						.append(" END)) AS sort")
						.append(" FROM StockTable a,StockUsedNameTable b")
						.append(" WHERE b.code=a.code AND b.market=a.market AND REPLACE(b.name,' ','') != REPLACE(a.name,' ','')")
						.append(" AND (REPLACE(b.name,' ','') LIKE '%6$s' OR REPLACE(b.name,' ','') LIKE '%7$s')")
						.append(" UNION ALL ");
			}
			query.append(
					"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,")
					.append("(a.normal_priority+")
					.append("(CASE WHEN (REPLACE(a.name,' ','')='%1$s' OR REPLACE(a.name,' ','')='%2$s') THEN (CASE WHEN %3$s THEN 111000 ELSE 121000 END)")
					.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (REPLACE(a.name,' ','') LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%5$s') THEN 211000 ELSE 213000 END)")
					.append(" ELSE (CASE WHEN (REPLACE(a.name,' ','') LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%5$s') THEN 221000 ELSE 223000 END) END)")
					.append(" END)) AS sort").append(" FROM StockTable a")
					.append(" WHERE (REPLACE(a.name,' ','') LIKE '%6$s' OR REPLACE(a.name,' ','') LIKE '%7$s')")
					.append(")").append(" WHERE %8$s ORDER BY sort LIMIT %9$d;");
			// Placeholders: %1 and %2 are the exact word in both spellings, %3 is the type filter,
			// %4 and %5 are the prefixes, %6 and %7 are the contains patterns, %8 is the market
			// filter, and %9 is the limit.
			query = new StringBuffer(String.format(query.toString(), searchWord, searchWordNoBlanks, STOCK_TYPE_FILTER,
			        searchWord + "%", searchWordNoBlanks + "%", "%" + searchWord + "%", "%" + searchWordNoBlanks + "%",
			        marketFilter, limit));
		}
		return db.rawQuery(query.toString(), null);
	}

	/**
	 * Matches the word against code, space-free name or pinyin. Example with word AB: pinyin
	 * '|AB|' is exact, pinyin starting with '|AB' or a code or name starting with AB is a prefix
	 * match, and '%AB%' in any of the three passes the WHERE clause.
	 */
	private static Cursor queryPinyinMatches(SQLiteDatabase db, String searchWord, int limit, String marketFilter,
	        boolean searchNewName) {
		if (limit < 1) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		query.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM").append("(");
		if (searchNewName) {
			query.append(
					"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,b.name AS aliasName,a.pinyin AS pinyin,b.nameType AS nameType,")
					.append("(a.normal_priority+")
					.append("(CASE WHEN (a.code='%1$s' OR b.pinyin='%2$s' OR REPLACE(b.name,' ','')='%1$s') THEN (CASE WHEN %3$s THEN 112000 ELSE 122000 END)")
					.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN 212000 ELSE 214000 END) ")
					.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN 222000 ELSE 224000 END) END)")
					.append(" END)) AS sort").append(" FROM StockTable a,StockUsedNameTable b")
					.append(" WHERE b.code=a.code AND b.market=a.market AND REPLACE(b.name,' ','') != REPLACE(a.name,' ','')")
					.append(" AND (b.code LIKE '%6$s' OR REPLACE(b.name,' ','') LIKE '%6$s' OR b.pinyin LIKE '%6$s')")
					.append(" UNION ALL ");
		}
		// pinyin values are stored with '|' separators, so the search word is wrapped in '|'
		query.append(
				"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,")
				.append("(a.normal_priority+")
				.append("(CASE WHEN (a.code='%1$s' OR REPLACE(a.name,' ','')='%1$s' OR a.pinyin='%2$s') THEN (CASE WHEN %3$s THEN 111000 ELSE 121000 END)")
				.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 211000 ELSE 213000 END) ")
				.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 221000 ELSE 223000 END) END)")
				.append(" END)) AS sort").append(" FROM StockTable a")
				.append(" WHERE (a.code LIKE '%6$s' OR REPLACE(a.name,' ','') LIKE '%6$s' OR a.pinyin LIKE '%6$s')")
				.append(")").append(" WHERE %7$s ORDER BY sort LIMIT %8$d;");
		query = new StringBuffer(
				String.format(query.toString(), searchWord, "|" + searchWord + "|", STOCK_TYPE_FILTER, searchWord + "%",
				        "|" + searchWord + "%", "%" + searchWord + "%", marketFilter, limit));
		return db.rawQuery(query.toString(), null);
	}
	
	/**
	 * Ignores marketFilter. A row passes if a field equals the word, or if it is a main type and a
	 * field contains the word. There are only two tiers: exact, and everything else, which splits
	 * into prefix 211000 and other 213000 for current names.
	 */
	private static Cursor queryAnyFieldMatches(SQLiteDatabase db, String searchWord, int limit, boolean searchNewName){
		if (limit < 1) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		query.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM").append("(");
		if (searchNewName) {
			query.append(
					"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,b.name AS aliasName,a.pinyin AS pinyin,b.nameType AS nameType,")
					.append("(a.normal_priority+")
					.append("(CASE WHEN (a.code='%1$s' OR REPLACE(b.name,' ','')='%1$s' OR b.pinyin='%2$s') THEN (CASE WHEN %3$s THEN 112000 ELSE 122000 END)")
					.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(b.name,' ','') LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN 212000 ELSE 214000 END)")
					.append(" END)) AS sort").append(" FROM StockTable a,StockUsedNameTable b")
					.append(" WHERE b.code=a.code AND b.market=a.market AND REPLACE(b.name,' ','') != REPLACE(a.name,' ','')")
					.append(" AND ((b.code='%1$s'OR REPLACE(b.name,' ','')='%1$s' OR b.pinyin='%2$s') OR (%3$s AND (b.code LIKE '%6$s' OR REPLACE(b.name,' ','') LIKE '%6$s' OR b.pinyin LIKE '%6$s')))")
					.append(" UNION ALL ");
		}
		// pinyin values are stored with '|' separators, so the search word is wrapped in '|'
		query.append(
				"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,")
				.append("(a.normal_priority+")
				.append("(CASE WHEN (a.code='%1$s' OR a.pinyin='%2$s' OR REPLACE(a.name,' ','')='%1$s') THEN (CASE WHEN %3$s THEN 111000 ELSE 121000 END)")
				.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR REPLACE(a.name,' ','') LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 211000 ELSE 213000 END)")
				.append(" END)) AS sort").append(" FROM StockTable a")
				.append(" WHERE (a.code='%1$s' OR REPLACE(a.name,' ','')='%1$s' OR a.pinyin='%2$s') OR (%3$s AND (a.code LIKE '%6$s' OR REPLACE(a.name,' ','') LIKE '%6$s' OR a.pinyin LIKE '%6$s'))")
				.append(") ORDER BY sort LIMIT %7$d;");
		// Placeholders: %1 exact word, %2 exact pinyin form, %3 type filter, %4 prefix, %5 pinyin
		// prefix, %6 contains pattern, %7 limit.
		query = new StringBuffer(String.format(query.toString(),searchWord,"|"+searchWord+"|",STOCK_TYPE_FILTER,searchWord+"%","|"+searchWord+"%","%"+searchWord+"%",limit));
		return db.rawQuery(query.toString(), null);
	}

	/**
	 * Returns contains matches whose field is not exactly the word; pinyin is compared with the
	 * '|word|' form. The sort constants are smaller than in the other queries, but each cursor is
	 * ordered on its own and readStocks appends cursors in call order, so only the order within
	 * this result matters.
	 */
	private static Cursor queryFuzzyMatches(SQLiteDatabase db, String searchWord, int limit, String marketFilter,
	        boolean searchNewName) {
		if (limit < 1) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		query.append("SELECT DISTINCT code, market, type, name, pinyin, aliasName, nameType FROM").append("(");
		if (searchNewName) {
			query.append(
					"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,b.name AS aliasName,a.pinyin AS pinyin,b.nameType AS nameType,")
					.append("(a.normal_priority+(CASE WHEN (a.code LIKE '%1$s' OR REPLACE(b.name,' ','') LIKE '%1$s' OR b.pinyin LIKE '%2$s') THEN 22000 ELSE 24000 END)) AS sort")
					.append(" FROM StockTable a,StockUsedNameTable b")
					.append(" WHERE b.code=a.code AND b.market=a.market AND REPLACE(b.name,' ','') != REPLACE(a.name,' ','')")
					.append(" AND ((b.code NOT LIkE '%3$s' AND b.code LIkE '%4$s') OR (REPLACE(b.name,' ','') NOT LIkE '%3$s' AND REPLACE(b.name,' ','') LIkE '%4$s') OR (b.pinyin NOT LIKE '%5$s' AND b.pinyin LIKE '%4$s'))")
					.append(" UNION ALL ");
		}
		query.append(
				"SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,")
				.append("(a.normal_priority+(CASE WHEN (a.code LIKE '%1$s' OR REPLACE(a.name,' ','') LIKE '%1$s' OR a.pinyin LIKE '%2$s') THEN 21000 ELSE 23000 END)) AS sort")
				.append(" FROM StockTable a")
				.append(" WHERE ((a.code NOT LIkE '%3$s' AND a.code LIkE '%4$s') OR (REPLACE(a.name,' ','') NOT LIkE '%3$s' AND REPLACE(a.name,' ','') LIkE '%4$s') OR (a.pinyin NOT LIKE '%5$s' AND a.pinyin LIKE '%4$s'))")
				.append(")")
				.append(" WHERE (%6$s OR %7$s) ORDER BY sort LIMIT %8$d;");
		// Placeholders: %1 prefix, %2 pinyin prefix, %3 bare word for the not-equal tests, %4
		// contains pattern, %5 '|word|', %6 the non-main-type clause, %7 the market filter, %8 the
		// limit.
		query = new StringBuffer(String.format(query.toString(), searchWord + "%", "|" + searchWord + "%", searchWord,
			        "%" + searchWord + "%", "|" + searchWord + "|", 
			        "((market=0 AND type NOT IN(6,13,80)) OR (market=1 AND type != 2))",
			        marketFilter, limit));
		return db.rawQuery(query.toString(), null);
	}

    /**
     * Reads columns by index in the order code, market, type, name, pinyin, aliasName, nameType,
     * which every SELECT list in this class follows. Rows with an empty code, market or name are
     * skipped, so the list can grow by fewer rows than the cursor holds. The cursor is closed
     * after the loop.
     */
    public static void readStocks(List<StockRecord> stocks, Cursor cursor, int tradeConstraints, boolean isCode) {
        if (cursor == null) {
        	return;
        }
        while (cursor.moveToNext()) {
        	String code = cursor.getString(0);
        	if (TextUtils.isEmpty(code)) {
        		continue;
        	}
        	String market = cursor.getString(1);
        	if (TextUtils.isEmpty(market)) {
        		continue;
        	}
        	// tradeConstraints 1 keeps only market 1 codes starting with 6 or 780 and market 0
        	// codes starting with 000, 001, 002 or 300. For example, market 0 code 300750 is kept
        	// and market 0 code 200001 is dropped.
        	if (tradeConstraints == 1) {
        		if (!(market.equals("1") && (code.startsWith("6") || code.startsWith("780")))
						&& !(market.equals("0") && (code.startsWith("000") || code.startsWith("001") || code.startsWith("002") || code
						.startsWith("300")))) {
        			continue;
        		}
        	}
        	int type = cursor.getInt(2);
        	String name = cursor.getString(3);
        	if (TextUtils.isEmpty(name)) {
        		continue;
        	}
        	// All '|' separators are removed, so the record holds the plain pinyin letters.
        	String pinyin = cursor.getString(4).replaceAll("\\|", "");
        	String aliasName;
        	int matchedType;
			// Code queries select only five columns, so the alias is the name itself and the
			// marker is 9, the same nameType that current-name rows carry in the other queries.
			if (!isCode) {
	        	aliasName = cursor.getString(5);
	        	matchedType = cursor.getInt(6);
			}else {
				aliasName = name;
				matchedType = 9;
			}
        	
			stocks.add(new StockRecord(code, market, type, name, aliasName, pinyin, matchedType));
        }
		cursor.close();
    }

	/**
	 * Returns null for a null database, word or pattern, for a limit below 1, or for a word that
	 * is empty after removing spaces. In every other case it returns a list, which may be empty.
	 */
	public static List<StockRecord> searchStocks(SQLiteDatabase db, String searchWord, String searchPattern, int limit,
	        int tradeConstraints, boolean searchUsedName) {
		if (db == null || searchWord == null || searchPattern == null || limit < 1) {
			return null;
		}
		// The replace removes ordinary spaces anywhere in the word, and trim then strips any other
		// leading or trailing control characters.
		searchWord = searchWord.replace(" ", "").trim();
		if (searchWord.equals("")) {
			return null;
		}
		// Escape quotes so the search word cannot break out of the SQL string literals
		searchWord = searchWord.replace("'", "''");
		// tradeConstraints values other than 0 to 3, or 0 with no usable white list, leave the
		// filter empty.
		String marketFilter = "";
		if (tradeConstraints == 1) {
			marketFilter = MARKET_FILTER_SH_SZ;// market IN (0,1)
		}
		if (tradeConstraints == 2) {
			marketFilter = MARKET_FILTER_116;// market=116
		}
		if (tradeConstraints == 3) {
			marketFilter = MARKET_FILTER_105_107;// market IN(105,106,107)
		}
		// Example: a white list of 0, 1 and 116 gives the filter " market IN (0,1,116)".
		if (tradeConstraints == 0) {
			List<String> markets = StockDataBaseHelper.getLocalWhiteList();
			if (markets != null) {
				int marketsCount = markets.size();
				if (marketsCount > 0) {
					StringBuilder whiteMarkets = new StringBuilder(" market IN (");
					for (int index = 0; index < marketsCount; index++) {
						String market = markets.get(index);
						if (market != null) {
							whiteMarkets.append(market);
							if (index == marketsCount - 1) {
								whiteMarkets.append(")");
							} else {
								whiteMarkets.append(",");
							}
						}
					}
					// marketFilter is still empty at this point, so the result is just the
					// white-list clause.
					marketFilter = marketFilter + whiteMarkets.toString();
				}
			}
		}
		List<StockRecord> stocks = new LinkedList<StockRecord>();
		if (searchPattern.equals(COLUMN_CODE)) {
			// One-character codes with a small limit under tradeConstraints 0 or 1 use the simple
			// query first. Then a fill-up query asks for only the remaining count, so together
			// they return at most limit rows.
			if (limit <= 50 && (tradeConstraints == 0 || tradeConstraints == 1) && searchWord.length() == 1) {
				Cursor query = queryCodeMatchesSimple(db, searchWord, limit);
				readStocks(stocks, query,tradeConstraints,true);
				int count = stocks.size();
				if (count< limit) {
					// Removing "0,1," drops the leading markets from a white-list filter, so "
					// market IN (0,1,116)" becomes " market IN (116)". The replace only changes
					// anything when 0 and 1 appear in that order followed by another market.
					query = queryCodeExcluding(db, searchWord, limit - count, marketFilter.replace("0,1,", ""));
					readStocks(stocks, query,tradeConstraints,true);
				}
			}else {
				Cursor query = queryCodeMatches(db, searchWord, limit, marketFilter, tradeConstraints);
				readStocks(stocks, query,tradeConstraints,true);
			}
			return stocks;
		}
		if (searchPattern.equals(COLUMN_NAME)) {
			String searchWordNoBlanks = searchWord;
			// When ASCII letters are present, a full-width copy is searched as well, so names
			// stored with either letter width can match.
			if (containsLetters(searchWord)) {
				searchWordNoBlanks = FullWidthUtil.toFullWidth(searchWord);
			}
			Cursor query = queryNameMatches(db, searchWord, searchWordNoBlanks, limit, marketFilter, searchUsedName);
			readStocks(stocks, query,tradeConstraints,false);
			return stocks;
		}
		boolean pinyinSearch = true;
		// The keyword path is used only for words shorter than three characters with no digit and
		// no fixed market. Example: G1 has a digit and stays on pinyin, while G with
		// tradeConstraints 0 goes to keyword matching.
		int searchWordLength = searchWord.length();
		// Short input without digits and without a fixed market uses keyword matching plus fuzzy matching
		if (tradeConstraints != 1 && tradeConstraints != 2 && tradeConstraints != 3 && searchWordLength < 3
		        && !containsDigits(searchWord)) {
			pinyinSearch = false;
		}
		// This rule only applies to two-character words, a limit of 50 or less, and
		// tradeConstraints 0.
		if(!pinyinSearch && limit <= 50 && searchWordLength == 2 && tradeConstraints == 0){
			// Two-letter input uses pinyin matching unless it is one of these abbreviations
			pinyinSearch = true;
			String[] pinyinExceptions = new String[]{"WH","TT","TY","TL","TK","TJ","TH","TG","TS","TD","TF","TZ","TX","TC","TB","TM",
										"YY","YT","YS","YD","YG","YH","YJ","YK","YL","YX","YZ",	
										"LK","LJ","LH","LG","LD","LS","LY","LT",
										"KJ","KG","KY",
										"JJ","JK","JL","JS","JD","JF","JG","JH","JZ","JC","JT","JY",
										"HS","HD","HF","HG","HH","HJ","HK","HL","HB","HC","HX","HZ","HT","HY",
										"GS","GD","GF","GG","GH","GJ","GK","GL","GM","GB","GC","GX","GZ","GY","GT",
										"FG","FZ",
										"DD","DS","DF","DG","DH","DJ","DK","DL","DZ","DQ","DY","DJ",
										"SS","SD","SG","SH","SJ","SK","SL","SZ","SX","SC","SM","SY","ST","SW",
										"ZX","ZJ","ZH","ZG","ZS","ZY",
										"XT","XY","XD","XG","XH","XC","XX","XZ",
										"CY","CH","CG","CD",
										"BY",
										"NY",
										"MY"};
			// The comparison is exact and case-sensitive. For example, GS is listed and goes to
			// keyword matching, while AB and lowercase gs are not listed and use pinyin.
			for (String exception : pinyinExceptions) {
				if (searchWord.equals(exception)) {
					pinyinSearch = false;
					break;
				}
			}
		}
		if (pinyinSearch) {
			Cursor query = queryPinyinMatches(db, searchWord, limit, marketFilter, searchUsedName);
			readStocks(stocks, query,tradeConstraints,false);
			return stocks;
		}
		// Keyword matching runs the any-field query first, then fuzzy matching for the rest of the
		// limit, with the market filter trimmed as in the code path.
		Cursor query = queryAnyFieldMatches(db, searchWord, limit, searchUsedName);
		readStocks(stocks, query,tradeConstraints,false);
		int count = stocks.size();
		if (count < limit) {
			query = queryFuzzyMatches(db, searchWord, limit - count, marketFilter.replace("0,1,",""), searchUsedName);
			readStocks(stocks, query,tradeConstraints,false);
		}
		return stocks;
	}

	/**
	 * Finds at least one character in the CJK range U+4E00 to U+9FA5. The pattern is compiled
	 * again on every call.
	 */
	public static boolean containsChinese(String name) {
		if (name == null) {
			return false;
		}
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(name);
		return m.find();
	}

	/**
	 * find() succeeds as soon as one ASCII letter appears. Full-width and other non-ASCII letters
	 * do not count.
	 */
	public static boolean containsLetters(String name) {
		if (name == null) {
			return false;
		}
		Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
		Matcher m = p.matcher(name);
		return m.find();
	}

	/**
	 * matches() tests the whole string, and with Java's default flags it succeeds when any ASCII
	 * digit is present.
	 */
	public static boolean containsDigits(String name) {
		if (name == null) {
			return false;
		}
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * The first check that matches decides the result. The four pairs tested first are the same
	 * number pairs as STOCK_TYPE_FILTER, and isTopPriority changes their order. For example, type
	 * 1 with subType 2 returns 39 when isTopPriority is true and 9 when it is false.
	 */
	public static int getSearchPriority(int type, int subType, boolean isTopPriority) {
		if (isTopPriority) {
			if (type == 0 && subType == 6) {
				return 9;
			}
			if (type == 0 && subType == 13) {
				return 19;
			}
			if (type == 0 && subType == 80) {
				return 29;
			}
			if (type == 1 && subType == 2) {
				return 39;
			}
		} else {
			if (type == 1 && subType == 2) {
				return 9;
			}
			if (type == 0 && subType == 6) {
				return 19;
			}
			if (type == 0 && subType == 13) {
				return 29;
			}
			if (type == 0 && subType == 80) {
				return 39;
			}
		}

		// From here on, ranks do not depend on isTopPriority.
		if (type == 1 && subType == 23) {
			return 45;
		}
		if (type == 1 && subType == 3) {
			return 49;
		}
		if (type == 0 && subType == 7) {
			return 59;
		}
		if (type == 0 && subType == 81) {
			return 69;
		}
		if (type == 116 && (subType == 3 || subType == 4)) {
			return 79;
		}
		if (type == 105 || type == 106 || type == 107) {
			return 89;
		}
		if ((type == 0 && subType == 5) || (type == 1 && subType == 1)) {
			return 99;
		}
		// Type 90 returns 9 for any subType, because none of the checks above match type 90.
		if (type == 90) {
			return 9;
		}
		if ((type == 0 && subType == 10) || (type == 1 && subType == 9)) {
			return 99;
		}
		if ((type == 0 && subType == 8) || (type == 1 && subType == 4)) {
			return 99;
		}
		if (type == 100 || type == 124 || type == 125) {
			return 109;
		}
		if (type == 8 || type == 101 || type == 102 || type == 103 || type == 104 || type == 108 || type == 109
		        || type == 110 || type == 111 || type == 112 || type == 113 || type == 114 || type == 115
		        || type == 118 || type == 122 || type == 123) {
			return 109;
		}
		if (type == 119 || type == 120 || type == 121 || type == 133) {
			return 109;
		}
		if (type == 10 || type == 11 || type == 139 || type == 140 || type == 141) {
			return 109;
		}
		// Type 116 with subType 3 or 4 has already returned 79. Subtypes 1, 2, 5 and 6 return 119,
		// and any other type 116 subType falls through to 129.
		if (type == 116 && (subType == 1 || subType == 2 || subType == 6 || subType == 5)) {
			return 119;
		}
		// Every pair not listed above gets the highest number, 129.
		return 129;
	}
}
