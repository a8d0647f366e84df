/*
 * Stand-in for the fund market server (which cannot be had): the fund detail screen's data of one
 * fund (POST .../FundMNewApi/FundMNBasicInformation?FCODE=...) and the base info of its 概况
 * section (POST .../FundMNewApi/FundMNBaseInfo), answered from fund/fundbasicinfo.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/fundbasicinfo.txt: one JSON object a line, the detail of one fund under its FCODE (type,
 * net value and its date, day change, period yields, risk figures, company, manager, trade
 * state). Answer {"ErrCode":0,"ErrMsg":"","Datas":the line whose FCODE is the requested one, or
 * null when no line has it}.
 */
class FundBasicInfoStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNBasicInformation") || path.endsWith("/FundMNewApi/FundMNBaseInfo");
    }

    byte[] answer(Map<String, String> params) throws Exception {
        String code = params.get("FCODE");
        JsonElement found = JsonNull.INSTANCE;
        byte[] data = StubServer.read("fund/fundbasicinfo.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (code != null && code.equals(row.get("FCODE").getAsString())) {
                found = row;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.add("Datas", found);
        return answer.toString().getBytes(UTF8);
    }
}
