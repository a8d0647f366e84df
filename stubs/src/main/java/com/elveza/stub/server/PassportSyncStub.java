/*
 * Stand-in for the passport's mobile sync service (.../fundmobileapp/mobile.aspx, which cannot be
 * had): the password change (op=changepass), answered from passport/syncaccounts.txt.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * passport/syncaccounts.txt: one passport a line, its PI and its password, tab-separated.
 * changepass reads ukey = PI + hex(old password) + hex(new password) (UTF-8 bytes, upper-case hex)
 * and answers a code: 64 for a ukey shorter than 100, 65 when no passport's PI starts it, 67 when
 * the old password is wrong, 68 when the new one is empty or not hex; else it keeps the new
 * password (until reset) and answers 10.
 */
public class PassportSyncStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, String> changed = new HashMap<String, String>();

    static boolean handles(String path) {
        return path.endsWith("/fundmobileapp/mobile.aspx");
    }

    public static synchronized void reset() {
        changed.clear();
    }

    static synchronized byte[] answer(Map<String, String> form) throws Exception {
        return code(form).getBytes(UTF8);
    }

    private static String code(Map<String, String> form) throws Exception {
        String ukey = form.get("ukey");
        if (!"changepass".equals(form.get("op")) || ukey == null || ukey.length() < 100) {
            return "64";
        }
        byte[] file = StubServer.read("passport/syncaccounts.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\n")) {
            String[] cols = line.trim().split("\t");
            if (cols.length < 2 || !ukey.startsWith(cols[0])) {
                continue;
            }
            String password = changed.containsKey(cols[0]) ? changed.get(cols[0]) : cols[1];
            String rest = ukey.substring(cols[0].length());
            String old = hex(password);
            if (!rest.startsWith(old)) {
                return "67";
            }
            String fresh = unhex(rest.substring(old.length()));
            if (fresh == null || fresh.length() == 0) {
                return "68";
            }
            changed.put(cols[0], fresh);
            return "10";
        }
        return "65";
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(UTF8)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static String unhex(String hex) {
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new String(out, UTF8);
    }
}
