/*
 * Stand-in for the app's trade web services (the trade hosts of TradeGlobalConfigManager,
 * TradeAppConfig and HkTradeConfigManager): the quick-login protocol, the quick-login opening of
 * A-share and HK accounts and the layered notices, working on stub-server/trade/.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes (by the end of the path, whatever host prefix the app's settings give):
 * <ul>
 * <li>.../external/GetProtocol?protocolId=: Data the protocols of trade/protocols.txt with that
 * Protocalid.</li>
 * <li>.../external/SignProtocol: stores the signing (the body), Status 0.</li>
 * <li>.../api/Customer/F4002 (A shares) and .../api/HKCustomer/F4002 (HK/US), body {User_id, Jymm,
 * Cssj}: when trade/accounts.txt has the account of that market with that password, Status 0 and
 * a new quick-login key (Data [{quKey}]), kept; a wrong password Status -1, an unknown account
 * Status -2, each with its Message.</li>
 * <li>.../api/NoticeApi/GetLayerNoticeList?type=: Data the notices of trade/notices.txt of that
 * type.</li>
 * <li>.../api/NoticeApi/SaveLayerNoticeClick: stores the click (the body), Status 0.</li>
 * <li>.../External/GetHKExchangeRate: Data the reference and settlement rates of the southbound
 * connect, one row a market, from trade/ggt_rates.txt.</li>
 * </ul>
 */
final class TradeStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Quick-login keys given out, by market and account ("A:123"). */
    private final Map<String, String> quickLoginKeys = new ConcurrentHashMap<String, String>();
    private final List<String> signings = new CopyOnWriteArrayList<String>();
    private final List<String> noticeClicks = new CopyOnWriteArrayList<String>();

    boolean handles(String path) {
        return path.endsWith("/external/GetProtocol") || path.endsWith("/external/SignProtocol")
                || path.endsWith("/api/Customer/F4002") || path.endsWith("/api/HKCustomer/F4002")
                || path.endsWith("/api/NoticeApi/GetLayerNoticeList") || path.endsWith("/api/NoticeApi/SaveLayerNoticeClick")
                || path.endsWith("/External/GetHKExchangeRate");
    }

    byte[] answer(String path, Map<String, String> query, byte[] request) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 0);
        reply.addProperty("Message", "");
        if (path.endsWith("/external/GetProtocol")) {
            reply.add("Data", lines("trade/protocols.txt", "Protocalid", query.get("protocolId")));
        } else if (path.endsWith("/api/NoticeApi/GetLayerNoticeList")) {
            reply.add("Data", lines("trade/notices.txt", "type", query.get("type")));
        } else if (path.endsWith("/External/GetHKExchangeRate")) {
            reply.add("Data", lines("trade/ggt_rates.txt", "Market", null));
        } else if (path.endsWith("/external/SignProtocol")) {
            signings.add(new String(request, UTF8));
        } else if (path.endsWith("/api/NoticeApi/SaveLayerNoticeClick")) {
            noticeClicks.add(new String(request, UTF8));
        } else {
            openQuickLogin(path.endsWith("/api/HKCustomer/F4002") ? "HK" : "A", request, reply);
        }
        return reply.toString().getBytes(UTF8);
    }

    private void openQuickLogin(String market, byte[] request, JsonObject reply) throws IOException {
        JsonObject body = new JsonParser().parse(new String(request, UTF8)).getAsJsonObject();
        String account = string(body, "User_id");
        JsonArray data = new JsonArray();
        JsonObject known = null;
        for (JsonElement line : lines("trade/accounts.txt", "User_id", account)) {
            if (market.equals(string(line.getAsJsonObject(), "market"))) {
                known = line.getAsJsonObject();
            }
        }
        if (known == null) {
            reply.addProperty("Status", -2);
            reply.addProperty("Message", "账户不存在");
        } else if (!string(known, "Jymm").equals(string(body, "Jymm"))) {
            reply.addProperty("Status", -1);
            reply.addProperty("Message", "交易密码错误");
        } else {
            String key = UUID.randomUUID().toString().replace("-", "");
            quickLoginKeys.put(market + ":" + account, key);
            JsonObject row = new JsonObject();
            row.addProperty("quKey", key);
            row.addProperty("Cssj", string(body, "Cssj"));
            data.add(row);
        }
        reply.add("Data", data);
    }

    /** The JSON lines of the file whose field equals value (all of them for a null value). */
    private static JsonArray lines(String file, String field, String value) throws IOException {
        JsonArray rows = new JsonArray();
        byte[] data = StubServer.read(file);
        if (data == null) {
            return rows;
        }
        for (String line : new String(data, UTF8).split("\r?\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (value == null || value.equals(string(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
