/*
 * Stand-in for the company profile (F10) pages of Shanghai/Shenzhen stocks (F10Config.hushenURL,
 * which cannot be had): GET /F10/V/indexv1?fc=<code><01|02>&fn=&color= answers an HTML page of
 * that company from f10/company.txt.
 */
package com.elveza.stub.server;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The page shows the company's name, industry, listing date and business; the white skin class
 * when color=w is asked; an fc the file does not know is not found (404).
 */
class F10Stub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.equals("/F10/V/indexv1");
    }

    byte[] answer(Map<String, String> query) throws Exception {
        String fc = query.get("fc");
        byte[] data = StubServer.read("f10/company.txt");
        if (data == null || fc == null) {
            return null;
        }
        for (String line : new String(data, UTF8).split("\r?\n")) {
            String[] f = line.split("\\|");
            if (line.startsWith("#") || f.length < 5 || !f[0].equals(fc)) {
                continue;
            }
            String skin = "w".equals(query.get("color")) ? "white" : "black";
            String html = "<html><body class=\"" + skin + "\"><h1>" + f[1] + "</h1>\n"
                    + "<p>Industry: " + f[2] + "</p>\n<p>Listed: " + f[3] + "</p>\n<p>" + f[4] + "</p></body></html>";
            return html.getBytes(UTF8);
        }
        return null;
    }
}
