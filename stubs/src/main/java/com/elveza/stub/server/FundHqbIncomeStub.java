/*
 * Stand-in for the fund market server's cash-bag income (which cannot be had): POST
 * .../FundMHandler/FundHuoQiBao.ashx, which the fund root sends at its start for the cash bag's
 * new-user page, answered from fund/hqbfunds.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * The cash-bag fund of fund/hqbfunds.txt with the highest Annual7D gives the answer
 * {"Datas":{"FSRQ":its NavDate,"SYL":its Annual7D}}; with no fund, {"Datas":{}}.
 */
class FundHqbIncomeStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMHandler/FundHuoQiBao.ashx");
    }

    byte[] answer() throws Exception {
        JsonObject best = null;
        byte[] data = StubServer.read("fund/hqbfunds.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject fund = new JsonParser().parse(line).getAsJsonObject();
            if (best == null || fund.get("Annual7D").getAsDouble() > best.get("Annual7D").getAsDouble()) {
                best = fund;
            }
        }
        JsonObject datas = new JsonObject();
        if (best != null) {
            datas.addProperty("FSRQ", best.get("NavDate").getAsString());
            datas.addProperty("SYL", best.get("Annual7D").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("Datas", datas);
        return answer.toString().getBytes(UTF8);
    }
}
