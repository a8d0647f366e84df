package com.elveza.android.network.resp;

import com.elveza.android.network.http.NetworkResponse;
import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stocks of a smart-choice list (a RequestFactory.create answer): code and name, and the
 * list's fourth column by its type (1 the start date, 6 the count, 7 the report date, the others
 * the statistics date). An answer that is no JSON array gives an empty list.
 */
public class ListParser {

    public static ArrayList<ChooseStockInfo> parse(NetworkResponse response, int type) {
        ArrayList<ChooseStockInfo> list = new ArrayList<ChooseStockInfo>();
        try {
            JSONArray rows = new JSONArray(response.content);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ChooseStockInfo info = new ChooseStockInfo();
                info.setCode(row.optString("code"));
                info.setName(row.optString("name"));
                info.setType(type);
                String date = row.has("Date") ? row.optString("Date") : row.optString("dtime");
                if (type == 1) {
                    info.setDtime(date);
                } else if (type == 6) {
                    info.setCount(row.optString("count", "0"));
                } else if (type == 7) {
                    info.setReportDate(date);
                } else {
                    info.setDate(date);
                }
                list.add(info);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }
}
