/*
 * Stand-in for the fund market server (which cannot be had): the net-value list
 * (POST .../FundMNewApi/FundMNNetNewList) and the fund search (.../FundMSearchApi/FundSearchNewFunds),
 * answered from fund/netvalues.txt; and the fund trade server's share merge
 * (POST /fundtrade/Business/home/CoalesceSharePreview and .../CoalesceShareNP), answered from
 * fund/shares.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fund/netvalues.txt: one JSON object a line (FCODE, SHORTNAME, FUNDTYPE, FSRQ, DWJZ, LJJZ, RZDF,
 * ISBUY). Parameters come as form fields or in the query string.
 * <ul>
 * <li>Net-value list: the rows of FundType ("0" or none is every type), sorted by the SortColumn
 * field (numbers compared as numbers; none keeps file order), Sort "asc" or else descending, page
 * pageIndex (from 1) of pageSize rows. Answer {"ErrCode":0,"ErrMsg":"","TotalCount":n,
 * "Datas":[[rows]],"Expansion":[date]}: the page as one group under the newest net-value date of
 * its rows (none when the page is empty). An unknown sort field is refused with ErrCode 1.</li>
 * <li>Search: the rows whose code or name contains KEY, page pageIndex (from 1) of pageSize of
 * them, as {"ErrCode":0,"ErrMsg":"","TotalCount":n,"Datas":[rows]}; an empty KEY is refused with
 * ErrCode 1.</li>
 * <li>Share merge: fund/shares.txt holds one JSON object a line (UserId, FundCode, CardName as
 * "bank|card number", BankCode, Vol, Main). The rows of the form's UserId and FundCode are the
 * fund's shares on each card; the Main row is the card they are merged into. Fewer than two rows
 * are refused ({"Success":false,"FirstError":...}), as is a missing UserId or FundCode. The
 * preview answers {"Success":true,"Data":{"OutShares":[other cards],"InShares":[main card with
 * the sum of all shares]}}; CoalesceShareNP answers the same shares with ListTips, RemarkDesc and
 * HelpUrl, and stores the merge: afterwards the fund has one row, so a second merge is refused.</li>
 * </ul>
 */
class FundStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String NET_LIST = "/FundMNewApi/FundMNNetNewList";
    private static final String SEARCH = "/FundMSearchApi/FundSearchNewFunds";
    private static final String MERGE_PREVIEW = "/fundtrade/Business/home/CoalesceSharePreview";
    private static final String MERGE = "/fundtrade/Business/home/CoalesceShareNP";
    /** UserId + "/" + FundCode of the funds merged since the server started. */
    private final java.util.Set<String> merged = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    boolean handles(String path) {
        return path.endsWith(NET_LIST) || path.endsWith(SEARCH) || path.equals(MERGE_PREVIEW) || path.equals(MERGE);
    }

    byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        // Form fields (application/x-www-form-urlencoded) join the query's parameters.
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.equals(MERGE_PREVIEW) || path.equals(MERGE)) {
            return mergeShares(params, path.equals(MERGE));
        }
        List<JsonObject> rows = rows();
        JsonObject answer = new JsonObject();
        if (path.endsWith(SEARCH)) {
            String key = params.get("KEY");
            if (key == null || key.trim().length() == 0) {
                return error("key is empty");
            }
            int size = Math.max(1, toInt(params.get("pageSize"), 20));
            int page = Math.max(1, toInt(params.get("pageIndex"), 1));
            JsonArray found = new JsonArray();
            int total = 0;
            for (JsonObject row : rows) {
                if (str(row, "FCODE").contains(key.trim()) || str(row, "SHORTNAME").contains(key.trim())) {
                    total++;
                    if (total > (page - 1) * size && total <= page * size) {
                        found.add(row);
                    }
                }
            }
            answer.addProperty("ErrCode", 0);
            answer.addProperty("ErrMsg", "");
            answer.addProperty("TotalCount", total);
            answer.add("Datas", found);
            return answer.toString().getBytes(UTF8);
        }
        String type = params.get("FundType");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (type == null || type.length() == 0 || "0".equals(type) || type.equals(str(row, "FUNDTYPE"))) {
                hits.add(row);
            }
        }
        final String column = params.get("SortColumn");
        if (column != null && column.length() > 0) {
            if (!rows.isEmpty() && !rows.get(0).has(column)) {
                return error("unknown sort column " + column);
            }
            final boolean ascending = "asc".equalsIgnoreCase(params.get("Sort"));
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = compareValues(str(a, column), str(b, column));
                    return ascending ? c : -c;
                }
            });
        }
        int size = Math.max(1, toInt(params.get("pageSize"), 20));
        int page = Math.max(1, toInt(params.get("pageIndex"), 1));
        JsonArray group = new JsonArray();
        String date = "";
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            group.add(hits.get(i));
            if (str(hits.get(i), "FSRQ").compareTo(date) > 0) {
                date = str(hits.get(i), "FSRQ");
            }
        }
        JsonArray datas = new JsonArray();
        JsonArray expansion = new JsonArray();
        if (group.size() > 0) {
            datas.add(group);
            expansion.add(date);
        }
        answer.addProperty("ErrCode", 0);
        answer.addProperty("ErrMsg", "");
        answer.addProperty("TotalCount", hits.size());
        answer.add("Datas", datas);
        answer.add("Expansion", expansion);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] mergeShares(Map<String, String> params, boolean store) throws Exception {
        String user = params.get("UserId");
        String code = params.get("FundCode");
        if (user == null || user.length() == 0 || code == null || code.length() == 0) {
            return tradeError("缺少用户或基金代码");
        }
        String key = user + "/" + code;
        JsonObject main = null;
        JsonArray out = new JsonArray();
        BigDecimalSum total = new BigDecimalSum();
        int count = 0;
        byte[] data = StubServer.read("fund/shares.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!user.equals(str(row, "UserId")) || !code.equals(str(row, "FundCode"))) {
                continue;
            }
            count++;
            total.add(str(row, "Vol"));
            if (row.has("Main") && row.get("Main").getAsBoolean()) {
                main = row;
            } else {
                out.add(share(row, str(row, "Vol")));
            }
        }
        if (count < 2 || main == null || merged.contains(key)) {
            return tradeError("该基金份额无需合并");
        }
        JsonArray in = new JsonArray();
        in.add(share(main, total.toString()));
        JsonObject result = new JsonObject();
        result.add("OutShares", out);
        result.add("InShares", in);
        if (store) {
            merged.add(key);
            JsonArray tips = new JsonArray();
            tips.add(tip("份额合并申请已受理", "合并后份额 " + total + " 份"));
            tips.add(tip("提交申请", "今天"));
            tips.add(tip("份额到账", "下一个交易日"));
            result.add("ListTips", tips);
            result.addProperty("RemarkDesc", "合并期间份额不可卖出");
            result.addProperty("HelpUrl", "");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", result);
        return answer.toString().getBytes(UTF8);
    }

    private static JsonObject share(JsonObject row, String vol) {
        JsonObject share = new JsonObject();
        share.addProperty("CardName", str(row, "CardName"));
        share.addProperty("BankCode", str(row, "BankCode"));
        share.addProperty("Vol", vol);
        return share;
    }

    private static JsonObject tip(String title, String subTitle) {
        JsonObject tip = new JsonObject();
        tip.addProperty("Title", title);
        tip.addProperty("SubTitle", subTitle);
        tip.addProperty("ThirdTitle", "");
        return tip;
    }

    private static byte[] tradeError(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("ErrorCode", 1);
        answer.addProperty("FirstError", message);
        return answer.toString().getBytes(UTF8);
    }

    /** Sums share volumes exactly ("1200.50" + "300" gives "1500.50"). */
    private static final class BigDecimalSum {
        private java.math.BigDecimal sum = java.math.BigDecimal.ZERO;

        void add(String value) {
            try {
                sum = sum.add(new java.math.BigDecimal(value.trim()));
            } catch (NumberFormatException e) {
                // a share without a readable volume adds nothing
            }
        }

        @Override
        public String toString() {
            return sum.toPlainString();
        }
    }

    private static byte[] error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrCode", 1);
        answer.addProperty("ErrMsg", message);
        answer.addProperty("TotalCount", 0);
        return answer.toString().getBytes(UTF8);
    }

    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static List<JsonObject> rows() throws Exception {
        byte[] data = StubServer.read("fund/netvalues.txt");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return rows;
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
