/*
 * Stand-in for the passport server's mobile sign-up (which cannot be had): the verification code
 * text message (GET /user/pt_mob_getvcode_20140214?mob=) and the sign-up
 * (GET /user/pt_mob_reg_20140214?mob=&pwd1=&rd=&vcode=&vccookie=), on the registered mobiles of
 * passport/mobiles.txt and those signed up here.
 */
package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * passport/mobiles.txt: one JSON object a line (mob, uid), the mobiles that hold a passport.
 * Answers are {"rc":code,"data":...}.
 * <ul>
 * <li>Code: a mobile of other than 11 digits gets rc -1; a registered one rc -4; a mobile sent
 * more than five codes rc -6. Otherwise a new six-digit code is "sent" to the mobile (lastCode) and
 * rc 0 carries the cookie that names it.</li>
 * <li>Sign-up: rc -1 for a bad mobile, -11 for a registered one, -7 when the cookie names no code
 * sent to that mobile or the code differs, -3 for a password of other than 6 to 18 characters.
 * Otherwise the mobile is registered (it counts as registered from then on) and rc 0 carries its
 * new uid.</li>
 * </ul>
 */
public class PassportRegStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Cookie to {mobile, code} of each code sent. */
    private static final Map<String, String[]> sent = new HashMap<String, String[]>();
    private static final Map<String, Integer> sends = new HashMap<String, Integer>();
    private static final Map<String, String> signedUp = new HashMap<String, String>();
    private static int serial;

    static boolean handles(String path) {
        return path.equals("/user/pt_mob_getvcode_20140214") || path.equals("/user/pt_mob_reg_20140214");
    }

    /** The code of the last text message sent to mob, or null. */
    public static synchronized String lastCode(String mob) {
        String code = null;
        for (String[] entry : sent.values()) {
            if (entry[0].equals(mob)) {
                code = entry[1];
            }
        }
        return code;
    }

    static synchronized byte[] answer(String path, Map<String, String> query) throws Exception {
        String mob = query.get("mob") == null ? "" : query.get("mob");
        JsonObject answer = new JsonObject();
        if (!mob.matches("\\d{11}")) {
            answer.addProperty("rc", "-1");
        } else if (path.endsWith("getvcode_20140214")) {
            int count = sends.containsKey(mob) ? sends.get(mob) : 0;
            if (registered(mob)) {
                answer.addProperty("rc", "-4");
            } else if (count >= 5) {
                answer.addProperty("rc", "-6");
            } else {
                sends.put(mob, count + 1);
                serial++;
                String code = String.format("%06d", (Long.parseLong(mob.substring(5)) * 7 + serial * 7919) % 1000000);
                String cookie = "vc" + serial + "_" + mob.substring(7);
                sent.put(cookie, new String[] {mob, code});
                answer.addProperty("rc", "0");
                answer.addProperty("data", cookie);
            }
        } else {
            String[] issued = sent.get(query.get("vccookie"));
            String pwd = query.get("pwd1") == null ? "" : query.get("pwd1");
            if (registered(mob)) {
                answer.addProperty("rc", "-11");
            } else if (issued == null || !issued[0].equals(mob) || !issued[1].equals(query.get("vcode"))) {
                answer.addProperty("rc", "-7");
            } else if (pwd.length() < 6 || pwd.length() > 18) {
                answer.addProperty("rc", "-3");
            } else {
                String uid = String.format("7001%012d", 100 + signedUp.size());
                signedUp.put(mob, uid);
                sent.remove(query.get("vccookie"));
                answer.addProperty("rc", "0");
                answer.addProperty("data", uid);
            }
        }
        return answer.toString().getBytes(UTF8);
    }

    private static boolean registered(String mob) throws Exception {
        if (signedUp.containsKey(mob)) {
            return true;
        }
        for (String line : new String(StubServer.read("passport/mobiles.txt"), UTF8).split("\n")) {
            if (!line.trim().isEmpty()
                    && mob.equals(new JsonParser().parse(line).getAsJsonObject().get("mob").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
