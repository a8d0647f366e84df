/*
 * Stand-in for the guba (stock forum) server (which cannot be had): answers the guba requests
 * under /guba/ from the data files under guba/, and keeps the posts and replies written through
 * it in memory.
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
 * The request's name is the path after /guba/; its parameters come from the query and the form
 * body. Lists answer {"rc":1,"count":n,"re":[page]} where n counts all matches and the page is
 * page p (from 1) of ps items (20 when absent). Refusals answer {"rc":0,"me":reason}.
 * <ul>
 * <li>guba_post_list: the posts of the bar code (posts.txt "code", then those written here),
 * newest first;</li>
 * <li>show_hot_guba_article: the ps posts of any bar read most often (post_click_count);</li>
 * <li>user_post_list: the posts of the user uid, newest first;</li>
 * <li>article_content: {"rc":1,"post":post} of the post postid;</li>
 * <li>main_post_reply_list: the replies to the post id (replies.txt "post_id", then those written
 * here), oldest first, newest first when sort is -1;</li>
 * <li>user_info: {"rc":1,"user":user} of the user followuid (users.txt);</li>
 * <li>follow_list / fans_list: the users uid follows / who follow uid (follows.txt);</li>
 * <li>stock_friend_list: the users who follow the bar code (stock_friends.txt);</li>
 * <li>guba_recommend_friend: the users marked "recommend";</li>
 * <li>guba_search_by_name_newurl: the users whose nickname holds text;</li>
 * <li>guba_hot: the bars (bars.txt), each with the count of its posts, most posts first;</li>
 * <li>comment_of_comment_list: the reply dialogid, then the replies that answer it
 * ("source_reply_id");</li>
 * <li>post: writes a post of text to the bar code (by the user uid, else the guest user):
 * {"rc":1,"main_post_id":id}; refused for an empty text or a bar without posts;</li>
 * <li>reply_common: writes a reply of text to the post id (by uid, else the guest):
 * {"rc":1,"replyid":id}, and the post counts one more comment; refused for an empty text or an
 * unknown post.</li>
 * </ul>
 */
class GubaStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String GUEST = "guest";

    private final List<JsonObject> writtenPosts = new ArrayList<JsonObject>();
    private final List<JsonObject> writtenReplies = new ArrayList<JsonObject>();
    private int nextId = 1;

    boolean handles(String path) {
        return path.startsWith("/guba/");
    }

    synchronized byte[] answer(String path, Map<String, String> query, byte[] body) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(body == null ? new byte[0] : body, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String name = path.substring("/guba/".length());
        JsonObject answer;
        if ("guba_post_list".equals(name)) {
            answer = page(newestFirst(postsWhere("code", params.get("code"))), params);
        } else if ("show_hot_guba_article".equals(name)) {
            List<JsonObject> posts = posts();
            Collections.sort(posts, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return toInt(text(b, "post_click_count"), 0) - toInt(text(a, "post_click_count"), 0);
                }
            });
            params.put("p", "1");
            answer = page(posts, params);
        } else if ("user_post_list".equals(name)) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject post : posts()) {
                if (same(params.get("uid"), text(post.getAsJsonObject("post_user"), "user_id"))) {
                    hits.add(post);
                }
            }
            answer = page(newestFirst(hits), params);
        } else if ("article_content".equals(name)) {
            JsonObject post = post(params.get("postid"));
            if (post == null) {
                return refuse("帖子不存在");
            }
            answer = ok();
            answer.add("post", post);
        } else if ("main_post_reply_list".equals(name)) {
            if (post(params.get("id")) == null) {
                return refuse("帖子不存在");
            }
            List<JsonObject> replies = repliesOf(params.get("id"));
            if ("-1".equals(params.get("sort"))) {
                Collections.reverse(replies);
            }
            answer = page(replies, params);
        } else if ("user_info".equals(name)) {
            JsonObject user = user(params.get("followuid"));
            if (user == null) {
                return refuse("用户不存在");
            }
            answer = ok();
            answer.add("user", user);
        } else if ("follow_list".equals(name) || "fans_list".equals(name)) {
            boolean following = "follow_list".equals(name);
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject line : lines("follows.txt")) {
                if (same(params.get("uid"), text(line, following ? "uid" : "follow"))) {
                    JsonObject user = user(text(line, following ? "follow" : "uid"));
                    if (user != null) {
                        users.add(user);
                    }
                }
            }
            answer = page(users, params);
        } else if ("stock_friend_list".equals(name)) {
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject line : lines("stock_friends.txt")) {
                JsonObject user = same(params.get("code"), text(line, "code")) ? user(text(line, "uid")) : null;
                if (user != null) {
                    users.add(user);
                }
            }
            answer = page(users, params);
        } else if ("guba_recommend_friend".equals(name)) {
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject user : lines("users.txt")) {
                if ("1".equals(text(user, "recommend"))) {
                    users.add(user);
                }
            }
            answer = page(users, params);
        } else if ("guba_search_by_name_newurl".equals(name)) {
            String key = params.get("text");
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject user : lines("users.txt")) {
                String nick = text(user, "user_nickname");
                if (key != null && key.length() > 0 && nick != null && nick.contains(key)) {
                    users.add(user);
                }
            }
            answer = page(users, params);
        } else if ("guba_hot".equals(name)) {
            List<JsonObject> bars = lines("bars.txt");
            for (JsonObject bar : bars) {
                bar.addProperty("count", String.valueOf(postsWhere("code", text(bar, "code")).size()));
            }
            Collections.sort(bars, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return toInt(text(b, "count"), 0) - toInt(text(a, "count"), 0);
                }
            });
            params.put("p", "1");
            answer = page(bars, params);
        } else if ("comment_of_comment_list".equals(name)) {
            String dialog = params.get("dialogid");
            List<JsonObject> all = lines("replies.txt");
            all.addAll(deepCopies(writtenReplies));
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject reply : all) {
                if (same(dialog, text(reply, "reply_id"))) {
                    hits.add(0, reply);
                } else if (same(dialog, text(reply, "source_reply_id"))) {
                    hits.add(reply);
                }
            }
            if (hits.isEmpty() || !same(dialog, text(hits.get(0), "reply_id"))) {
                return refuse("评论不存在");
            }
            answer = page(hits, params);
        } else if ("post".equals(name)) {
            return writePost(params);
        } else if ("reply_common".equals(name)) {
            return writeReply(params);
        } else {
            return null;
        }
        return answer.toString().getBytes(UTF8);
    }

    private byte[] writePost(Map<String, String> params) throws Exception {
        String code = params.get("code");
        String text = params.get("text") == null ? "" : params.get("text").trim();
        if (text.length() == 0) {
            return refuse("内容不能为空");
        }
        if (code == null || postsWhere("code", code).isEmpty()) {
            return refuse("吧不存在");
        }
        JsonObject post = new JsonObject();
        post.addProperty("post_id", "9" + (nextId++));
        post.addProperty("code", code);
        post.addProperty("post_title", text.length() > 20 ? text.substring(0, 20) : text);
        post.addProperty("post_content", text);
        post.addProperty("post_publish_time", "2026-12-15 10:00:00");
        post.addProperty("post_click_count", "0");
        post.addProperty("post_comment_count", "0");
        post.add("post_user", author(params));
        writtenPosts.add(post);
        JsonObject answer = ok();
        answer.addProperty("main_post_id", text(post, "post_id"));
        return answer.toString().getBytes(UTF8);
    }

    private byte[] writeReply(Map<String, String> params) throws Exception {
        String postId = params.get("id");
        String text = params.get("text") == null ? "" : params.get("text").trim();
        if (text.length() == 0) {
            return refuse("内容不能为空");
        }
        if (post(postId) == null) {
            return refuse("帖子不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("post_id", postId);
        reply.addProperty("reply_id", "8" + (nextId++));
        reply.addProperty("reply_text", text);
        reply.addProperty("reply_publish_time", "2026-12-15 10:00:00");
        reply.add("reply_user", author(params));
        writtenReplies.add(reply);
        JsonObject answer = ok();
        answer.addProperty("replyid", text(reply, "reply_id"));
        return answer.toString().getBytes(UTF8);
    }

    private JsonObject author(Map<String, String> params) throws Exception {
        JsonObject user = user(params.get("uid"));
        return user != null ? user : user(GUEST);
    }

    /** All posts, those of the files first, with their comment counts raised by written replies. */
    private List<JsonObject> posts() throws Exception {
        List<JsonObject> posts = lines("posts.txt");
        posts.addAll(deepCopies(writtenPosts));
        for (JsonObject post : posts) {
            int written = 0;
            for (JsonObject reply : writtenReplies) {
                if (same(text(post, "post_id"), text(reply, "post_id"))) {
                    written++;
                }
            }
            if (written > 0) {
                post.addProperty("post_comment_count", String.valueOf(toInt(text(post, "post_comment_count"), 0) + written));
            }
        }
        return posts;
    }

    private List<JsonObject> postsWhere(String key, String value) throws Exception {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject post : posts()) {
            if (same(value, text(post, key))) {
                hits.add(post);
            }
        }
        return hits;
    }

    private JsonObject post(String postId) throws Exception {
        List<JsonObject> hits = postsWhere("post_id", postId);
        return hits.isEmpty() ? null : hits.get(0);
    }

    private List<JsonObject> repliesOf(String postId) throws Exception {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        List<JsonObject> all = lines("replies.txt");
        all.addAll(deepCopies(writtenReplies));
        for (JsonObject reply : all) {
            if (same(postId, text(reply, "post_id"))) {
                hits.add(reply);
            }
        }
        return hits;
    }

    private JsonObject user(String uid) throws Exception {
        for (JsonObject user : lines("users.txt")) {
            if (same(uid, text(user, "user_id"))) {
                return user;
            }
        }
        return null;
    }

    /** The file's posts are oldest first, written posts come after them: newest first reverses. */
    private static List<JsonObject> newestFirst(List<JsonObject> posts) {
        Collections.reverse(posts);
        return posts;
    }

    private static JsonObject page(List<JsonObject> hits, Map<String, String> params) {
        int size = Math.max(1, toInt(params.get("ps"), 20));
        int page = Math.max(1, toInt(params.get("p"), 1));
        JsonArray re = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            re.add(hits.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("count", String.valueOf(hits.size()));
        answer.add("re", re);
        return answer;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", "1");
        answer.addProperty("me", "");
        return answer;
    }

    private static byte[] refuse(String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", "0");
        answer.addProperty("me", reason);
        return answer.toString().getBytes(UTF8);
    }

    private static List<JsonObject> lines(String file) throws Exception {
        byte[] data = StubServer.read("guba/" + file);
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                lines.add(new JsonParser().parse(line).getAsJsonObject());
            }
        }
        return lines;
    }

    private static List<JsonObject> deepCopies(List<JsonObject> items) {
        List<JsonObject> copies = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            copies.add(new JsonParser().parse(item.toString()).getAsJsonObject());
        }
        return copies;
    }

    private static String text(JsonObject json, String key) {
        if (json == null) {
            return null;
        }
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
