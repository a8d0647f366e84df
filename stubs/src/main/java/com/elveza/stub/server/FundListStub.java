/*
 * Stand-in for the fund trade server's fund list download (which cannot be had): POST
 * .../interface/do.aspx with the form type=funds and the version of the list the phone keeps, and
 * POST .../Business/home/GetAllFundsDirect with the form's guestversion (FundListManager).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/fundlist.txt: the list's version on its first line, then one fund a line as the JSON array
 * the phone stores (code, name, pinyin, company, company code, type, risk level, risk, charge type,
 * charge method, can subscribe, can purchase, four minimum amounts, why purchase is off). A phone
 * whose version is older gets every fund with the file's version, one that has it gets none;
 * {"scode":"0","succeed":true,"funds":{"Version":v,"Datas":[...]}}. Another type is refused
 * (succeed false, desc). GetAllFundsDirect answers the same list as {"Success":true,"Data":{"Version":v,"Datas":[...]}}.
 */
class FundListStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/interface/do.aspx") || path.endsWith("/Business/home/GetAllFundsDirect");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        JsonObject answer = new JsonObject();
        if (path.endsWith("/GetAllFundsDirect")) {
            answer.addProperty("Success", true);
            answer.add("Data", funds(form.get("guestversion")));
            return answer.toString().getBytes(UTF8);
        }
        answer.addProperty("scode", "0");
        if (!"funds".equals(form.get("type"))) {
            answer.addProperty("succeed", false);
            answer.addProperty("desc", "不支持的请求");
            return answer.toString().getBytes(UTF8);
        }
        answer.addProperty("succeed", true);
        answer.add("funds", funds(form.get("version")));
        return answer.toString().getBytes(UTF8);
    }

    /** The file's version, and every fund when the phone's version is another. */
    private JsonObject funds(String phoneVersion) throws Exception {
        byte[] file = StubServer.read("fund/fundlist.txt");
        String[] lines = new String(file == null ? new byte[0] : file, UTF8).split("\r?\n");
        String version = lines[0].trim();
        JsonArray datas = new JsonArray();
        if (!version.equals(phoneVersion)) {
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].trim().length() > 0) {
                    datas.add(new JsonParser().parse(lines[i]).getAsJsonArray());
                }
            }
        }
        JsonObject funds = new JsonObject();
        funds.addProperty("Version", version);
        funds.add("Datas", datas);
        return funds;
    }
}
