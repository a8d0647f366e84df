package com.elveza.trade.service;

import com.elveza.trade.event.TradeEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The simulated-trade server's requests: each call sends GET {@link #baseUrl}/comtojson/AJAX.aspx
 * with the interface number as "param" (101 the session, 1001 the accounts, ...) and its values,
 * off the caller's thread, then posts a {@link TradeEvent} with the reply on EventBus. The event's
 * code tells the callers which request answered, its requestId which sending of it.
 */
public class TradeService {

    /** The server's address; settings point it elsewhere. */
    public static String baseUrl = "https://trade.example";

    private static final TradeService instance = new TradeService();

    private final AtomicInteger lastId = new AtomicInteger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TradeService getInstance() {
        return instance;
    }

    /** 101: the session (uid and sid) of the logged-in user's mret0. */
    public TradeEvent querySid(String mret0) {
        return send(10000, "101", "mret0", mret0);
    }

    /** 1001: the simulated accounts of the user. */
    public TradeEvent queryAccounts(String uid, String sid) {
        return send(10001, "1001", "uid", uid, "sid", sid);
    }

    /** 1002: deletes an account. */
    public TradeEvent delete(String uid, String capAccount, String sid) {
        return send(10002, "1002", "uid", uid, "capAccount", capAccount, "sid", sid);
    }

    /** 1003: opens an account with a name and start money. */
    public TradeEvent register(String name, String money, String sid) {
        return send(10003, "1003", "name", name, "money", money, "sid", sid);
    }

    /** 1004: the money of an account (balance, usable, market value, total). */
    public TradeEvent queryAccount(String capAccount, String sid) {
        return send(10004, "1004", "capAccount", capAccount, "sid", sid);
    }

    /** 1015: the details of an account (name, start money, opening day, group). */
    public TradeEvent requestAccount(String capAccount, String sid) {
        return send(10015, "1015", "capAccount", capAccount, "sid", sid);
    }

    /** 1021: a page of the account's holdings (10021 the first page, 10022 a later one). */
    public TradeEvent queryHoldings(String capAccount, int begin, int count, String sid) {
        return send(begin == 0 ? 10021 : 10022, "1021", "capAccount", capAccount,
                "begin", String.valueOf(begin), "count", String.valueOf(count), "sid", sid);
    }

    /** 1025: a page of today's deals (10025 the first page, 10026 a later one). */
    public TradeEvent queryTodayTrade(String capAccount, int begin, int count, String sid) {
        return send(begin == 0 ? 10025 : 10026, "1025", "capAccount", capAccount,
                "begin", String.valueOf(begin), "count", String.valueOf(count), "sid", sid);
    }

    /** 1027: a page of today's orders (10027 the first page, 10028 a later one). */
    public TradeEvent queryTodayEntrust(String capAccount, int begin, int count, String sid) {
        return send(begin == 0 ? 10027 : 10028, "1027", "capAccount", capAccount,
                "begin", String.valueOf(begin), "count", String.valueOf(count), "sid", sid);
    }

    /** 1029: a page of the deals from startDate to endDate, yyyyMMdd (10029 the first page, 10030 a later one). */
    public TradeEvent queryHistoryDeals(String capAccount, String startDate, String endDate, int begin, int count, String sid) {
        return send(begin == 0 ? 10029 : 10030, "1029", "capAccount", capAccount, "startDate", startDate,
                "endDate", endDate, "begin", String.valueOf(begin), "count", String.valueOf(count), "sid", sid);
    }

    /** 1031: a page of the orders from startDate to endDate, yyyyMMdd (10031 the first page, 10032 a later one). */
    public TradeEvent queryHistoryEntrusts(String capAccount, String startDate, String endDate, int begin, int count, String sid) {
        return send(begin == 0 ? 10031 : 10032, "1031", "capAccount", capAccount, "startDate", startDate,
                "endDate", endDate, "begin", String.valueOf(begin), "count", String.valueOf(count), "sid", sid);
    }

    /** 1007: the account's holding of one stock. */
    public TradeEvent queryHolding(String capAccount, String market, String stockCode, String sid) {
        return send(10007, "1007", "capAccount", capAccount, "market", market, "stockCode", stockCode, "sid", sid);
    }

    /** 1008: places an order; direction "0" buys, "1" sells. */
    public TradeEvent submitEntrust(String contractNo, String capAccount, String direction, String market,
            String stockCode, String price, String amount, String sid) {
        return send(10008, "1008", "contractNo", contractNo, "capAccount", capAccount, "direction", direction,
                "market", market, "stockCode", stockCode, "price", price, "amount", amount, "sid", sid);
    }

    /** 1023: a page of the orders that may still be cancelled (10023 the first page, 10024 a later one). */
    public TradeEvent queryEntrust(String capAccount, String state, String stockCode, int begin, int count, String sid) {
        return send(begin == 0 ? 10023 : 10024, "1023", "capAccount", capAccount, "state", state, "stockCode", stockCode,
                "begin", String.valueOf(begin), "count", String.valueOf(count), "sid", sid);
    }

    /** 1010: cancels an order. */
    public TradeEvent cancelEntrust(String capAccount, String contractNo, String direction, String market,
            String stockCode, String sid) {
        return send(10010, "1010", "capAccount", capAccount, "contractNo", contractNo, "direction", direction,
                "market", market, "stockCode", stockCode, "sid", sid);
    }

    private TradeEvent send(int code, String param, String... values) {
        StringBuilder url = new StringBuilder(baseUrl).append("/comtojson/AJAX.aspx?param=").append(param);
        try {
            for (int i = 0; i + 1 < values.length; i += 2) {
                url.append('&').append(values[i]).append('=')
                        .append(URLEncoder.encode(values[i + 1] == null ? "" : values[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final TradeEvent event = new TradeEvent(code, lastId.incrementAndGet(), url.toString());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                event.data = get(event.url);
                event.status = event.data == null ? -1 : 0;
                EventBus.getDefault().post(event);
            }
        });
        return event;
    }

    private static String get(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
