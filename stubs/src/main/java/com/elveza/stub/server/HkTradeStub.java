/*
 * Stand-in for the app's HK/US trade web services (the host HkTradeConfigManager gives, the
 * .../api/HKQuery/F42xx and .../api/HKAccount/F43xx queries of HkTradeApi), working on
 * stub-server/hktrade/.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Every query carries the session (header em_tg_session) and the fund account (header userId):
 * unless hktrade/sessions.txt has that session for that account, the reply is Status -2 with the
 * server's timeout text. Otherwise Data are the rows of the function's file (positions.txt for
 * F4204, revocable.txt for F4205, entrusts.txt for F4201C/F4201A, deals.txt for F4209,
 * funds.txt for F4302) that belong to the account (Zjzh), filtered by the request's market
 * (Scdm) and stock code (Zqdm) when the request and the row both have one, and paged by the
 * request's page size (Qqhs1) and 1-based page (Dwc1). The history queries (F4208 deals from
 * history_deals.txt, F4202 entrusts from history_entrusts.txt) date their rows "daysAgo" days
 * before today (the row's Cjrq or Wtrq, yyyyMMdd), keep the rows between the request's Startdate
 * and Enddate, and page by the count (Qqhs) and the rows already given (Dwc). An order on an
 * entrust (.../api/HKTrade/F4102, body wtbh and wtlx: 1 revoke, 2 change to wtjg/wtsl) must name
 * an entrust of revocable.txt of that account not revoked yet, else Status -1; a revoke takes the
 * entrust off the revocable list, a change gives it the new price and amount (kept in memory).
 * Login needs no session: .../api/HKCustomer/F40011 gives the Base64 X.509 public key (KeyContent)
 * of a key pair made at start; .../api/HKCustomer/F4001 decrypts the password (Jymm, RSA PKCS#1,
 * Base64) and, when hktrade/accounts.txt has that User_id with that password, answers the customer
 * (Khmc, UserId) with the account's session of sessions.txt as Syspm3; else Status -1.
 * Buying: .../api/HKQuery/F4214 gives the stock of hktrade/stocks.txt (by Scdm and Zqdm: lot
 * units Mrdw/Mcdw, currency Hblx, latest price Zxcj); .../api/HKAccount/F4302A the usable money
 * (Kygml) of the account in the market's currency, money.txt's amount less the buys ordered here;
 * .../api/HKQuery/F4207 the most that may be bought (Kysl): whole lots of the usable money at the
 * price wtjg (else the stock's latest price); .../api/HKTrade/F4101 orders a buy (mmfx B, wtjg,
 * wtsl) of a known stock in whole lots within the usable money and answers its number Wtbh (kept
 * in memory), else Status -1. Selling: F4101 with mmfx S orders a sell of a known stock in whole
 * sell lots (Mcdw) within the usable amount (Kysl) of the account's holding of positions.txt, less
 * the sells ordered here.
 */
final class HkTradeStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, String> FILES = new HashMap<String, String>();

    static {
        FILES.put("HKQuery/F4204", "hktrade/positions.txt");
        FILES.put("HKQuery/F4205", "hktrade/revocable.txt");
        FILES.put("HKQuery/F4201C", "hktrade/entrusts.txt");
        FILES.put("HKQuery/F4201A", "hktrade/entrusts.txt");
        FILES.put("HKQuery/F4209", "hktrade/deals.txt");
        FILES.put("HKAccount/F4302", "hktrade/funds.txt");
        FILES.put("HKQuery/F4208", "hktrade/history_deals.txt");
        FILES.put("HKQuery/F4202", "hktrade/history_entrusts.txt");
    }

    /** Revoked entrusts ("account:wtbh") and changed ones (to their new price and amount). */
    private final java.util.Set<String> revoked = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    private final Map<String, String[]> changed = new java.util.concurrent.ConcurrentHashMap<String, String[]>();

    /** Buys ordered here: "account:market" to the money they hold. */
    private final Map<String, java.math.BigDecimal> spent = new java.util.concurrent.ConcurrentHashMap<String, java.math.BigDecimal>();
    /** Amounts sold here, by account, market and stock. */
    private final Map<String, Long> sold = new java.util.concurrent.ConcurrentHashMap<String, Long>();
    private final java.util.concurrent.atomic.AtomicInteger orderNumber = new java.util.concurrent.atomic.AtomicInteger(1000);

    void reset() {
        revoked.clear();
        changed.clear();
        spent.clear();
        sold.clear();
    }

    boolean handles(String path) {
        return file(path) != null || path.endsWith("/api/HKTrade/F4102") || path.endsWith("/api/HKTrade/F4101")
                || path.endsWith("/api/HKQuery/F4214") || path.endsWith("/api/HKQuery/F4207")
                || path.endsWith("/api/HKAccount/F4302A")
                || path.endsWith("/api/HKCustomer/F40011") || path.endsWith("/api/HKCustomer/F4001");
    }

    byte[] answer(String path, String fundAccount, String session, byte[] request) throws IOException {
        JsonObject reply = new JsonObject();
        JsonArray data = new JsonArray();
        if (path.endsWith("/api/HKCustomer/F40011") || path.endsWith("/api/HKCustomer/F4001")) {
            return login(path, request, reply, data);
        }
        if (!validSession(fundAccount, session)) {
            reply.addProperty("Status", -2);
            reply.addProperty("Message", "您的登录已超时，请重新登录");
            reply.add("Data", data);
            return reply.toString().getBytes(UTF8);
        }
        JsonObject body = request == null || request.length == 0 ? new JsonObject()
                : new JsonParser().parse(new String(request, UTF8)).getAsJsonObject();
        if (path.endsWith("/api/HKTrade/F4102")) {
            return order(fundAccount, body, reply, data);
        }
        if (path.endsWith("/F4214") || path.endsWith("/F4207") || path.endsWith("/F4302A") || path.endsWith("/F4101")) {
            return buy(path, fundAccount, body, reply, data);
        }
        String market = string(body, "Scdm");
        String code = string(body, "Zqdm");
        boolean history = path.endsWith("/F4208") || path.endsWith("/F4202");
        int size = toInt(string(body, history ? "Qqhs" : "Qqhs1"), Integer.MAX_VALUE);
        int page = Math.max(1, toInt(string(body, "Dwc1"), 1));
        long first = history ? Math.max(0, toInt(string(body, "Dwc"), 0)) : (long) (page - 1) * size;
        String from = string(body, "Startdate");
        String to = string(body, "Enddate");
        int index = 0;
        for (JsonElement element : rows(file(path))) {
            JsonObject row = element.getAsJsonObject();
            if (!fundAccount.equals(string(row, "Zjzh"))
                    || (market.length() > 0 && row.has("Scdm") && !market.equals(string(row, "Scdm")))
                    || (code.length() > 0 && row.has("Zqdm") && !code.equals(string(row, "Zqdm")))) {
                continue;
            }
            String key = fundAccount + ":" + string(row, "Wtbh");
            if (path.endsWith("/F4205") && revoked.contains(key)) {
                continue;
            }
            if (path.endsWith("/F4205") && changed.containsKey(key)) {
                row = row.deepCopy();
                row.addProperty("Wtjg", changed.get(key)[0]);
                row.addProperty("Wtsl", changed.get(key)[1]);
            }
            if (row.has("daysAgo")) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.add(java.util.Calendar.DAY_OF_MONTH, -toInt(string(row, "daysAgo"), 0));
                String date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(day.getTime());
                if ((from.length() > 0 && date.compareTo(from) < 0) || (to.length() > 0 && date.compareTo(to) > 0)) {
                    continue;
                }
                row = row.deepCopy();
                row.remove("daysAgo");
                row.addProperty(path.endsWith("/F4208") ? "Cjrq" : "Wtrq", date);
            }
            if (index >= first && index < first + size) {
                data.add(row);
            }
            index++;
        }
        reply.addProperty("Status", 0);
        reply.addProperty("Message", "");
        reply.add("Data", data);
        return reply.toString().getBytes(UTF8);
    }

    private byte[] order(String fundAccount, JsonObject body, JsonObject reply, JsonArray data) throws IOException {
        String number = string(body, "wtbh");
        String kind = string(body, "wtlx");
        String key = fundAccount + ":" + number;
        boolean known = false;
        for (JsonElement element : rows("hktrade/revocable.txt")) {
            JsonObject row = element.getAsJsonObject();
            known |= fundAccount.equals(string(row, "Zjzh")) && number.equals(string(row, "Wtbh"));
        }
        if (!known || revoked.contains(key) || !("1".equals(kind) || "2".equals(kind))) {
            reply.addProperty("Status", -1);
            reply.addProperty("Message", "该委托不能撤销或修改");
        } else {
            if ("1".equals(kind)) {
                revoked.add(key);
            } else {
                changed.put(key, new String[]{string(body, "wtjg"), string(body, "wtsl")});
            }
            JsonObject row = new JsonObject();
            row.addProperty("Wtbh", number);
            data.add(row);
            reply.addProperty("Status", 0);
            reply.addProperty("Message", "1".equals(kind) ? "撤单委托已提交" : "改单委托已提交");
        }
        reply.add("Data", data);
        return reply.toString().getBytes(UTF8);
    }

    private byte[] buy(String path, String fundAccount, JsonObject body, JsonObject reply, JsonArray data) throws IOException {
        String market = string(body, "Scdm");
        String code = string(body, "Zqdm").length() > 0 ? string(body, "Zqdm") : string(body, "zqdm");
        JsonObject stock = null;
        for (JsonElement element : rows("hktrade/stocks.txt")) {
            JsonObject row = element.getAsJsonObject();
            if (code.equals(string(row, "Zqdm")) && (market.length() == 0 || market.equals(string(row, "Scdm")))) {
                stock = row;
            }
        }
        String money = usableMoney(fundAccount, market);
        String message = "";
        if (path.endsWith("/F4214")) {
            if (stock != null) {
                data.add(stock);
            }
        } else if (path.endsWith("/F4302A")) {
            if (money != null) {
                JsonObject row = new JsonObject();
                row.addProperty("Hblx", "US".equals(market) ? "USD" : "HKD");
                row.addProperty("Kygml", money);
                data.add(row);
            }
        } else if (path.endsWith("/F4207")) {
            String price = string(body, "wtjg").length() > 0 ? string(body, "wtjg") : stock == null ? "" : string(stock, "Zxcj");
            JsonObject row = new JsonObject();
            row.addProperty("Kysl", String.valueOf(maxLots(stock, money, price)));
            data.add(row);
        } else if ("S".equals(string(body, "mmfx"))) {
            long amount = toInt(string(body, "wtsl"), 0);
            String key = fundAccount + ":" + market + ":" + code;
            long held = 0;
            for (JsonElement element : rows("hktrade/positions.txt")) {
                JsonObject row = element.getAsJsonObject();
                if (fundAccount.equals(string(row, "Zjzh")) && market.equals(string(row, "Scdm")) && code.equals(string(row, "Zqdm"))) {
                    held = toInt(string(row, "Kysl"), 0);
                }
            }
            Long before = sold.get(key);
            if (stock == null) {
                message = "证券代码不存在或不支持该买卖方向";
            } else if (amount <= 0 || amount % Math.max(1, toInt(string(stock, "Mcdw"), 1)) != 0) {
                message = "委托数量须为每手股数的整数倍";
            } else if (amount > held - (before == null ? 0 : before)) {
                message = "可卖数量不足";
            } else {
                sold.put(key, (before == null ? 0 : before) + amount);
                JsonObject row = new JsonObject();
                row.addProperty("Wtbh", String.valueOf(orderNumber.incrementAndGet()));
                data.add(row);
                message = "委托已提交";
            }
        } else {
            long amount = toInt(string(body, "wtsl"), 0);
            String price = string(body, "wtjg");
            if (stock == null || !"B".equals(string(body, "mmfx"))) {
                message = "证券代码不存在或不支持该买卖方向";
            } else if (amount <= 0 || amount % Math.max(1, toInt(string(stock, "Mrdw"), 1)) != 0) {
                message = "委托数量须为每手股数的整数倍";
            } else if (amount > maxLots(stock, money, price)) {
                message = "可用资金不足";
            } else {
                String key = fundAccount + ":" + market;
                java.math.BigDecimal cost = new java.math.BigDecimal(price).multiply(java.math.BigDecimal.valueOf(amount));
                java.math.BigDecimal before = spent.get(key);
                spent.put(key, before == null ? cost : before.add(cost));
                JsonObject row = new JsonObject();
                row.addProperty("Wtbh", String.valueOf(orderNumber.incrementAndGet()));
                data.add(row);
                message = "委托已提交";
            }
        }
        reply.addProperty("Status", data.size() == 0 && path.endsWith("/F4101") ? -1 : 0);
        reply.addProperty("Message", message);
        reply.add("Data", data);
        return reply.toString().getBytes(UTF8);
    }

    /** money.txt's usable money of the account in the market, less the buys ordered here; null if none. */
    private String usableMoney(String fundAccount, String market) throws IOException {
        for (JsonElement element : rows("hktrade/money.txt")) {
            JsonObject row = element.getAsJsonObject();
            if (fundAccount.equals(string(row, "Zjzh")) && market.equals(string(row, "Scdm"))) {
                java.math.BigDecimal used = spent.get(fundAccount + ":" + market);
                java.math.BigDecimal left = new java.math.BigDecimal(string(row, "Kygml"));
                return (used == null ? left : left.subtract(used)).setScale(3, java.math.RoundingMode.DOWN).toPlainString();
            }
        }
        return null;
    }

    /** Whole lots of the stock that money buys at price; 0 when any is missing. */
    private static long maxLots(JsonObject stock, String money, String price) {
        try {
            long lot = Math.max(1, toInt(string(stock, "Mrdw"), 1));
            long shares = new java.math.BigDecimal(money).divide(new java.math.BigDecimal(price), 0, java.math.RoundingMode.DOWN).longValue();
            return Math.max(0, shares / lot * lot);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static final java.security.KeyPair KEYS = newKeys();

    private static java.security.KeyPair newKeys() {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] login(String path, byte[] request, JsonObject reply, JsonArray data) throws IOException {
        JsonObject body = request == null || request.length == 0 ? new JsonObject()
                : new JsonParser().parse(new String(request, UTF8)).getAsJsonObject();
        reply.addProperty("Status", 0);
        reply.addProperty("Message", "");
        if (path.endsWith("/F40011")) {
            JsonObject key = new JsonObject();
            key.addProperty("KeyContent", java.util.Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
            data.add(key);
            reply.add("Data", data);
            return reply.toString().getBytes(UTF8);
        }
        String account = string(body, "User_id");
        String password = null;
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, KEYS.getPrivate());
            password = new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(string(body, "Jymm"))), UTF8);
        } catch (java.security.GeneralSecurityException e) {
            password = null;
        }
        JsonObject customer = null;
        for (JsonElement element : rows("hktrade/accounts.txt")) {
            JsonObject row = element.getAsJsonObject();
            if (account.equals(string(row, "User_id")) && string(row, "password").equals(password)) {
                customer = new JsonObject();
                customer.addProperty("UserId", account);
                customer.addProperty("Khmc", string(row, "Khmc"));
                customer.addProperty("Sfhqsshq", string(row, "Sfhqsshq"));
                customer.addProperty("Sfxyyzm", "0");
                customer.addProperty("Clientip", "");
            }
        }
        for (JsonElement element : rows("hktrade/sessions.txt")) {
            if (customer != null && account.equals(string(element.getAsJsonObject(), "Zjzh"))) {
                customer.addProperty("Syspm3", string(element.getAsJsonObject(), "session"));
            }
        }
        if (customer == null || !customer.has("Syspm3")) {
            reply.addProperty("Status", -1);
            reply.addProperty("Message", "资金账号或交易密码错误");
        } else {
            data.add(customer);
        }
        reply.add("Data", data);
        return reply.toString().getBytes(UTF8);
    }

    private static String file(String path) {
        int at = path.indexOf("/api/");
        return at < 0 ? null : FILES.get(path.substring(at + "/api/".length()));
    }

    private static boolean validSession(String fundAccount, String session) throws IOException {
        if (fundAccount == null || session == null || session.length() == 0) {
            return false;
        }
        for (JsonElement element : rows("hktrade/sessions.txt")) {
            JsonObject row = element.getAsJsonObject();
            if (fundAccount.equals(string(row, "Zjzh")) && session.equals(string(row, "session"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray rows(String file) throws IOException {
        JsonArray rows = new JsonArray();
        byte[] data = StubServer.read(file);
        if (data == null) {
            return rows;
        }
        for (String line : new String(data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line));
            }
        }
        return rows;
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
