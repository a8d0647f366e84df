/*
 * Stand-in for the fund market server (which cannot be had): the fund detail page's period
 * increases (.../FundMNewApi/FundMNPeriodIncrease), yield chart (.../FundYieldDiagramNew.ashx),
 * net value estimate (.../FundVarietieValuationDetail.ashx) and its modules
 * (.../FundVarietyByFundCode), and the managers and dividends of its 概况 section
 * (.../FundMNMangerList, .../FundMNBonusDetail), answered from fund/periodincrease.txt,
 * fund/yielddiagram.txt, fund/valuations.txt, fund/varietymodules.txt, fund/managers.txt and
 * fund/bonus.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each file holds one JSON object a line, keyed by FCODE; the rows of the requested fund (FCODE,
 * or fundcode for the modules) are answered in file order:
 * <ul>
 * <li>periodincrease.txt (title Z/Y/3Y/6Y/1N/2N/3N/5N/JN/LN, syl, hs300, rank, sc): {"ErrCode":0,
 * "Datas":[rows]}.</li>
 * <li>yielddiagram.txt (PDATE, and the fund's, its index's and its kind's yields YIELD, INDEXYIED,
 * FUNDTYPEYIED in % since the file's first row, INDEXNAME): the rows within RANGE (y, 3y, 6y months,
 * n, 3n, 5n years, jn this year, ln all) of the fund's last PDATE, each yield since the first row kept, as
 * {"ErrCode":0,"Datas":[rows],"Expansion":{"INDEXNAME":..}}.</li>
 * <li>valuations.txt (Market, GZTIME, GZ, GSZZL, DWJZ, Datas: "n,HH:mm,change" points): the
 * fund's Datas, the rest as Expansion.</li>
 * <li>varietymodules.txt (a module of the page, ModuldType and its Items): {"Succeed":true,
 * "Datas":{"Modules":[rows]}}.</li>
 * <li>managers.txt (a term of the fund's managers, the present one first: MGRID, MGRNAME and
 * NEWPHOTOURL one for each manager, comma-separated; FEMPDATE, LEMPDATE "--" while in office,
 * DAYS, PENAVGROWTH): {"ErrCode":0,"Datas":[rows]}.</li>
 * <li>bonus.txt (the fund's dividends FHINFO: DJR, FFR, FHFCZ, and splits FCINFO: FSRQ, CFLX, CFBL,
 * newest first): {"ErrCode":0,"Datas":row}, Datas null for a fund without a row.</li>
 * </ul>
 */
class FundDetailChartStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMNPeriodIncrease") || path.endsWith("/FundYieldDiagramNew.ashx")
                || path.endsWith("/FundVarietieValuationDetail.ashx") || path.endsWith("/FundVarietyByFundCode")
                || path.endsWith("/FundMNMangerList") || path.endsWith("/FundMNBonusDetail");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        JsonObject answer = new JsonObject();
        if (path.endsWith("/FundVarietyByFundCode")) {
            JsonArray modules = new JsonArray();
            for (JsonObject row : rows("fund/varietymodules.txt", form.get("fundcode"))) {
                modules.add(row);
            }
            JsonObject datas = new JsonObject();
            datas.add("Modules", modules);
            answer.addProperty("Succeed", true);
            answer.add("Datas", datas);
            return answer.toString().getBytes(UTF8);
        }
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        String code = form.get("FCODE");
        if (path.endsWith("/FundVarietieValuationDetail.ashx")) {
            List<JsonObject> found = rows("fund/valuations.txt", code);
            JsonObject expansion = found.isEmpty() ? new JsonObject() : found.get(0);
            answer.add("Datas", expansion.has("Datas") ? expansion.remove("Datas") : new JsonArray());
            answer.add("Expansion", expansion);
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/FundMNBonusDetail")) {
            List<JsonObject> found = rows("fund/bonus.txt", code);
            answer.add("Datas", found.isEmpty() ? null : found.get(0));
            return answer.toString().getBytes(UTF8);
        }
        JsonArray datas = new JsonArray();
        if (!path.endsWith("/FundYieldDiagramNew.ashx")) {
            for (JsonObject row : rows(path.endsWith("/FundMNPeriodIncrease") ? "fund/periodincrease.txt" : "fund/managers.txt", code)) {
                datas.add(row);
            }
            answer.add("Datas", datas);
            return answer.toString().getBytes(UTF8);
        }
        List<JsonObject> points = rows("fund/yielddiagram.txt", code);
        String from = points.isEmpty() ? "" : from(points.get(points.size() - 1).get("PDATE").getAsString(), form.get("RANGE"));
        JsonObject expansion = new JsonObject();
        String[] keys = {"YIELD", "INDEXYIED", "FUNDTYPEYIED"};
        double[] start = new double[keys.length];
        for (JsonObject row : points) {
            if (row.get("PDATE").getAsString().compareTo(from) >= 0) {
                for (int i = 0; i < keys.length; i++) {
                    start[i] = datas.size() == 0 ? 1 + row.get(keys[i]).getAsDouble() / 100 : start[i];
                    row.addProperty(keys[i], String.format("%.2f", ((1 + row.get(keys[i]).getAsDouble() / 100) / start[i] - 1) * 100));
                }
                expansion.add("INDEXNAME", row.remove("INDEXNAME"));
                datas.add(row);
            }
        }
        answer.add("Datas", datas);
        answer.add("Expansion", expansion);
        return answer.toString().getBytes(UTF8);
    }

    /** The first date (yyyy-MM-dd) that RANGE keeps before the last date. */
    private static String from(String last, String range) {
        int year = Integer.parseInt(last.substring(0, 4));
        int month = Integer.parseInt(last.substring(5, 7));
        int months = "y".equals(range) ? 1 : "3y".equals(range) ? 3 : "6y".equals(range) ? 6 : "n".equals(range) ? 12
                : "3n".equals(range) ? 36 : "5n".equals(range) ? 60 : 0;
        if ("jn".equals(range)) {
            return year + "-01-01";
        }
        if (months == 0) {
            return "";
        }
        int total = year * 12 + month - 1 - months;
        return String.format("%04d-%02d%s", total / 12, total % 12 + 1, last.substring(7));
    }

    private static List<JsonObject> rows(String file, String code) throws Exception {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (code != null && code.equals(row.remove("FCODE").getAsString())) {
                    hits.add(row);
                }
            }
        }
        return hits;
    }
}
