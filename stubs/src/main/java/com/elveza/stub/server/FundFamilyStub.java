/*
 * Stand-in for the fund account server's family service (which cannot be had): the family account
 * group a customer belongs to (POST /fundtrade/User/home/GetFamilyInfo), answered from
 * fund/families.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * fund/families.txt holds one JSON object a line: a family's FamilyId and its ListFamilyInfo, the
 * members (CustomerNo, Name, PermIssionLevel 1 for the manager, RoleType, EncMobileNo). The form's
 * Uid picks the family that has it as a member: {"Success":true,"Data":family}; a customer in no
 * family gets {"Success":false,"FirstError":..}. Answers are UTF-8 text.
 */
class FundFamilyStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String INFO = "/fundtrade/User/home/GetFamilyInfo";

    boolean handles(String path) {
        return path.equals(INFO);
    }

    byte[] answer(Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String user = params.get("Uid");
        JsonObject answer = new JsonObject();
        byte[] data = StubServer.read("fund/families.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject family = new JsonParser().parse(line).getAsJsonObject();
            for (JsonElement member : family.getAsJsonArray("ListFamilyInfo")) {
                if (member.getAsJsonObject().get("CustomerNo").getAsString().equals(user)) {
                    answer.addProperty("Success", true);
                    answer.add("Data", family);
                    return answer.toString().getBytes(UTF8);
                }
            }
        }
        answer.addProperty("Success", false);
        answer.addProperty("FirstError", "未加入家庭账户");
        return answer.toString().getBytes(UTF8);
    }
}
