/*
 * Stand-in for the fund news server (which cannot be had): the news, notices and articles about a
 * list of funds (POST .../GetFundRelatedNews, .../GetFundNotice, .../GetFundRelatedArticle),
 * answered from fund/portfolionews.txt, and the dialogue between two commenters of an article
 * (POST .../AppService/GetDialog), answered from fund/news-dialogues.txt, and one article by its
 * code (GET .../AppService/ArticleDetail?Code=..), looked up in fund/news-articles.txt, and one
 * notice's text (POST .../GetFundNoticeContent, FCODE and ID), looked up in fund/notice-contents.txt,
 * also at a notice's own address (GET .../GetFundNoticeText?FCODE=..&ID=..) as {"data":..}, and the
 * news tab's columns (POST .../AppService/Columns), read from fund/news-columns.txt, and an
 * article's comments (POST .../AppService/GetNewsReplyList, artCode), the replies of all its
 * dialogues in fund/news-dialogues.txt, paged as a dialogue is, and the time of the newest item about
 * a list of funds (POST .../AppService/GetArticleRedSpotLastTime from fund/portfolionews.txt,
 * .../GetDiscussRedSpotLastTime from the fund bar's fund/fundbar-posts.txt).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * fund/portfolionews.txt: one JSON object a line: kind (news, notice or article), fundCode and the
 * item's Data as the app reads it, newest first. The form names the funds (FundCodes,
 * comma-separated) and the page (pageIndex from 1, pageSize); the answer is {"ErrorCode":0,
 * "Succeed":true,"Error":"","Data":{"PageIndex":p,"PageSize":s,"Total":n,"TotalPage":t,
 * "List":[{"fundCode":..,"Data":{..}}]}} of the page's items of that kind about those funds.
 */
class FundNewsStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return kind(path) != null || path.endsWith("/AppService/GetDialog") || path.endsWith("/AppService/ArticleDetail")
                || path.endsWith("/GetFundNoticeContent") || path.endsWith("/GetFundNoticeText") || path.endsWith("/AppService/Columns")
                || path.endsWith("/AppService/GetNewsReplyList") || path.endsWith("/AppService/GetArticleRedSpotLastTime")
                || path.endsWith("/AppService/GetDiscussRedSpotLastTime");
    }

    private static String kind(String path) {
        if (path.endsWith("/GetFundRelatedNews")) {
            return "news";
        } else if (path.endsWith("/GetFundNotice")) {
            return "notice";
        } else if (path.endsWith("/GetFundRelatedArticle")) {
            return "article";
        }
        return null;
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/GetDialog")) {
            return dialogue(form, true);
        }
        if (path.endsWith("/GetNewsReplyList")) {
            return dialogue(form, false);
        }
        if (path.endsWith("/GetFundNoticeContent")) {
            return noticeContent(form.get("FCODE"), form.get("ID"));
        }
        if (path.endsWith("/GetFundNoticeText")) {
            JsonObject answer = new JsonParser().parse(new String(noticeContent(form.get("FCODE"), form.get("ID")), UTF8)).getAsJsonObject();
            if (answer.has("Datas")) {
                answer.add("data", answer.getAsJsonObject("Datas").get("CONTEXT"));
                answer.remove("Datas");
            }
            return answer.toString().getBytes(UTF8);
        }
        if (path.endsWith("/ArticleDetail")) {
            return article(form.get("Code"));
        }
        if (path.endsWith("/AppService/Columns")) {
            return columns();
        }
        if (path.endsWith("RedSpotLastTime")) {
            return lastTime(path.endsWith("/GetArticleRedSpotLastTime"), form.get("FundCodes"));
        }
        String kind = kind(path);
        String codes = form.get("FundCodes");
        List<String> wanted = Arrays.asList((codes == null ? "" : codes).split(","));
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/portfolionews.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!kind.equals(row.get("kind").getAsString()) || !wanted.contains(row.get("fundCode").getAsString())) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                row.remove("kind");
                list.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("PageIndex", page);
        result.addProperty("PageSize", size);
        result.addProperty("Total", total);
        result.addProperty("TotalPage", (total + size - 1) / size);
        result.add("List", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("Succeed", true);
        answer.addProperty("Error", "");
        answer.add("Data", result);
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/news-dialogues.txt: one reply a line, {"dialogId":..,"artCode":..,"Data":{..}} with the
     * reply as the app reads it, in the dialogue's order. The form names the dialogue (Dialogid),
     * its article (artCode) and the page (pageIndex from 1, pageSize); the answer is
     * {"Succeed":true,"Data":{"Count":n,"CountValue":"n","ReplyList":[..]}} with the page's replies.
     */
    private byte[] dialogue(Map<String, String> form, boolean oneDialogue) throws Exception {
        String dialog = form.get("Dialogid");
        String article = form.get("artCode");
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/news-dialogues.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (oneDialogue && !row.get("dialogId").getAsString().equals(dialog) || !row.get("artCode").getAsString().equals(article)) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                list.add(row.getAsJsonObject("Data"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("Count", total);
        result.addProperty("CountValue", String.valueOf(total));
        result.add("ReplyList", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("Succeed", true);
        answer.addProperty("Error", "");
        answer.add("Data", result);
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/news-articles.txt: one article a line as the app reads it (Art_Code, Art_Title,
     * Art_Media_Name, Art_Content_Copy, ...). The answer is {"Succeed":true,"ErrorCode":0,"Data":{..}}
     * with the article whose Art_Code is the code asked for, or ErrorCode -3 when there is none.
     */
    private byte[] article(String code) throws Exception {
        JsonObject found = null;
        byte[] data = StubServer.read("fund/news-articles.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject article = new JsonParser().parse(line).getAsJsonObject();
            if (article.get("Art_Code").getAsString().equals(code)) {
                found = article;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Succeed", found != null);
        answer.addProperty("ErrorCode", found != null ? 0 : -3);
        answer.addProperty("Error", found != null ? "" : "资讯不存在");
        if (found != null) {
            answer.add("Data", found);
        }
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/notice-contents.txt: one notice a line, {"fundCode":..,"id":..,"CONTEXT":..}. The answer
     * is {"ErrorCode":0,"Datas":{"CONTEXT":..}} with the text of the fund's notice of that id, or
     * ErrorCode -3 and no Datas when there is none.
     */
    private byte[] noticeContent(String fundCode, String id) throws Exception {
        JsonObject found = null;
        byte[] data = StubServer.read("fund/notice-contents.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (row.get("fundCode").getAsString().equals(fundCode) && row.get("id").getAsString().equals(id)) {
                found = row;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", found != null ? 0 : -3);
        if (found != null) {
            JsonObject datas = new JsonObject();
            datas.add("CONTEXT", found.get("CONTEXT"));
            answer.add("Datas", datas);
        }
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/news-columns.txt: the columns' update mark ({"LastUpdate":..}) and one column a line,
     * {"group":..,"Id":..,"Name":..,"StyleType":..}, group Top, Recommend or Others. The answer is
     * {"ErrorCode":0,"Succeed":true,"Error":"","Data":{"LastUpdate":..,"Top":[..],"Recommend":[..],
     * "Others":[..]}} with each group's columns in the file's order, in GB2312, as the news tab's
     * TextRequest reads it.
     */
    private byte[] columns() throws Exception {
        JsonObject result = new JsonObject();
        for (String group : new String[] {"Top", "Recommend", "Others"}) {
            result.add(group, new JsonArray());
        }
        byte[] data = StubServer.read("fund/news-columns.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (row.has("LastUpdate")) {
                result.add("LastUpdate", row.get("LastUpdate"));
            } else if (result.has(row.get("group").getAsString())) {
                JsonArray group = result.getAsJsonArray(row.remove("group").getAsString());
                group.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("Succeed", true);
        answer.addProperty("Error", "");
        answer.add("Data", result);
        return answer.toString().getBytes("GB2312");
    }

    /**
     * The newest time of the items about the funds (FundCodes, ';' or ',' between them): an article's
     * OrderTimeValue in fund/portfolionews.txt (any kind), or a post's PublishTime in
     * fund/fundbar-posts.txt, as {"ErrorCode":0,"Succeed":true,"Error":"","Data":time}; with none,
     * Data is "".
     */
    private byte[] lastTime(boolean articles, String codes) throws Exception {
        List<String> wanted = Arrays.asList((codes == null ? "" : codes).split("[;,]"));
        String newest = "";
        byte[] data = StubServer.read(articles ? "fund/portfolionews.txt" : "fund/fundbar-posts.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            String time = row.getAsJsonObject("Data").get(articles ? "OrderTimeValue" : "PublishTime").getAsString();
            if (wanted.contains(row.get("fundCode").getAsString()) && time.compareTo(newest) > 0) {
                newest = time;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("Succeed", true);
        answer.addProperty("Error", "");
        answer.addProperty("Data", newest);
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
