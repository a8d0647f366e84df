/*
 * Stand-in for the fund market server (which cannot be had): the net-value list
 * (POST .../FundMNewApi/FundMNNetNewList; the estimate list .../FundMNValuationList is the same
 * filtered, sorted page of funds, its Datas the page's rows with their GSZ/GSZZL/GZTIME estimates) and the fund search (.../FundMSearchApi/FundSearchNewFunds),
 * answered from fund/netvalues.txt; and the fund trade server's share merge
 * (POST /fundtrade/Business/home/CoalesceSharePreview and .../CoalesceShareNP), answered from
 * fund/shares.txt; and the change purchase (POST /fundtrade/Business/home/UnifiedBuyFund), which
 * buys a fund with the money of a redemption listed in fund/redemptions.txt; and the fund account
 * server's dividend method change (POST /fundtrade/User/home/SetDividendsMethod and ...np), on the
 * holdings of fund/dividends.txt, and the list of those holdings with their present method
 * (POST /fundtrade/User/home/GetDividendsList); and the cash-bag (hqb) server's key dates and
 * redemption destinations of a fund (POST .../hqb/getworkdaybyfcode), answered from fund/workdays.txt.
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
 * <li>Change purchase: fund/redemptions.txt holds one JSON object a line (UserId, AppSheetSerialNo,
 * FundCode, FundName, Amount) - redemptions whose money has not been paid out yet. The form's
 * UserId and AppSheetSerialNo name the redemption; its whole Amount buys the form's FundCode,
 * which must be a fund of fund/netvalues.txt with ISBUY "1" and not the redeemed fund itself.
 * Answer {"Success":true,"Data":{"AppSheetSerialNo":new serial,"SubscriptioResult":{FundCode,
 * FundName, ApplyAmount, Status 0, AppSheetSerialNo, Btype "022", ListTips, RemarkDesc, HelpUrl}}}.
 * A redemption is used once: a second change purchase of it is refused, as are an unknown
 * redemption and a fund that cannot be bought ({"Success":false,"FirstError":...}).</li>
 * <li>Dividend method: fund/dividends.txt holds one JSON object a line (UserId, DividendsId,
 * FundCode, FundName, DividendsMethod: "0" cash, "1" reinvested). The form's UserId and
 * DividendsId name the holding, DividendsMethod the wanted method; the change is stored, so the
 * holding keeps the new method until it is changed again. Answer {"Success":true,"Data":{UserId,
 * DividendsMethod, DividendsMethodName, FundCode, FundName, ListTips, RemarkDesc, HelpUrl}}. An
 * unknown holding, a method other than 0 or 1 and the holding's current method are refused.</li>
 * <li>Dividend list: the form's UserId's holdings of fund/dividends.txt with the method in force
 * (as changed above), as GB2312 text (the app reads it so): {"Success":true,"Data":{"DividendList":
 * [{FundCode, FundName, DividendId, DividendMethod, DividendMethodName}], "Tips":...,
 * "DividendRechargeHqbSwitch":false}}; no UserId is
 * refused.</li>
 * <li>Key dates of a fund: fund/workdays.txt holds one JSON object a line (FundCode,
 * ConfirmDateForDividend and the StateOf... of each redemption destination). The form's fcode (the
 * dividend page) or FundCode (the redemption page) names the fund. Answer {"Success":true,
 * "Data":{the row's StateOf... values, "Result":{"ConfirmDateForDividend":...}}}; an unknown fund is
 * refused ({"Success":false,"FirstError":...}).</li>
 * </ul>
 */
class FundStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String NET_LIST = "/FundMNewApi/FundMNNetNewList";
    private static final String VALUATION_LIST = "/FundMNewApi/FundMNValuationList";
    private static final String SEARCH = "/FundMSearchApi/FundSearchNewFunds";
    private static final String MERGE_PREVIEW = "/fundtrade/Business/home/CoalesceSharePreview";
    private static final String MERGE = "/fundtrade/Business/home/CoalesceShareNP";
    private static final String CHANGE_PURCHASE = "/fundtrade/Business/home/UnifiedBuyFund";
    private static final String DIVIDEND_METHOD = "/fundtrade/User/home/SetDividendsMethod";
    private static final String DIVIDEND_METHOD_NP = "/fundtrade/User/home/SetDividendsMethodnp";
    private static final String DIVIDEND_LIST = "/fundtrade/User/home/GetDividendsList";
    private static final String WORKDAY = "/hqb/getworkdaybyfcode";
    /** UserId + "/" + DividendsId to the method set since the server started. */
    private final Map<String, String> dividendMethods = java.util.Collections.synchronizedMap(new HashMap<String, String>());
    /** UserId + "/" + AppSheetSerialNo of the redemptions spent on a change purchase. */
    private final java.util.Set<String> changed = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    /** UserId + "/" + FundCode of the funds merged since the server started. */
    private final java.util.Set<String> merged = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    boolean handles(String path) {
        return path.endsWith(NET_LIST) || path.endsWith(VALUATION_LIST) || path.endsWith(SEARCH) || path.equals(MERGE_PREVIEW) || path.equals(MERGE)
                || path.equals(CHANGE_PURCHASE) || path.equals(DIVIDEND_METHOD) || path.equals(DIVIDEND_METHOD_NP)
                || path.equals(DIVIDEND_LIST) || path.endsWith(WORKDAY);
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
        if (path.equals(CHANGE_PURCHASE)) {
            return changePurchase(params);
        }
        if (path.equals(DIVIDEND_METHOD) || path.equals(DIVIDEND_METHOD_NP)) {
            return setDividendMethod(params);
        }
        if (path.equals(DIVIDEND_LIST)) {
            return dividendList(params.get("UserId"));
        }
        if (path.endsWith(WORKDAY)) {
            return workday(params.containsKey("fcode") ? params.get("fcode") : params.get("FundCode"));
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
        if (path.endsWith(VALUATION_LIST)) {
            answer.addProperty("ErrCode", 0);
            answer.addProperty("ErrMsg", "");
            answer.addProperty("TotalCount", hits.size());
            answer.add("Datas", group);
            answer.addProperty("Expansion", date);
            return answer.toString().getBytes(UTF8);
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

    private byte[] changePurchase(Map<String, String> params) throws Exception {
        String user = params.get("UserId");
        String serial = params.get("AppSheetSerialNo");
        String code = params.get("FundCode");
        if (user == null || user.length() == 0 || serial == null || serial.length() == 0 || code == null || code.length() == 0) {
            return tradeError("缺少用户、申请单号或基金代码");
        }
        JsonObject redemption = null;
        byte[] data = StubServer.read("fund/redemptions.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (user.equals(str(row, "UserId")) && serial.equals(str(row, "AppSheetSerialNo"))) {
                    redemption = row;
                }
            }
        }
        String key = user + "/" + serial;
        if (redemption == null || changed.contains(key)) {
            return tradeError("该赎回申请不可换购");
        }
        JsonObject fund = null;
        for (JsonObject row : rows()) {
            if (code.equals(str(row, "FCODE"))) {
                fund = row;
            }
        }
        if (fund == null || !"1".equals(str(fund, "ISBUY")) || code.equals(str(redemption, "FundCode"))) {
            return tradeError("该基金暂不支持换购");
        }
        if (!changed.add(key)) {
            return tradeError("该赎回申请不可换购");
        }
        String newSerial = "CP" + serial;
        JsonObject result = new JsonObject();
        result.addProperty("FundCode", code);
        result.addProperty("FundName", str(fund, "SHORTNAME"));
        result.addProperty("ApplyAmount", str(redemption, "Amount"));
        result.addProperty("Status", 0);
        result.addProperty("AppSheetSerialNo", newSerial);
        result.addProperty("Btype", "022");
        JsonArray tips = new JsonArray();
        tips.add(tip("换购申请已受理", "赎回资金 " + str(redemption, "Amount") + " 元将买入" + str(fund, "SHORTNAME")));
        tips.add(tip("提交申请", "今天"));
        tips.add(tip("确认份额", "下一个交易日"));
        result.add("ListTips", tips);
        result.addProperty("RemarkDesc", "换购不收取赎回到账前的资金占用费");
        result.addProperty("HelpUrl", "");
        JsonObject buy = new JsonObject();
        buy.addProperty("AppSheetSerialNo", newSerial);
        buy.add("SubscriptioResult", result);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.add("Data", buy);
        return answer.toString().getBytes(UTF8);
    }

    private byte[] setDividendMethod(Map<String, String> params) throws Exception {
        String user = params.get("UserId");
        String id = params.get("DividendsId");
        String method = params.get("DividendsMethod");
        if (!"0".equals(method) && !"1".equals(method)) {
            return tradeError("分红方式无效");
        }
        JsonObject holding = null;
        byte[] data = StubServer.read("fund/dividends.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                if (str(row, "UserId").equals(user) && str(row, "DividendsId").equals(id)) {
                    holding = row;
                }
            }
        }
        if (holding == null) {
            return tradeError("未找到该基金的分红设置");
        }
        String key = user + "/" + id;
        synchronized (dividendMethods) {
            String current = dividendMethods.containsKey(key) ? dividendMethods.get(key) : str(holding, "DividendsMethod");
            if (method.equals(current)) {
                return tradeError("分红方式未改变");
            }
            dividendMethods.put(key, method);
        }
        String name = "1".equals(method) ? "红利再投资" : "现金分红";
        JsonObject result = new JsonObject();
        result.addProperty("UserId", user);
        result.addProperty("DividendsMethod", method);
        result.addProperty("DividendsMethodName", name);
        result.addProperty("FundCode", str(holding, "FundCode"));
        result.addProperty("FundName", str(holding, "FundName"));
        JsonArray tips = new JsonArray();
        tips.add(tip("分红方式修改申请已受理", str(holding, "FundName") + " 修改为" + name));
        tips.add(tip("提交申请", "今天"));
        tips.add(tip("修改生效", "下一个交易日"));
        result.add("ListTips", tips);
        result.addProperty("RemarkDesc", "权益登记日前修改的分红方式对本次分红生效");
        result.addProperty("HelpUrl", "");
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

    private byte[] dividendList(String user) throws Exception {
        Charset gb2312 = Charset.forName("GB2312");
        if (user == null || user.length() == 0) {
            return new String(tradeError("缺少用户"), UTF8).getBytes(gb2312);
        }
        JsonArray list = new JsonArray();
        byte[] data = StubServer.read("fund/dividends.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject holding = new JsonParser().parse(line).getAsJsonObject();
            if (!user.equals(str(holding, "UserId"))) {
                continue;
            }
            String key = user + "/" + str(holding, "DividendsId");
            String method = dividendMethods.containsKey(key) ? dividendMethods.get(key) : str(holding, "DividendsMethod");
            JsonObject row = new JsonObject();
            row.addProperty("FundCode", str(holding, "FundCode"));
            row.addProperty("FundName", str(holding, "FundName"));
            row.addProperty("DividendId", str(holding, "DividendsId"));
            row.addProperty("DividendMethod", toInt(method, 0));
            row.addProperty("DividendMethodName", "0".equals(method) ? "现金分红" : "红利再投资");
            list.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("DividendList", list);
        body.addProperty("Tips", "分红方式修改后，以基金公司确认为准");
        body.addProperty("DividendRechargeHqbSwitch", false);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", body);
        return answer.toString().getBytes(gb2312);
    }

    private static byte[] workday(String fundCode) throws Exception {
        byte[] file = StubServer.read("fund/workdays.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (str(row, "FundCode").equals(fundCode)) {
                JsonObject data = new JsonObject();
                for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                    if (e.getKey().startsWith("StateOf")) {
                        data.add(e.getKey(), e.getValue());
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("ConfirmDateForDividend", str(row, "ConfirmDateForDividend"));
                data.add("Result", result);
                JsonObject answer = new JsonObject();
                answer.addProperty("Success", true);
                answer.addProperty("ErrorCode", 0);
                answer.add("Data", data);
                return answer.toString().getBytes(UTF8);
            }
        }
        return tradeError("无此基金");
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
