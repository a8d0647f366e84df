/*
 * Stand-in for the trade message centre (which cannot be had): answers
 * POST .../api/MessageCenter/GetMessageNew with the newest message of each type of the account
 * (the body's zjzh), from messagecenter/trademessages.txt; .../GetMessageMain with a page of the
 * account's messages of one type (ctype), after the message numbered cno (-1: from the newest), at
 * most count of them; .../GetMessageConfig with the account's push switches, from
 * messagecenter/messageconfigs.txt.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One message a line (JSON) with its account (Zjzh) and type (Ctype). The reply holds, in the
 * order of the file, the first message of each type of the asked account; Status 1 is success, an
 * empty account is refused with Status -1.
 */
class TradeMessageStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.endsWith("/api/MessageCenter/GetMessageNew")
                || path.endsWith("/api/MessageCenter/GetMessageMain")
                || path.endsWith("/api/MessageCenter/GetMessageConfig");
    }

    static byte[] answer(String path, byte[] requestBody) throws Exception {
        String body = requestBody == null ? "" : new String(requestBody, UTF8);
        String account = field(body, "zjzh");
        if (account == null || account.length() == 0) {
            return "{\"Status\":-1,\"Message\":\"no account\",\"Result\":[]}".getBytes(UTF8);
        }
        if (path.endsWith("/GetMessageMain")) {
            return page(account, field(body, "ctype"), field(body, "cno"), field(body, "count"));
        }
        if (path.endsWith("/GetMessageConfig")) {
            return configs(account);
        }
        byte[] data = StubServer.read("messagecenter/trademessages.txt");
        Map<String, String> newestByType = new LinkedHashMap<String, String>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0 || !account.equals(field(line, "Zjzh"))) {
                continue;
            }
            String type = field(line, "Ctype");
            if (!newestByType.containsKey(type)) {
                newestByType.put(type, line);
            }
        }
        StringBuilder result = new StringBuilder();
        for (String line : newestByType.values()) {
            result.append(result.length() == 0 ? "" : ",").append(line);
        }
        return ("{\"Status\":1,\"Message\":\"\",\"Result\":[" + result + "]}").getBytes(UTF8);
    }

    /** The value of a string or number field of a one-level JSON object, or null. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    /** The account's messages of one type in file order (newest first), after cno, at most count. */
    private static byte[] page(String account, String type, String cno, String count) throws java.io.IOException {
        int max = count == null ? 20 : Integer.parseInt(count);
        boolean started = cno == null || "-1".equals(cno);
        StringBuilder result = new StringBuilder();
        int taken = 0;
        for (String line : lines("messagecenter/trademessages.txt")) {
            if (!account.equals(field(line, "Zjzh")) || (type != null && !type.equals(field(line, "Ctype")))) {
                continue;
            }
            if (!started) {
                started = cno.equals(field(line, "Cno"));
                continue;
            }
            if (taken == max) {
                break;
            }
            result.append(taken++ == 0 ? "" : ",").append(line);
        }
        return ("{\"Status\":1,\"Message\":\"\",\"Result\":[" + result + "]}").getBytes(UTF8);
    }

    /** The account's switches (Citem, CitemStatus) in file order. */
    private static byte[] configs(String account) throws java.io.IOException {
        StringBuilder result = new StringBuilder();
        for (String line : lines("messagecenter/messageconfigs.txt")) {
            if (account.equals(field(line, "Zjzh"))) {
                result.append(result.length() == 0 ? "" : ",").append(line);
            }
        }
        return ("{\"Status\":1,\"Message\":\"\",\"Result\":[" + result + "]}").getBytes(UTF8);
    }

    private static java.util.List<String> lines(String file) throws java.io.IOException {
        byte[] data = StubServer.read(file);
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                out.add(line);
            }
        }
        return out;
    }
}
