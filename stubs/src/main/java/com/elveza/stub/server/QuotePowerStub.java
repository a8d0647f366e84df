/*
 * Stand-in for the account check of the app's quote socket servers (which cannot be had): answers
 * 351 (user info) of the quote socket stand-in with the quote rights that account/quotepower.txt
 * gives the account whose SSO token account/users.txt holds.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Bodies as QuoteSocketStub's (little-endian numbers, strings a 2-byte length then UTF-8).
 * Request = version (4), SSO token. Reply = result (2: 0 the token's account, 1 a token no account
 * holds), kick flag (4, 0), rights valid from and to (4 each, yyyyMMdd), user power (2: bit 0
 * Shanghai/Shenzhen level-2, bit 1 Hong Kong level-2, bit 2 master, bit 3 decision; 0 for an
 * account the rights file lacks or whose rights ran out by today).
 */
final class QuotePowerStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private QuotePowerStub() {
    }

    static byte[] answer(byte[] body) throws java.io.IOException {
        int length = (body[4] & 0xFF) | (body[5] & 0xFF) << 8;
        String sso = new String(body, 6, length, UTF8);
        String account = null;
        for (String line : lines("account/users.txt")) {
            com.google.gson.JsonObject user = new com.google.gson.JsonParser().parse(line).getAsJsonObject();
            if (sso.length() > 0 && user.has("SSO") && sso.equals(user.get("SSO").getAsString())) {
                account = user.get("account").getAsString();
            }
        }
        int power = 0;
        int from = 0;
        int to = 0;
        int today = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        for (String line : lines("account/quotepower.txt")) {
            String[] row = line.split(",");
            if (row[0].trim().equals(account)) {
                from = Integer.parseInt(row[5].trim());
                to = Integer.parseInt(row[6].trim());
                for (int bit = 0; bit < 4; bit++) {
                    power |= "1".equals(row[1 + bit].trim()) && from <= today && today <= to ? 1 << bit : 0;
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, account == null ? 1 : 0, 2);
        write(out, 0, 4);
        write(out, from, 4);
        write(out, to, 4);
        write(out, power, 2);
        return out.toByteArray();
    }

    private static String[] lines(String name) throws java.io.IOException {
        byte[] data = StubServer.read(name);
        String text = new String(data == null ? new byte[0] : data, UTF8).replaceAll("(?m)^#.*$", "").trim();
        return text.isEmpty() ? new String[0] : text.split("\\s*\r?\n\\s*");
    }

    private static void write(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i) & 0xFF);
        }
    }
}
