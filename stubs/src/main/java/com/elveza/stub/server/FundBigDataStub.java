/*
 * Stand-in for the fund app's config server (which cannot be had): the big-data lists of one
 * category (POST .../config/BigDataList/ with the form's ClCategory), answered from
 * fund/bigdatalist.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/bigdatalist.txt: one JSON object a line, a list row as the config server sends it (Title,
 * SubTitle, SubColor, IsTextShow, Text, FontColor, SYL, PeriodText, ClType, ClCategory, Link).
 * The form's ClCategory picks the rows ("0", all lists, takes every row); answer
 * {"datas":[the rows]}, empty when none is of that category.
 */
class FundBigDataStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/config/BigDataList/");
    }

    byte[] answer(Map<String, String> form) throws Exception {
        String category = form.get("ClCategory");
        JsonArray rows = new JsonArray();
        byte[] data = StubServer.read("fund/bigdatalist.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if ("0".equals(category) || (category != null && category.equals(row.get("ClCategory").getAsString()))) {
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("datas", rows);
        return answer.toString().getBytes(UTF8);
    }
}
