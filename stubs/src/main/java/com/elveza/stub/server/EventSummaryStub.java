/*
 * Stand-in for the stock event reminder list service (StockNewsListConfig
 * .stockItemNoticeEventReminderURL, which cannot be had): answers GET /news/events with the events
 * of one stock, working on stub-server/news/events.txt (one event a line, newest first); and for
 * the important-event ticker (stockItemImportantNoticeURL): GET /news/important, from the same file.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Query securityCode=C&type=T&pageSize=S: the first S events of stock C of kind T (0 all, 1
 * important, 2 reviews, 3 profit notices, 4 trade tips, 5 trades), as
 * {"code":0,"message":"","data":[{"date":..,"type":..,"content":..}]}. Without securityCode:
 * code 1. A line of the data file is "code|kind number|date|kind name|content".
 */
final class EventSummaryStub {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static boolean handles(String path) {
        return path.startsWith("/news/events");
    }

    /** The important-event ticker (StockNewsListConfig.stockItemImportantNoticeURL). */
    static boolean handlesImportant(String path) {
        return path.startsWith("/news/important");
    }

    /**
     * Query securityCode=C&closeTime=T: the important events (kind 1) of stock C dated after the
     * day the ticker was closed at T (seconds; -1 or none: never closed), as
     * {"code":0,"data":[{"time":..,"content":..}]}. Without securityCode: code 1.
     */
    static byte[] important(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String code = query.get("securityCode");
        if (code == null || code.length() == 0) {
            reply.addProperty("code", 1);
            return reply.toString().getBytes(UTF8);
        }
        long closeTime = -1;
        try {
            closeTime = Long.parseLong(query.get("closeTime"));
        } catch (RuntimeException e) {
            closeTime = -1;
        }
        String closedDay = closeTime < 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(closeTime * 1000));
        JsonArray data = new JsonArray();
        byte[] file = StubServer.read("news/events.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            String[] f = line.split("\\|", 5);
            if (f.length < 5 || !f[0].equals(code) || !f[1].equals("1") || f[2].compareTo(closedDay) <= 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("time", f[2]);
            item.addProperty("content", f[4]);
            data.add(item);
        }
        reply.addProperty("code", 0);
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }

    static byte[] answer(Map<String, String> query) throws Exception {
        JsonObject reply = new JsonObject();
        String code = query.get("securityCode");
        if (code == null || code.length() == 0) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "no securityCode");
            return reply.toString().getBytes(UTF8);
        }
        String type = query.get("type") == null ? "0" : query.get("type");
        int pageSize = 50;
        try {
            pageSize = Math.max(1, Integer.parseInt(query.get("pageSize")));
        } catch (RuntimeException e) {
            pageSize = 50;
        }
        JsonArray data = new JsonArray();
        byte[] file = StubServer.read("news/events.txt");
        for (String line : new String(file == null ? new byte[0] : file, UTF8).split("\r?\n")) {
            String[] f = line.split("\\|", 5);
            if (f.length < 5 || !f[0].equals(code) || !("0".equals(type) || f[1].equals(type))) {
                continue;
            }
            if (data.size() >= pageSize) {
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("date", f[2]);
            item.addProperty("type", f[3]);
            item.addProperty("content", f[4]);
            data.add(item);
        }
        reply.addProperty("code", 0);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply.toString().getBytes(UTF8);
    }
}
