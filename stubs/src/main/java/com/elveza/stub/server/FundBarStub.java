/*
 * Stand-in for the fund bar (community) server (which cannot be had): the big-V users recommended
 * to follow (POST .../FundMCApi/FundMBNew/CommunityBigVList), answered from fund/fundbar-bigv.txt,
 * and the posts about one's own funds (POST .../FundMCApi/FundMBNew/CommunitySelfFundList),
 * answered from fund/fundbar-posts.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * fund/fundbar-bigv.txt: one user a line as the app reads it (PassportId, NiCheng, UserV, Gender,
 * RecommandMsg, RecommandCode, UserIsFollowing), in recommendation order. The form names the page
 * (pageIndex from 1, pageSize); the answer is {"Success":true,"ErrorCode":0,"FirstError":"",
 * "TotalCount":n,"Data":[..]} with the page's users, each followed as the asking user
 * (PassportId) follows them: a user does not see himself.
 */
class FundBarStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/FundMCApi/FundMBNew/CommunityBigVList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunitySelfFundList");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/CommunitySelfFundList")) {
            return selfFundPosts(form);
        }
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        String asking = form.get("PassportId");
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/fundbar-bigv.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject user = new JsonParser().parse(line).getAsJsonObject();
            if (asking != null && asking.equals(user.get("PassportId").getAsString())) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                list.add(user);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("FirstError", "");
        answer.addProperty("TotalCount", total);
        answer.add("Data", list);
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/fundbar-posts.txt: one post a line, {"fundCode":..,"Data":{..}} with the post as the app
     * reads it, newest first. The form names the funds (FCodes, comma-separated), the page size
     * (pageSize) and, after the first page, the TimePoint of the last post shown: the answer holds
     * the next posts about those funds older than it.
     */
    private byte[] selfFundPosts(Map<String, String> form) throws Exception {
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        String codes = "," + (form.get("FCodes") == null ? "" : form.get("FCodes")) + ",";
        String point = form.get("TimePoint");
        long before = point == null || point.length() == 0 ? Long.MAX_VALUE : Long.parseLong(point);
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/fundbar-posts.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!codes.contains("," + row.get("fundCode").getAsString() + ",")) {
                continue;
            }
            total++;
            JsonObject post = row.getAsJsonObject("Data");
            if (post.get("TimePoint").getAsLong() < before && list.size() < size) {
                list.add(post);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("FirstError", "");
        answer.addProperty("TotalCount", total);
        answer.add("Data", list);
        return answer.toString().getBytes(UTF8);
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
