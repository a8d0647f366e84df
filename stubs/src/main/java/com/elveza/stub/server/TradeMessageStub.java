/*
 * Stand-in for the trade message centre (which cannot be had): answers
 * POST .../api/MessageCenter/GetMessageNew with the newest message of each type of the account
 * (the body's zjzh), from messagecenter/trademessages.txt.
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
        return path.endsWith("/api/MessageCenter/GetMessageNew");
    }

    static byte[] answer(byte[] requestBody) throws Exception {
        String body = requestBody == null ? "" : new String(requestBody, UTF8);
        String account = field(body, "zjzh");
        if (account == null || account.length() == 0) {
            return "{\"Status\":-1,\"Message\":\"no account\",\"Result\":[]}".getBytes(UTF8);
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
}
