/*
 * Stand-in for the fund market server (which cannot be had): the fixed-income product calendar
 * (POST .../FundMNewApi/FundMNGDLCCalendarList), answered from fund/calendar.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * fund/calendar.txt: one JSON object a line, either a day of the calendar's week (DATE, DATEMARK,
 * ISTRADE, ISCLICK) or a product on sale from a day (DATE, FUNDCODE, FUNDNAME, PROFITANNUAL,
 * OPERATIONPERIOD, MININVEST, ...), told apart by DATEMARK. Answer {"ErrCode":0,"ErrMsg":"",
 * "TotalCount":n,"Datas":[{"DATE":day,"DATAS":[products of that day]} for each day that has
 * products],"Expansion":{"Datas":[the days in file order]}}.
 */
class FundCalendarStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNGDLCCalendarList");
    }

    byte[] answer() throws Exception {
        JsonArray days = new JsonArray();
        Map<String, JsonArray> products = new LinkedHashMap<String, JsonArray>();
        byte[] data = StubServer.read("fund/calendar.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (row.has("DATEMARK")) {
                days.add(row);
                continue;
            }
            String date = row.get("DATE").getAsString();
            if (!products.containsKey(date)) {
                products.put(date, new JsonArray());
            }
            row.remove("DATE");
            products.get(date).add(row);
        }
        JsonArray datas = new JsonArray();
        int count = 0;
        for (Map.Entry<String, JsonArray> day : products.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("DATE", day.getKey());
            group.add("DATAS", day.getValue());
            datas.add(group);
            count += day.getValue().size();
        }
        JsonObject expansion = new JsonObject();
        expansion.add("Datas", days);
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", count);
        answer.add("Datas", datas);
        answer.add("Expansion", expansion);
        return answer.toString().getBytes(UTF8);
    }
}
