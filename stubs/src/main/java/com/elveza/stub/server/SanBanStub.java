/*
 * Stand-in for the NEEQ (san ban) deal pages (SanBanConfig.prefixURL, which cannot be had):
 * GET /neeq/deal/<code>.html answers an HTML page of that stock's deals from neeq/deals.txt.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The page lists the stock's deals in file order (time, price, volume) under its name, with the
 * white skin class when color=w is asked; a code with no deals is not found (404).
 */
class SanBanStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/neeq/deal/";

    boolean handles(String path) {
        return path.startsWith(PREFIX) && path.endsWith(".html");
    }

    byte[] answer(String path, Map<String, String> query) throws Exception {
        String code = path.substring(PREFIX.length(), path.length() - ".html".length());
        byte[] data = StubServer.read("neeq/deals.txt");
        if (data == null || code.length() == 0) {
            return null;
        }
        String name = null;
        StringBuilder rows = new StringBuilder();
        for (String line : new String(data, UTF8).split("\r?\n")) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length < 5 || !f[0].equals(code)) {
                continue;
            }
            name = f[1];
            rows.append("<tr><td>").append(f[2]).append("</td><td>").append(f[3])
                    .append("</td><td>").append(f[4]).append("</td></tr>\n");
        }
        if (name == null) {
            return null;
        }
        String skin = "w".equals(query.get("color")) ? "white" : "black";
        String html = "<html><body class=\"" + skin + "\"><h1>" + name + " " + code + "</h1>\n<table>\n"
                + rows + "</table></body></html>";
        return html.getBytes(UTF8);
    }
}
