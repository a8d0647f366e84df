/*
 * Stand-in for the fund market server's list of fund companies (.../FundMNewApi/FundMNCompanyList,
 * which cannot be had), answered from fund/companies.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * fund/companies.txt: one JSON object a line, a company (CompanyId, CompanyName, CompanyAbbName,
 * ESTABDATE). The answer lists them as {"ErrCode":0,"TotalCount":n,"Datas":[...]}, ordered by
 * CompanyAbbName; a companyId parameter (comma-separated ids) keeps only those companies.
 */
class FundCompanyStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNCompanyList");
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        String ids = query.get("companyId");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        byte[] file = StubServer.read("fund/companies.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (ids == null || ids.length() == 0 || ("," + ids + ",").contains("," + row.get("CompanyId").getAsString() + ",")) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("CompanyAbbName").getAsString().compareTo(b.get("CompanyAbbName").getAsString());
            }
        });
        JsonArray datas = new JsonArray();
        for (JsonObject row : rows) {
            datas.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("TotalCount", rows.size());
        answer.add("Datas", datas);
        return answer.toString().getBytes(UTF8);
    }
}
