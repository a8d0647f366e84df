/*
 * Stand-in for the fund data server's per-fund mobile data (which cannot be had):
 * GET /FundWebServices/FundDataForMobile.aspx?t=base&fc=<code> (the price bar: estimate, trade
 * states, fees), ?t=gz&fc=<code> (the day's estimated net values), ?t=rank&fc=<code>&rg=<range>
 * (its rank among its kind), ?t=dwjznew&fc=<code>&rg=<range> (its net values) and
 * ?t=7rnew&fc=<code>&rg=<range> (a currency fund's incomes and seven-day yields), answered from
 * fund/mobiledata.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.Map;

/**
 * fund/mobiledata.txt: one JSON object a line, a fund's "fc" with its "base" object and its "gz"
 * object (Market, zrdwjz, gzdata rows "time,value") and "rank" object (rank, sc, datas rows
 * "date,rank") and "dwjznew" object (jzdata rows "date,net value,accumulated value,change") or, for a currency fund, "7rnew" object (qrdata rows
 * "date,income per 10000,seven-day yield").
 * The object named by t of the line whose fc is the requested code is answered; the rank and net
 * value rows are cut to the range rg (y one month, 3y three, 6y six, n a year, 2n two years) back
 * from the last row's date. An unknown code or kind gets {}.
 */
class FundMobileDataStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path, Map<String, String> query) {
        return path.equals("/FundWebServices/FundDataForMobile.aspx")
                && ("base".equals(query.get("t")) || "gz".equals(query.get("t")) || "rank".equals(query.get("t"))
                || "dwjznew".equals(query.get("t")) || "7rnew".equals(query.get("t")));
    }

    byte[] answer(Map<String, String> query) throws Exception {
        byte[] file = StubServer.read("fund/mobiledata.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (row.get("fc").getAsString().equals(query.get("fc")) && row.has(query.get("t"))) {
                JsonObject answer = row.getAsJsonObject(query.get("t"));
                for (String rows : new String[] {"datas", "jzdata", "qrdata"}) {
                    if (answer.has(rows)) {
                        answer.add(rows, inRange(answer.getAsJsonArray(rows), query.get("rg")));
                    }
                }
                return answer.toString().getBytes(UTF8);
            }
        }
        return "{}".getBytes(UTF8);
    }

    private static JsonArray inRange(JsonArray rows, String range) {
        int months = "3y".equals(range) ? 3 : "6y".equals(range) ? 6 : "n".equals(range) ? 12
                : "2n".equals(range) ? 24 : 1;
        JsonArray kept = new JsonArray();
        if (rows.size() == 0) {
            return kept;
        }
        String last = rows.get(rows.size() - 1).getAsString().split(",")[0];
        String from = LocalDate.parse(last).minusMonths(months).toString();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getAsString().split(",")[0].compareTo(from) > 0) {
                kept.add(rows.get(i));
            }
        }
        return kept;
    }
}
