/*
 * Reads and writes stock code records in the local ORM database. Queries go through the ORM's
 * Select builder and fall back to an empty list or an empty string when nothing is found or a
 * query fails. Saving builds one REPLACE INTO statement per record by hand and runs each on the
 * live.db database inside one transaction, passing text values through sqlLiteral.
 */
package com.elveza.emlive.sdk.stock.storage;

import android.text.TextUtils;

import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.query.Select;
import com.elribex.android.util.haitunutil.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 股票代码数据查询写入
 *
 */

public class StockRepository {

    private static final String TAG = StockRepository.class.getSimpleName();

    /**
     * Never returns null: both a null result and any exception give a new empty list.
     */
    public static List<StockData> queryAll() {

        List<StockData> list = null;

        try {
            list = new Select(StockData.class).execute();

            if (list == null) {
                list = new ArrayList<>();
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;

    }

    /**
     * Returns the code of the row that executeSingle yields for an exact name match; a null or
     * empty name, or no match, gives an empty string.
     */
    public static String getCodeByName(String name) {

        String code = "";

        if (!TextUtils.isEmpty(name)) {
            Select select = new Select(StockData.class)
                    .columnAnd("name", name);

            Logger.debug(TAG, "queryByName sql " + select.toSql());

            StockData stockData = (StockData) select.executeSingle();

            if (stockData != null) {
                code = stockData.getCode();
            }
        }

        return code;

    }

    /**
     * Returns false for a null or empty list, when live.db is unavailable, or when any statement
     * throws; it returns true only after every row ran and the transaction was marked successful.
     */
    public static boolean saveAll(List<StockData> list) {

        if (list == null || list.size() == 0) {
            return false;
        }

        boolean success = false;

        IDatabase database = EmOrm.getDatabase("live.db");
        if (database != null) {
            try {
                // One transaction spans all rows; if any row throws, setTransactionSuccessful is
                // skipped before endTransaction runs in finally.
                database.beginTransaction();

                StringBuilder stringBuilder = new StringBuilder();

                StockData s;
                // The loop's update clause executes the SQL after each body, so each record's
                // statement is fully built and then run before the next record is read; the
                // builder is reused and cleared at the start of each pass.
                for (Iterator ite = list.iterator(); ite.hasNext(); EmOrm.execRawSQL("live.db", stringBuilder.toString())) {
                    s = (StockData) ite.next();
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append("REPLACE INTO ")
                            .append("stock")
                            .append(" (" + "code,szmpy,type,market,name,nick_name").append(") values (");

                    stringBuilder.append(sqlLiteral(s.getCode()));
                    stringBuilder.append(",");

                    stringBuilder.append(sqlLiteral(s.getSzmpy()));
                    stringBuilder.append(",");

                    // type and market are appended as-is without quotes, unlike the text columns.
                    stringBuilder.append(s.getType());
                    stringBuilder.append(",");

                    stringBuilder.append(s.getMarket());
                    stringBuilder.append(",");

                    stringBuilder.append(sqlLiteral(s.getName()));
                    stringBuilder.append(",");

                    stringBuilder.append(sqlLiteral(s.getNick_name()));
                    stringBuilder.append(",");

                    // Each column appends a trailing comma, and deleteCharAt removes the last one
                    // before the bracket closes, giving ...,'nick') rather than ...,'nick',).
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(")");
                }

                database.setTransactionSuccessful();
                success = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }

        return success;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    // Gives SQL NULL for a null value, otherwise a quoted and escaped string literal
    private static String sqlLiteral(Object value) {
        return value == null ? "NULL" : "'" + escapeSql(value) + "'";
    }
}
