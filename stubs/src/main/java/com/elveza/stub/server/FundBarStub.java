/*
 * Stand-in for the fund bar (community) server (which cannot be had): the big-V users recommended
 * to follow (POST .../FundMCApi/FundMBNew/CommunityBigVList), answered from fund/fundbar-bigv.txt,
 * and the posts about one's own funds (POST .../FundMCApi/FundMBNew/CommunitySelfFundList),
 * answered from fund/fundbar-posts.txt, and the week's and month's popular-user boards
 * (POST .../FundMCApi/FundMBNew/CommunityBoardUserWeekList and ...MonthList), answered from
 * fund/fundbar-hotusers.txt, and one user's profile (POST .../FundMCApi/FundMBNew/FundMBUserBasicInfo2),
 * looked up in fund/fundbar-users.txt, and the users one follows or who follow one
 * (POST .../FundMCApi/FundMBNew/UserFollowList, .../FansList), from fund/fundbar-follows.txt, and
 * the hot topics' and hot bars' boards (POST .../CommunityBoardHotTopicList, ...HotBarList), paged
 * from fund/fundbar-hottopics.txt and fund/fundbar-hotbars.txt, and today's featured posts
 * (POST .../CommunityFindFeaturedList), the posts of fund/fundbar-posts.txt marked featured, and
 * a fund's bar (POST .../FundBarAllList, ...FundBarFeaturedList) from the same file, and
 * a post's comments and a comment's replies (POST .../ArticleReplys, ...ArticleReplysByAuthor,
 * ...ArticleReplyMore) from fund/fundbar-replies.txt, an author's column articles
 * (POST .../HomepageCFHArticleList) from fund/fundbar-cfharticles.txt, and the find page's modules
 * (POST .../CommunityFindModule) from fund/fundbar-findmodules.txt, less those the user hid
 * (POST .../CommunityShieldModule, kept while the stand-in runs).
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
                || path.endsWith("/FundMCApi/FundMBNew/CommunitySelfFundList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityBoardUserWeekList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityBoardUserMonthList")
                || path.endsWith("/FundMCApi/FundMBNew/FundMBUserBasicInfo2")
                || path.endsWith("/FundMCApi/FundMBNew/UserFollowList")
                || path.endsWith("/FundMCApi/FundMBNew/FansList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityBoardHotTopicList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityBoardHotBarList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityFindFeaturedList")
                || path.endsWith("/FundMCApi/FundMBNew/FundBarAllList")
                || path.endsWith("/FundMCApi/FundMBNew/FundBarFeaturedList")
                || path.endsWith("/FundMCApi/FundMBNew/ArticleReplys")
                || path.endsWith("/FundMCApi/FundMBNew/ArticleReplysByAuthor")
                || path.endsWith("/FundMCApi/FundMBNew/ArticleReplyMore")
                || path.endsWith("/FundMCApi/FundMBNew/HomepageCFHArticleList")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityFindModule")
                || path.endsWith("/FundMCApi/FundMBNew/CommunityShieldModule")
                || path.endsWith("/gzhengwenhuifu.aspx") || path.endsWith("/ruanjian_lpost.aspx")
                || path.endsWith("/ruanjian_post.aspx") || path.endsWith("/get_type_by_xml.aspx")
                || path.endsWith("/get_code_by_xml.aspx");
    }

    byte[] answer(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/get_type_by_xml.aspx")) {
            return hotTopics(form);
        }
        if (path.endsWith("/ruanjian_post.aspx")) {
            return newTopic(form);
        }
        if (path.endsWith("/get_code_by_xml.aspx")) {
            return barTopics(form);
        }
        if (path.endsWith("/gzhengwenhuifu.aspx") || path.endsWith("/ruanjian_lpost.aspx")) {
            return topic(path.endsWith("/ruanjian_lpost.aspx"), form);
        }
        if (path.endsWith("/ArticleReplys") || path.endsWith("/ArticleReplysByAuthor") || path.endsWith("/ArticleReplyMore")) {
            return replies(path, form);
        }
        if (path.endsWith("/HomepageCFHArticleList")) {
            return columnArticles(form);
        }
        if (path.endsWith("/CommunityFindModule") || path.endsWith("/CommunityShieldModule")) {
            return findModules(path.endsWith("/CommunityShieldModule"), form);
        }
        if (path.endsWith("/CommunitySelfFundList") || path.endsWith("/CommunityFindFeaturedList")) {
            return selfFundPosts(form, path.endsWith("/CommunityFindFeaturedList"), path.endsWith("/CommunitySelfFundList"));
        }
        if (path.endsWith("/FundBarAllList") || path.endsWith("/FundBarFeaturedList")) {
            form.put("FCodes", String.valueOf(form.get("FundCode")));
            return selfFundPosts(form, path.endsWith("/FundBarFeaturedList"), true);
        }
        if (path.endsWith("/CommunityBoardHotTopicList")) {
            return page("fund/fundbar-hottopics.txt", form);
        }
        if (path.endsWith("/CommunityBoardHotBarList")) {
            return page("fund/fundbar-hotbars.txt", form);
        }
        if (path.endsWith("/UserFollowList") || path.endsWith("/FansList")) {
            return follows(path.endsWith("/FansList") ? "fans" : "follows", form);
        }
        if (path.endsWith("/FundMBUserBasicInfo2")) {
            return userInfo(form);
        }
        if (path.contains("/CommunityBoardUser")) {
            return board(path.endsWith("WeekList") ? "week" : "month", form);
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
     * the next posts about those funds older than it. The featured list holds, the same way, the
     * posts whose line is marked "featured":true, whatever their fund. A fund's bar lists its posts
     * (FundCode), all of them or only the featured ones.
     */
    private byte[] selfFundPosts(Map<String, String> form, boolean featured, boolean byCode) throws Exception {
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
            if (featured && !(row.has("featured") && row.get("featured").getAsBoolean())
                    || byCode && !codes.contains("," + row.get("fundCode").getAsString() + ",")) {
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

    /**
     * fund/fundbar-hotusers.txt: one user a line, {"board":"week"|"month", then the user as the app
     * reads it (PassportId, NiCheng, Gender, Introduce, FansCount, LikeCount, PingLunCount,
     * UserIsFollowing)}, best first. The answer's Data holds the page's Board (each ranked by its
     * place on the board), UserCount, and CurrentUser: the asking user's (PassportId) own place.
     */
    private byte[] board(String which, Map<String, String> form) throws Exception {
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        String asking = form.get("PassportId");
        JsonArray list = new JsonArray();
        JsonObject current = null;
        int total = 0;
        byte[] data = StubServer.read("fund/fundbar-hotusers.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject user = new JsonParser().parse(line).getAsJsonObject();
            if (!which.equals(user.remove("board").getAsString())) {
                continue;
            }
            total++;
            user.addProperty("Rank", total);
            if (asking != null && asking.equals(user.get("PassportId").getAsString())) {
                current = user;
            }
            if (total > (page - 1) * size && total <= page * size) {
                list.add(user);
            }
        }
        JsonObject board = new JsonObject();
        board.add("Board", list);
        if (current != null) {
            board.add("CurrentUser", current);
        }
        board.addProperty("UserCount", total);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("FirstError", "");
        answer.addProperty("TotalCount", total);
        answer.add("Data", board);
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/fundbar-users.txt: one profile a line as the app reads it (UserId is the user's
     * passport id). The form names the user viewed (BrowsePassportId); an unknown user is answered
     * with Success false and the error the app shows.
     */
    private byte[] userInfo(Map<String, String> form) throws Exception {
        String wanted = form.get("BrowsePassportId");
        JsonObject found = null;
        byte[] data = StubServer.read("fund/fundbar-users.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject user = new JsonParser().parse(line).getAsJsonObject();
            if (wanted != null && wanted.equals(user.get("UserId").getAsString())) {
                found = user;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", found != null);
        answer.addProperty("ErrorCode", found != null ? 0 : 1);
        answer.addProperty("FirstError", found != null ? "" : "用户不存在");
        if (found != null) {
            answer.add("Data", found);
        }
        return answer.toString().getBytes(UTF8);
    }

    /**
     * fund/fundbar-follows.txt: one tie a line, {"uid":..,"follows":..,"Data":{..},"Follower":{..}}:
     * user uid follows the user "follows"; Data is the followed user's row and Follower the
     * follower's, as the app reads them. The form names the user (uid) and the page (p from 1,
     * ps); the answer holds a page of the users uid follows, or of those who follow uid.
     */
    private byte[] follows(String which, Map<String, String> form) throws Exception {
        String uid = form.get("uid");
        int size = Math.max(1, toInt(form.get("ps"), 20));
        int page = Math.max(1, toInt(form.get("p"), 1));
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/fundbar-follows.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject tie = new JsonParser().parse(line).getAsJsonObject();
            String key = "fans".equals(which) ? tie.get("follows").getAsString() : tie.get("uid").getAsString();
            if (uid == null || !uid.equals(key)) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                list.add("fans".equals(which) ? tie.getAsJsonObject("Follower") : tie.getAsJsonObject("Data"));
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
     * A board file: one row a line as the app reads it, best first. The form names the page
     * (pageIndex from 1, pageSize); the answer's Data is the page's rows, TotalCount all rows.
     */
    private byte[] page(String file, Map<String, String> form) throws Exception {
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read(file);
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                list.add(new JsonParser().parse(line));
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
     * fund/fundbar-replies.txt: one comment a line, {"postid":..,"parent":id of the comment it
     * answers (0 for a comment on the post),"Data":{..}} with the comment as the app reads it (id,
     * passportid, nicheng, textend, time, likecount), newest first. ArticleReplys pages (p from 1, ps)
     * the comments on the post postid, ...ByAuthor only those of its author (authoruid); each comes
     * with its reply count and first two replies. ArticleReplyMore pages comment id, then its replies.
     */
    private byte[] replies(String path, Map<String, String> form) throws Exception {
        boolean more = path.endsWith("/ArticleReplyMore");
        String author = path.endsWith("/ArticleReplysByAuthor") ? form.get("authoruid") : null;
        int size = Math.max(1, toInt(form.get("ps"), 20));
        int page = Math.max(1, toInt(form.get("p"), 1));
        java.util.List<JsonObject> rows = new java.util.ArrayList<JsonObject>();
        byte[] data = StubServer.read("fund/fundbar-replies.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() > 0) {
                rows.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        java.util.List<JsonObject> picked = new java.util.ArrayList<JsonObject>();
        for (int pass = more ? 0 : 1; pass < 2; pass++) {
            for (JsonObject row : rows) {
                JsonObject reply = row.getAsJsonObject("Data");
                boolean wanted = pass == 0 ? String.valueOf(form.get("id")).equals(reply.get("id").getAsString())
                        : more ? String.valueOf(form.get("id")).equals(row.get("parent").getAsString())
                        : row.get("parent").getAsLong() == 0 && String.valueOf(form.get("postid")).equals(row.get("postid").getAsString())
                        && (author == null || author.equals(reply.get("passportid").getAsString()));
                if (wanted) {
                    picked.add(reply);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < picked.size() && i < page * size; i++) {
            JsonObject reply = picked.get(i);
            if (!more) {
                JsonArray children = new JsonArray();
                int count = 0;
                for (JsonObject child : rows) {
                    if (child.get("parent").getAsString().equals(reply.get("id").getAsString())) {
                        if (++count <= 2) {
                            children.add(child.getAsJsonObject("Data"));
                        }
                    }
                }
                reply.addProperty("child_replays_num", count);
                reply.add("child_replays", children);
            }
            list.add(reply);
        }
        return list(list, picked.size());
    }

    /**
     * fund/fundbar-cfharticles.txt: one column article a line, {"uid":author's passport id,
     * "Data":{..}} with the article as the app reads it, newest first. The answer pages (pageIndex
     * from 1, pageSize) the articles of the author viewed (BrowsePassportId).
     */
    private byte[] columnArticles(Map<String, String> form) throws Exception {
        int size = Math.max(1, toInt(form.get("pageSize"), 20));
        int page = Math.max(1, toInt(form.get("pageIndex"), 1));
        JsonArray list = new JsonArray();
        int total = 0;
        byte[] data = StubServer.read("fund/fundbar-cfharticles.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (!row.get("uid").getAsString().equals(form.get("BrowsePassportId"))) {
                continue;
            }
            total++;
            if (total > (page - 1) * size && total <= page * size) {
                list.add(row.getAsJsonObject("Data"));
            }
        }
        return list(list, total);
    }

    /** The find page's sections each user (PassportId) closed, as "passport|SectionType". */
    private final Set<String> hiddenSections = new HashSet<String>();

    /**
     * fund/fundbar-findmodules.txt: one module a line as the app reads it (SectionType, ModuldType,
     * DisplayLocation, Title, Items). The find page gets {"DisplayLocation":0,"Modules":[..]} with
     * the modules the asking user (PassportId) has not closed; closing one (SectionType) answers
     * Data true, or false for a section that is no module.
     */
    private byte[] findModules(boolean shield, Map<String, String> form) throws Exception {
        String user = form.get("PassportId") + "|";
        JsonArray modules = new JsonArray();
        boolean known = false;
        byte[] data = StubServer.read("fund/fundbar-findmodules.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject module = new JsonParser().parse(line).getAsJsonObject();
            String section = module.get("SectionType").getAsString();
            known |= section.equals(form.get("SectionType"));
            synchronized (hiddenSections) {
                if (!hiddenSections.contains(user + section)) {
                    modules.add(module);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("ErrorCode", 0);
        answer.addProperty("FirstError", "");
        if (shield) {
            if (known) {
                synchronized (hiddenSections) {
                    hiddenSections.add(user + form.get("SectionType"));
                }
            }
            answer.addProperty("Data", known);
        } else {
            JsonObject find = new JsonObject();
            find.addProperty("DisplayLocation", 0);
            find.add("Modules", modules);
            answer.add("Data", find);
        }
        return answer.toString().getBytes(UTF8);
    }

    private static byte[] list(JsonArray list, int total) {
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

    /** The query of a post (ruanjian_*post.aspx), whose title and text the app encodes as GBK. */
    static Map<String, String> gbkQuery(String raw) throws java.io.IOException {
        Map<String, String> map = new java.util.LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(java.net.URLDecoder.decode(pair.substring(0, eq), "GBK"), java.net.URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        }
        return map;
    }

    synchronized void resetPosts() {
        postedTopics.clear();
        posted.clear();
    }

    /** Topics posted while the stand-in runs, as the topic lines of fund/fundbar-topics.txt. */
    private final java.util.List<String[]> postedTopics = new java.util.ArrayList<String[]>();

    /**
     * A new topic (ruanjian_post.aspx?code=&title=&text=): kept with the next free id, the time of
     * posting and the bar name of the code's other topics (else the code), no clicks; "ok" when
     * the title and text are not blank, else "error".
     */
    private synchronized byte[] newTopic(Map<String, String> form) throws Exception {
        String code = String.valueOf(form.get("code"));
        String title = form.get("title");
        String text = form.get("text");
        if (title == null || title.trim().length() == 0 || text == null || text.trim().length() == 0) {
            return "error".getBytes(UTF8);
        }
        java.util.List<String[]> topics = topicLines();
        int id = 0;
        String bar = code;
        for (String[] t : topics) {
            id = Math.max(id, toInt(t[2], 0));
            if (t[1].equals(code)) {
                bar = t[6];
            }
        }
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        postedTopics.add(new String[] {"topic", code, String.valueOf(id + 1), title.trim(), time, text.trim(), bar, "0"});
        return "ok".getBytes(UTF8);
    }

    /** The topic lines of fund/fundbar-topics.txt, then the topics posted here. */
    private java.util.List<String[]> topicLines() throws Exception {
        byte[] data = StubServer.read("fund/fundbar-topics.txt");
        java.util.List<String[]> topics = new java.util.ArrayList<String[]>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length >= 8 && f[0].equals("topic")) {
                topics.add(f);
            }
        }
        topics.addAll(postedTopics);
        return topics;
    }

    /** Replies posted while the stand-in runs: {code, topic id, text}. */
    private final java.util.List<String[]> posted = new java.util.ArrayList<String[]>();

    /**
     * A topic's page (gzhengwenhuifu.aspx?code=&id=&page=, 50 replies a page) from
     * fund/fundbar-topics.txt ("topic|code|id|title|time|text" and "reply|code|id|floor|user|time|text"
     * lines) and the replies posted here, or a reply posted (ruanjian_lpost.aspx?code=&id=&text=):
     * "ok" when the topic is known and the text is not blank, else "error".
     */
    /**
     * The bar home's hot topics (get_type_by_xml.aspx?id=zblist&num=&page=): the topic lines of
     * fund/fundbar-topics.txt ("topic|code|id|title|time|text|bar|clicks"), newest first, page
     * (from 1) of num, each an "<Article>" chunk with its reply count as answer; another id lists none.
     */
    private synchronized byte[] hotTopics(Map<String, String> form) throws Exception {
        byte[] data = StubServer.read("fund/fundbar-topics.txt");
        java.util.List<String[]> topics = new java.util.ArrayList<String[]>();
        Map<String, Integer> answers = new java.util.HashMap<String, Integer>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length >= 8 && f[0].equals("topic")) {
                topics.add(f);
            } else if (f.length >= 7 && f[0].equals("reply")) {
                answers.merge(f[1] + "|" + f[2], 1, Integer::sum);
            }
        }
        for (String[] p : posted) {
            answers.merge(p[0] + "|" + p[1], 1, Integer::sum);
        }
        topics.addAll(postedTopics);
        topics.sort((a, b) -> b[4].compareTo(a[4]));
        StringBuilder out = new StringBuilder("<Articles>");
        int num = Math.max(1, toInt(form.get("num"), 20));
        int page = Math.max(1, toInt(form.get("page"), 1));
        for (int i = (page - 1) * num; "zblist".equals(form.get("id")) && i < topics.size() && i < page * num; i++) {
            String[] t = topics.get(i);
            Integer answer = answers.get(t[1] + "|" + t[2]);
            out.append("<Article><id>").append(t[2]).append("</id><code>").append(t[1]).append("</code><title>")
                    .append(t[3]).append("</title><topicbar>").append(t[6]).append("</topicbar><author>手机用户</author><click>")
                    .append(t[7]).append("</click><answer>").append(answer == null ? 0 : answer).append("</answer></Article>");
        }
        return out.append("</Articles>").toString().getBytes(UTF8);
    }

    /**
     * One bar's topics (get_code_by_xml.aspx?code=&num=&page=): the topic lines of
     * fund/fundbar-topics.txt and the topics posted here whose code is the bar's (case aside), newest first, page (from 1) of
     * num, each an "<Article>" chunk with its link ("code,id,id.html"), time, reply count and clicks.
     */
    private synchronized byte[] barTopics(Map<String, String> form) throws Exception {
        byte[] data = StubServer.read("fund/fundbar-topics.txt");
        java.util.List<String[]> topics = new java.util.ArrayList<String[]>();
        Map<String, Integer> answers = new java.util.HashMap<String, Integer>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length >= 8 && f[0].equals("topic") && f[1].equalsIgnoreCase(String.valueOf(form.get("code")))) {
                topics.add(f);
            } else if (f.length >= 7 && f[0].equals("reply")) {
                answers.merge(f[1] + "|" + f[2], 1, Integer::sum);
            }
        }
        for (String[] p : posted) {
            answers.merge(p[0] + "|" + p[1], 1, Integer::sum);
        }
        for (String[] t : postedTopics) {
            if (t[1].equalsIgnoreCase(String.valueOf(form.get("code")))) {
                topics.add(t);
            }
        }
        topics.sort((a, b) -> b[4].compareTo(a[4]));
        StringBuilder out = new StringBuilder("<Articles>");
        int num = Math.max(1, toInt(form.get("num"), 20));
        int page = Math.max(1, toInt(form.get("page"), 1));
        for (int i = (page - 1) * num; i < topics.size() && i < page * num; i++) {
            String[] t = topics.get(i);
            Integer answer = answers.get(t[1] + "|" + t[2]);
            out.append("<Article><id>").append(t[2]).append("</id><code>").append(t[1]).append("</code><title>")
                    .append(t[3]).append("</title><link>").append(t[1]).append(',').append(t[2]).append(',').append(t[2])
                    .append(".html</link><state>0</state><lastupdate>").append(t[4]).append("</lastupdate><topicbar>")
                    .append(t[6]).append("</topicbar><author>手机用户</author><click>").append(t[7]).append("</click><answer>")
                    .append(answer == null ? 0 : answer).append("</answer></Article>");
        }
        return out.append("</Articles>").toString().getBytes(UTF8);
    }

    private synchronized byte[] topic(boolean post, Map<String, String> form) throws Exception {
        String code = String.valueOf(form.get("code"));
        String id = String.valueOf(form.get("id"));
        byte[] data = StubServer.read("fund/fundbar-topics.txt");
        StringBuilder head = null;
        java.util.List<String[]> replies = new java.util.ArrayList<String[]>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            String[] f = line.trim().split("\\|");
            if (f.length >= 6 && f[0].equals("topic") && f[1].equals(code) && f[2].equals(id)) {
                head = new StringBuilder("<biaoti>" + f[3] + "</biaoti><div>发表时间：" + f[4] + "</div><huifu>" + f[5] + "</huifu>");
            } else if (f.length >= 7 && f[0].equals("reply") && f[1].equals(code) && f[2].equals(id)) {
                replies.add(new String[] {f[3], f[4], f[5], f[6]});
            }
        }
        for (String[] f : postedTopics) {
            if (f[1].equals(code) && f[2].equals(id)) {
                head = new StringBuilder("<biaoti>" + f[3] + "</biaoti><div>发表时间：" + f[4] + "</div><huifu>" + f[5] + "</huifu>");
            }
        }
        if (post) {
            String text = form.get("text");
            if (head == null || text == null || text.trim().length() == 0) {
                return "error".getBytes(UTF8);
            }
            posted.add(new String[] {code, id, text});
            return "ok".getBytes(UTF8);
        }
        if (head == null) {
            return "".getBytes(UTF8);
        }
        for (String[] p : posted) {
            if (p[0].equals(code) && p[1].equals(id)) {
                replies.add(new String[] {String.valueOf(replies.size() + 2), "手机用户", "", p[2]});
            }
        }
        int page = Math.max(1, toInt(form.get("page"), 1));
        for (int i = (page - 1) * 50; i < replies.size() && i < page * 50; i++) {
            String[] r = replies.get(i);
            head.append("<reply><floor>").append(r[0]).append("</floor><user>").append(r[1]).append("</user><time>")
                    .append(r[2]).append("</time><text>").append(r[3]).append("</text></reply>");
        }
        return head.toString().getBytes(UTF8);
    }
}
