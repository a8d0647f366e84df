/*
 * Stand-in for the app's daily sign-in (points) server (which cannot be had): answers the Me
 * page's form posts to .../integralSystem/GetSignInfo and .../integralSystem/Signing for the
 * passport user whose session the CToken ("ct") names (AccountStub), from account/signs.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * signs.txt: one user a line (JSON: UID, Score = the points a sign-in earns, TotalScore,
 * Signed_Day = the days signed in a row up to LastSigned, LastSigned = that day, yyyy-MM-dd).
 * GetSignInfo answers the user's row with IsSigned (signed today); Signing signs the user in for
 * today, once a day: the row's days go on from yesterday's sign-in (else start again at 1) and
 * its Score is added to TotalScore, kept while it runs. Answers {"Status":0,"Message":"",
 * "Result":{Score, Signed_Day, IsSigned, TotalScore}}; an unknown session answers Status 1, a user
 * without a row Status 2, a second sign-in of the day Status 3.
 */
final class SignStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final AccountStub account;
    /** The rows by UID, with the sign-ins made here. */
    private final Map<String, JsonObject> rows = new ConcurrentHashMap<String, JsonObject>();

    SignStub(AccountStub account) {
        this.account = account;
    }

    boolean handles(String path) {
        return path.endsWith("/integralSystem/GetSignInfo") || path.endsWith("/integralSystem/Signing");
    }

    synchronized byte[] answer(String path, Map<String, String> form) throws IOException {
        load();
        JsonObject reply = new JsonObject();
        String uid = account.uidOfSession(form.get("ct"));
        JsonObject row = uid == null ? null : rows.get(uid);
        String today = LocalDate.now().toString();
        if (uid == null) {
            return refuse(reply, 1, "登录已失效");
        } else if (row == null) {
            return refuse(reply, 2, "该用户未开通积分");
        } else if (path.endsWith("/Signing")) {
            if (today.equals(row.get("LastSigned").getAsString())) {
                return refuse(reply, 3, "今日已签到");
            }
            boolean inRow = LocalDate.now().minusDays(1).toString().equals(row.get("LastSigned").getAsString());
            row.addProperty("Signed_Day", inRow ? row.get("Signed_Day").getAsInt() + 1 : 1);
            row.addProperty("TotalScore", row.get("TotalScore").getAsInt() + row.get("Score").getAsInt());
            row.addProperty("LastSigned", today);
        }
        JsonObject result = new JsonObject();
        result.add("Score", row.get("Score"));
        result.add("Signed_Day", row.get("Signed_Day"));
        result.addProperty("IsSigned", today.equals(row.get("LastSigned").getAsString()));
        result.add("TotalScore", row.get("TotalScore"));
        reply.addProperty("Status", 0);
        reply.addProperty("Message", "");
        reply.add("Result", result);
        return reply.toString().getBytes(UTF8);
    }

    /** Forgets the sign-ins made here, so the next test starts from the data file. */
    synchronized void reset() {
        rows.clear();
    }

    private static byte[] refuse(JsonObject reply, int status, String message) {
        reply.addProperty("Status", status);
        reply.addProperty("Message", message);
        return reply.toString().getBytes(UTF8);
    }

    private void load() throws IOException {
        if (!rows.isEmpty()) {
            return;
        }
        byte[] data = StubServer.read("account/signs.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                rows.put(row.get("UID").getAsString(), row);
            }
        }
    }
}
