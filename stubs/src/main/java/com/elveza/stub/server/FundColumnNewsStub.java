/*
 * Stand-in for the fund news server (which cannot be had): the articles of a news column, a page at
 * a time (POST .../PagedInfoListByColumn), answered from fund/columnnews.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/columnnews.txt: one JSON object a line: columnId and the article (Data) as the app reads
 * it, newest first. The form names the column (ColumnId) and the page (PageIndex from 1,
 * PageSize); the answer is {"ErrorCode":0,"Succeed":true,"Error":"","Data":{"PageIndex":p,
 * "PageSize":s,"Total":n,"TotalPage":t,"List":[..]}} of that page's articles of the column, in
 * GB2312, which the news tab's TextRequest lists read (its Retrofit lists read the named charset).
 */
class FundColumnNewsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/PagedInfoListByColumn");
    }

    byte[] answer(Map<String, String> form) throws Exception {
        String column = form.get("ColumnId");
        int size = Math.max(1, toInt(form.get("PageSize"), 20));
        int page = Math.max(1, toInt(form.get("PageIndex"), 1));
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/columnnews.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!row.get("columnId").getAsString().equals(column)) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                list.add(row.get("Data"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("PageIndex", page);
        result.addProperty("PageSize", size);
        result.addProperty("Total", total);
        result.addProperty("TotalPage", (total + size - 1) / size);
        result.add("List", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("Succeed", true);
        answer.addProperty("Error", "");
        answer.add("Data", result);
        return answer.toString().getBytes("GB2312");
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
