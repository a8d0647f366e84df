/*
 * Stand-in for the fund market server (which cannot be had): the self-selected funds' alert
 * settings (POST .../FundMNewApi/FundMNFavorRemind), answered from fund/netvalues.txt and the
 * settings stored here.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The form's REMINDTYPEINFO holds "TYPE_value" entries joined by "|" (UNAV, DNAV, UNAVCHGRT,
 * ISOPENDAY, ISDIVIDEND). Operation "a" stores each entry it holds for the form's Uid and Fcode
 * (an empty value clears it). Any other operation ("g") answers {"ErrCode":0,"Datas":[{"REMINDTYPE":
 * type,"SETVALUE":value}...] (the stored non-empty settings), "Expansion": the fund's row of
 * fund/netvalues.txt (its FCODE, or null)}.
 */
class FundFavorRemindStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Uid + "/" + Fcode to the settings stored for them, by type. */
    private final Map<String, Map<String, String>> settings = new HashMap<String, Map<String, String>>();

    boolean handles(String path) {
        return path.endsWith("/FundMNewApi/FundMNFavorRemind");
    }

    synchronized void reset() {
        settings.clear();
    }

    synchronized byte[] answer(Map<String, String> form) throws Exception {
        String code = form.get("Fcode");
        String key = form.get("Uid") + "/" + code;
        Map<String, String> stored = settings.get(key);
        if (stored == null) {
            stored = new LinkedHashMap<String, String>();
            settings.put(key, stored);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        if ("a".equals(form.get("Operation"))) {
            String info = form.get("REMINDTYPEINFO");
            for (String entry : (info == null ? "" : info).split("\\|")) {
                int cut = entry.indexOf('_');
                if (cut > 0) {
                    stored.put(entry.substring(0, cut), entry.substring(cut + 1));
                }
            }
            answer.add("Datas", new JsonArray());
            return answer.toString().getBytes(UTF8);
        }
        JsonArray datas = new JsonArray();
        for (Map.Entry<String, String> entry : stored.entrySet()) {
            if (entry.getValue().length() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("REMINDTYPE", entry.getKey());
                row.addProperty("SETVALUE", entry.getValue());
                datas.add(row);
            }
        }
        answer.add("Datas", datas);
        byte[] data = StubServer.read("fund/netvalues.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has("FCODE") && row.get("FCODE").getAsString().equals(code)) {
                    answer.add("Expansion", row);
                    break;
                }
            }
        }
        return answer.toString().getBytes(UTF8);
    }
}
