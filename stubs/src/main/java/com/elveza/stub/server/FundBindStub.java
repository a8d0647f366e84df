/*
 * Stand-in for the fund-securities bind service (which cannot be had): the bind status of a fund
 * account (.../FundBind/GetBind) and the bind itself (.../FundBind/DoBind), answered from
 * fund/bindstatus.txt and the binds stored here.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * fund/bindstatus.txt: one JSON object a line, a fund account (fundUserId) with its BindStatus
 * (2 bound elsewhere, 3 not bound, 4 bound), SecurityUserIdList (its security accounts),
 * SecurityUserName and SessionId. GetBind with an empty cToken or uToken answers BindStatus 1 (log
 * in again); else the account's row (a bind stored here first), without fundUserId; an unknown
 * account is refused ({"Status":1}). DoBind with an empty sessionId answers BindResult 1 (the
 * securities session fails its check); else it stores the bind (BindStatus 4, the form's
 * securityUserId, sessionId) for the fund account and answers BindResult 0.
 */
class FundBindStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** fundUserId to the bind stored here. */
    private final Map<String, JsonObject> binds = new HashMap<String, JsonObject>();

    boolean handles(String path) {
        return path.endsWith("/FundBind/GetBind") || path.endsWith("/FundBind/DoBind");
    }

    synchronized void reset() {
        binds.clear();
    }

    synchronized byte[] answer(String path, Map<String, String> form) throws Exception {
        String fundUserId = form.get("fundUserId");
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        if (path.endsWith("/DoBind")) {
            String sessionId = form.get("sessionId");
            if (sessionId == null || sessionId.length() == 0) {
                data.addProperty("BindResult", 1);
            } else {
                JsonObject bind = new JsonObject();
                bind.addProperty("BindStatus", 4);
                JsonArray ids = new JsonArray();
                ids.add(form.get("securityUserId"));
                bind.add("SecurityUserIdList", ids);
                bind.addProperty("SessionId", sessionId);
                binds.put(fundUserId, bind);
                data.addProperty("BindResult", 0);
            }
            answer.addProperty("Status", 0);
            answer.add("Data", data);
            return answer.toString().getBytes(UTF8);
        }
        if (isEmpty(form.get("cToken")) || isEmpty(form.get("uToken"))) {
            data.addProperty("BindStatus", 1);
            answer.addProperty("Status", 0);
            answer.add("Data", data);
            return answer.toString().getBytes(UTF8);
        }
        JsonObject row = binds.get(fundUserId);
        if (row == null) {
            row = find(fundUserId);
        }
        if (row == null) {
            answer.addProperty("Status", 1);
            answer.addProperty("Message", "unknown fund account");
        } else {
            row = row.deepCopy();
            row.remove("fundUserId");
            answer.addProperty("Status", 0);
            answer.add("Data", row);
        }
        return answer.toString().getBytes(UTF8);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static JsonObject find(String fundUserId) throws Exception {
        byte[] file = StubServer.read("fund/bindstatus.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (row.has("fundUserId") && row.get("fundUserId").getAsString().equals(fundUserId)) {
                    return row;
                }
            }
        }
        return null;
    }
}
