/*
 * Stand-in for the trade web pages that the trade tab's 新股申购 and 国债逆回购 entries open (the
 * stand-in's trade page config names them; the app's trade servers cannot be had):
 * GET /tradeh5/xgsg answers a page of the new stocks to subscribe from trade/newstocks.txt,
 * GET /tradeh5/gznhg a page of the treasury repos and their annual rates from quote/repos.txt;
 * the help pages that the stand-in's trade global configs name (the trade logins' 忘记密码, the
 * service row's 在线客服, 常见问题, 意见反馈) from trade/helppages.txt, by their path.
 */
package com.elveza.stub.server;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The new stocks of today (day 0 of the file), then those of the coming days under their dates;
 * the repos by their term in days (the last three digits of the name), each with its annual rate
 * (the price in its decimals).
 */
class TradePageStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/tradeh5/";

    boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    byte[] answer(String path) throws IOException {
        String html = path.equals(PREFIX + "xgsg") ? newStocks() : path.equals(PREFIX + "gznhg") ? repos() : helpPage(path);
        return html == null ? null : html.getBytes(UTF8);
    }

    /** The help page of the path: its title and text; null when the file names no such page. */
    private static String helpPage(String path) throws IOException {
        // path, title, text
        List<String[]> rows = rows("trade/helppages.txt", 3);
        if (rows == null) {
            return null;
        }
        for (String[] f : rows) {
            if (f[0].equals(path)) {
                return "<html><body><h1>" + f[1] + "</h1>\n<p>" + f[2] + "</p></body></html>";
            }
        }
        return null;
    }

    /** The file's rows (comments left out) of at least size fields; null when there is no file. */
    private static List<String[]> rows(String name, int size) throws IOException {
        byte[] data = StubServer.read(name);
        if (data == null) {
            return null;
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : new String(data, UTF8).split("\r?\n")) {
            String[] f = line.split(",");
            if (!line.startsWith("#") && f.length >= size) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static String newStocks() throws IOException {
        // day offset, subscription code, stock code, name, issue price, subscription limit (shares)
        List<String[]> rows = rows("trade/newstocks.txt", 6);
        if (rows == null) {
            return null;
        }
        StringBuilder today = new StringBuilder();
        StringBuilder coming = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (String[] f : rows) {
            int offset = Integer.parseInt(f[0]);
            String row = "<tr><td>" + f[3] + " " + f[2] + "</td><td>" + f[1] + "</td><td>" + f[4] + "</td><td>" + f[5] + "</td>";
            if (offset == 0) {
                today.append(row).append("</tr>\n");
            } else if (offset > 0) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, offset);
                coming.append(row).append("<td>").append(format.format(day.getTime())).append("</td></tr>\n");
            }
        }
        String head = "<tr><th>股票</th><th>申购代码</th><th>发行价</th><th>申购上限</th>";
        return "<html><body><h1>新股申购</h1>\n<h2>今日申购</h2>\n<table>\n" + head + "</tr>\n"
                + (today.length() == 0 ? "<tr><td>今日无新股</td></tr>\n" : today)
                + "</table>\n<h2>即将申购</h2>\n<table>\n" + head + "<th>申购日</th></tr>\n" + coming + "</table></body></html>";
    }

    private static String repos() throws IOException {
        // code, market, name, price decimals, price, change rate
        List<String[]> rows = rows("quote/repos.txt", 5);
        if (rows == null) {
            return null;
        }
        Collections.sort(rows, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return days(a) - days(b);
            }
        });
        StringBuilder table = new StringBuilder("<tr><th>期限</th><th>名称</th><th>代码</th><th>年化利率</th></tr>\n");
        for (String[] f : rows) {
            String rate = new BigDecimal(f[4]).movePointLeft(Integer.parseInt(f[3])).toPlainString();
            table.append("<tr><td>").append(days(f)).append("天</td><td>").append(f[2]).append("</td><td>")
                    .append(f[0].substring(2)).append("</td><td>").append(rate).append("%</td></tr>\n");
        }
        return "<html><body><h1>国债逆回购</h1>\n<table>\n" + table + "</table></body></html>";
    }

    private static int days(String[] repo) {
        return Integer.parseInt(repo[2].substring(repo[2].length() - 3));
    }
}
