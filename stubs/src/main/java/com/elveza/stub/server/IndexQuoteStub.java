/*
 * Stand-in for the quote server's index quotes that the fund pages ask (FundApiUrls.numericApplicationUrl,
 * which cannot be had): .../EM_Finance2014NumericApplication/JS.aspx?type=CT&cmd=..., answered from
 * quote/quotes.txt; and the market centre page that the fund home's index bar opens (GET /ttjj/, the
 * app's UrlConfig.stockMarketUrl), its sections from quote/marketcentre.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * type=CT, cmd: comma-separated codes, each the code and its market digit (0000011 上证指数, 3990012
 * 深证成指, HSI5 恒生指数); the digit names the code's row in quote/quotes.txt (1 SH, 2 SZ, 5 QQZS|).
 * Answer cb([line, ...]), a line per code found, in cmd's order: "market,code,name,price,change,
 * change rate%,time" (price and change in the row's decimals, change worked back from the price and
 * its change rate, time now as yyyy-MM-dd HH:mm:ss), in GB2312. Any other type gets null (404).
 * <p>
 * quote/marketcentre.txt: a section of the market centre page a line, its title, then the codes of
 * quote/quotes.txt that it lists; each as a row of name, price and change rate.
 */
class IndexQuoteStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String[][] MARKETS = {{"1", "SH"}, {"2", "SZ"}, {"5", "QQZS|"}};

    static boolean handles(String path) {
        return path.endsWith("/EM_Finance2014NumericApplication/JS.aspx");
    }

    static boolean handlesPage(String path) {
        return path.equals("/ttjj/");
    }

    static byte[] page() throws Exception {
        byte[] data = StubServer.read("quote/quotes.txt");
        byte[] sections = StubServer.read("quote/marketcentre.txt");
        if (data == null || sections == null) {
            return null;
        }
        String[] rows = new String(data, UTF8).split("\r?\n");
        StringBuilder html = new StringBuilder("<html><head><title>行情中心</title></head><body><h1>行情中心</h1>\n");
        for (String section : new String(sections, UTF8).split("\r?\n")) {
            String[] codes = section.split(",");
            if (section.startsWith("#") || codes.length < 2) {
                continue;
            }
            html.append("<h2>").append(codes[0]).append("</h2>\n<table>\n<tr><th>名称</th><th>最新</th><th>涨跌幅</th></tr>\n");
            for (int i = 1; i < codes.length; i++) {
                for (String line : rows) {
                    String[] row = line.split(",");
                    if (!line.startsWith("#") && row.length >= 6 && row[0].equals(codes[i])) {
                        html.append("<tr><td>").append(row[2]).append("</td><td>")
                                .append(decimal(Long.parseLong(row[4].trim()), Integer.parseInt(row[3].trim())))
                                .append("</td><td>").append(decimal(Long.parseLong(row[5].trim()), 2)).append("%</td></tr>\n");
                    }
                }
            }
            html.append("</table>\n");
        }
        return html.append("</body></html>").toString().getBytes(UTF8);
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        if (!"CT".equals(query.get("type"))) {
            return null;
        }
        byte[] data = StubServer.read("quote/quotes.txt");
        String[] rows = new String(data == null ? new byte[0] : data, UTF8).split("\r?\n");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray lines = new JsonArray();
        for (String cmd : String.valueOf(query.get("cmd")).split(",")) {
            if (cmd.length() < 2) {
                continue;
            }
            String code = cmd.substring(0, cmd.length() - 1);
            String market = cmd.substring(cmd.length() - 1);
            String prefix = null;
            for (String[] known : MARKETS) {
                prefix = known[0].equals(market) ? known[1] : prefix;
            }
            for (String line : rows) {
                String[] row = line.split(",");
                if (prefix == null || line.startsWith("#") || row.length < 6 || !row[0].equals(prefix + code)) {
                    continue;
                }
                int decimals = Integer.parseInt(row[3].trim());
                long price = Long.parseLong(row[4].trim());
                long rate = Long.parseLong(row[5].trim());
                long preClose = Math.round(price * 10000.0 / (10000 + rate));
                lines.add(market + "," + code + "," + row[2] + "," + decimal(price, decimals) + ","
                        + decimal(price - preClose, decimals) + "," + decimal(rate, 2) + "%," + time);
            }
        }
        String callback = query.get("cb") == null ? "" : query.get("cb");
        return (callback + "(" + lines + ")").getBytes(Charset.forName("GB2312"));
    }

    private static String decimal(long value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value / Math.pow(10, decimals));
    }
}
