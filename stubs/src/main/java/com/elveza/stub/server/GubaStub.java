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
 * newest first; code may name several bars, split by ",";</li>
 * <li>guba_post_host_list: the posts of the bar code, read most often first;</li>
 * <li>stockbar_info: the bar code (bars.txt) as a bar's home heads it: stockbar_name, the count
 * of its posts and of its stock friends, not followed; refused for an unknown bar;</li>
 * <li>show_hot_guba_article: the ps posts of any bar read most often (post_click_count), each
 * with its bar's stockbar_code and stockbar_name;</li>
 * <li>user_post_list: the posts of the user uid, newest first;</li>
 * <li>guba_explore_adept: the posts of the masters (the users someone follows, follows.txt and
 * those followed here), newest first;</li>
 * <li>user_following_post_list: the posts of the users that the user uid follows (follows.txt,
 * then those followed here, less those cancelled here), newest first;</li>
 * <li>user_reply_list: the posts under which the user uid replied, the latest such reply first;
 * refused without a known uid;</li>
 * <li>user_at_me_post_list / user_at_me_reply_list: the posts that name "@" + the nickname of the
 * user uid, newest first / the posts under which a reply names it, the latest such reply first;
 * refused without a known uid;</li>
 * <li>user_like_post_list / user_like_reply_list: the posts / replies the user uid (else the
 * guest) liked (likes.txt), the latest like first;</li>
 * <li>user_like_me_post_list / user_like_me_reply_list: the likes (likes.txt) of the posts /
 * replies that the user uid wrote, by whoever liked them, the latest like first; refused without
 * a known uid;</li>
 * <li>article_content: {"rc":1,"post":post} of the post postid;</li>
 * <li>main_post_reply_list: the replies to the post id (replies.txt "post_id", then those written
 * here), oldest first, newest first when sort is -1; the id may also be a news article's, whose
 * replies (its comments) stand in replies.txt too, as do a portfolio's (by its id); refused for an
 * id with neither;</li>
 * <li>article_anthor_only_list: the same, only the replies of the user uid (the author);</li>
 * <li>user_info: {"rc":1,"user":user} of the user followuid (users.txt), the user's fields also
 * beside rc;</li>
 * <li>follow_list / fans_list: the users uid follows / who follow uid (follows.txt);</li>
 * <li>stock_friend_list: the users who follow the bar code (stock_friends.txt); without a code
 * (the investment masters) the users someone follows (follows.txt), the most followed first;</li>
 * <li>hot_user: the active users, as the investment masters;</li>
 * <li>guba_recommend_friend: the users marked "recommend";</li>
 * <li>guba_search_by_name_newurl: the users whose nickname holds text;</li>
 * <li>followed_bar_list: the bars the user uid (else the guest) follows (stock_friends.txt), each
 * with its counts of posts and of fans; none found: an empty page whose me says why;</li>
 * <li>collected_theme_bar_list: the theme bars (topics.txt) the user uid (else the guest)
 * collected (theme_collects.txt), each with the count of the posts of its bars; none found: an
 * empty page whose me says why;</li>
 * <li>guba_hot: the bars (bars.txt), each with the count of its posts, most posts first;</li>
 * <li>hot_topic: the topics (topics.txt), each with the count of the posts of its bars, most
 * posts first;</li>
 * <li>comment_of_comment_list: the reply dialogid, then the replies that answer it
 * ("source_reply_id");</li>
 * <li>post: writes a post of text to the bar code (by the user uid, else the guest user):
 * {"rc":1,"main_post_id":id}; refused for an empty text or a bar without posts;</li>
 * <li>reply_common: writes a reply of text to the post id (by uid, else the guest):
 * {"rc":1,"replyid":id}, and the post counts one more comment; refused for an empty text or an
 * unknown post.</li>
 * <li>blog_list: the blog posts (blogs.txt) in the order sort asks: "new" newest first, "click"
 * the most read first, else ("hot") the most commented first;</li>
 * <li>hot_blog_user: the authors of blog posts, each with blog_click_count (the reads of their
 * blog posts summed), the most read first;</li>
 * <li>collect_article_list: the posts and blog posts the user uid collected (collects.txt, then
 * those collected here, less those cancelled here), the latest collected first; refused without
 * a known uid;</li>
 * <li>collect_article / cancel_collect_article: the user uid (else the guest) collects / no longer
 * collects the post postid; refused for an unknown post, a post collected twice or one not
 * collected;</li>
 * <li>hide_info: {"rc":1,"result":type}, who may see the self-selected stocks of uid (else the
 * guest): 0 all (until set), 1 the users followed, 2 none;</li>
 * <li>permission_selected: sets that type for uid (else the guest); refused for a type other
 * than 0, 1, 2.</li>
 * <li>follow_user / cancel_follow_user: the user (uid of the query, else the guest) follows / no
 * longer follows the user of the form's uid; refused for an unknown user, oneself, a user followed
 * twice or one not followed.</li>
 * <li>blacklist: the users that the user (uid of the query, else the guest) put on the blacklist
 * (blacklist.txt, then those put on it here, less those taken off here);</li>
 * <li>appeal (write/Appeal/AppealMyAccount): the user uid (else the guest), kept from posting,
 * appeals with the text words: {"rc":1,"me":...}; refused for an empty text or a second
 * appeal.</li>
 * <li>guba_pull_black / guba_remove_black: puts the user of the form's uid on / takes them off
 * that blacklist; refused for an unknown user, oneself, a user on it twice or one not on it.</li>
 * <li>article_short_info: {"rc":1,"post_id","post_like_count","post_is_like"} of the article id
 * (a post, or another article such as a portfolio): its likes (likes.txt "post_id", then those
 * written here, less those taken back here), and whether the user uid (else the guest) liked
 * it;</li>
 * <li>like_article / cancel_like_article: the user uid (else the guest) likes / no longer likes
 * the article id; refused for a like given twice or one not given.</li>
 * <li>guba_friend_sina_list: the users whose user_mobile is one of the phone numbers taids (split
 * by ","), each with tauser_id (the number) and user_is_following (whether the user uid, else the
 * guest, follows them); me counts, split by "|", the users not followed, the numbers of no user
 * (to invite) and the users followed;</li>
 * <li>guba_friend_list (read/User/Follow/GubaFriendList.aspx): as guba_friend_sina_list for the
 * ids (split by ","); type 1: each id is the lower-case hex SHA-256 of "D4hj@9;#vh" and a phone
 * number, matched against the users' user_mobile; type 2: Weibo user ids, matched against
 * user_weibo_uid; tauser_id is the id that matched;</li>
 * <li>report_info (read/User/Common/GetReportInfo.aspx): the reports the user uid (else the
 * guest) made (reports.txt) of the kind aid (1 posts, 2 replies, 3 users), the latest first, page
 * session; none: an empty page;</li>
 * <li>share_live (write/Article/Share/ShareLive.aspx): the user uid (else the guest) shared the
 * live channel channelid (live/channels.txt) to channel: a post of the user naming the broadcast is
 * written, {"rc":1,"main_post":post}; refused for an unknown channel.</li>
 * </ul>
 * The service paths the app's GubaApi names (read/User/Follow/UserFollowList.aspx, ...) answer
 * as the requests of {@link #PATHS}; follow_list and fans_list given a lastid go on after that
 * user.
 */
class GubaStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String GUEST = "guest";

    private final List<JsonObject> writtenPosts = new ArrayList<JsonObject>();
    private final List<JsonObject> writtenReplies = new ArrayList<JsonObject>();
    private int nextId = 1;
    /** Collects written here, in order: {"uid","post_id","time"}; cancelled ones are removed. */
    private final List<JsonObject> writtenCollects = new ArrayList<JsonObject>();
    /** Collects of collects.txt cancelled here, as uid + "/" + post_id. */
    private final List<String> cancelledCollects = new ArrayList<String>();
    private final Map<String, Integer> hideTypes = new HashMap<String, Integer>();
    /** The appeals written here, by user: one each until it is looked at. */
    private final Map<String, String> appeals = new HashMap<String, String>();

    /** The GubaApi service paths, by the request each one is. */
    static final Map<String, String> PATHS = new HashMap<String, String>();

    static {
        PATHS.put("read/User/UserSetting/GetMyFollowGubaListAuthority.aspx", "hide_info");
        PATHS.put("read/User/Follow/UserFollowList.aspx", "follow_list");
        PATHS.put("read/User/Follow/UserFollowListIncr.aspx", "follow_list");
        PATHS.put("read/User/Follow/FansList.aspx", "fans_list");
        PATHS.put("read/User/Follow/FansListIncr.aspx", "fans_list");
        PATHS.put("read/Guba/HotGuba.aspx", "guba_hot");
        PATHS.put("read/Guba/HotTopic.aspx", "hot_topic");
        PATHS.put("read/Article/Post/ShowHotGubaArticle.aspx", "show_hot_guba_article");
        PATHS.put("read/User/UserInfo.aspx", "user_info");
        PATHS.put("read/User/Suggest/HotBlogUser.aspx", "hot_blog_user");
        PATHS.put("read/Article/Reply/ViewReply.aspx", "main_post_reply_list");
        PATHS.put("write/Article/Collect/CollectArticle.aspx", "collect_article");
        PATHS.put("write/Article/Collect/CancelCollectArticle.aspx", "cancel_collect_article");
        PATHS.put("write/User/Follow/FollowUser.aspx", "follow_user");
        PATHS.put("write/User/Follow/CancelFollowUser.aspx", "cancel_follow_user");
        PATHS.put("read/User/UserSetting/BlackUserList.aspx", "blacklist");
        PATHS.put("write/Common/SetToMyBlackUserList.aspx", "guba_pull_black");
        PATHS.put("write/Common/RemoveMyBlackUser.aspx", "guba_remove_black");
        PATHS.put("write/Appeal/AppealMyAccount", "appeal");
        PATHS.put("read/Discover/RecommendUserList.aspx", "guba_recommend_friend");
        PATHS.put("write/Article/Like/LikeArticle.aspx", "like_article");
        PATHS.put("write/Article/Like/CancelLikeArticle.aspx", "cancel_like_article");
        PATHS.put("write/Article/Share/ShareLive.aspx", "share_live");
        PATHS.put("read/User/Common/GetReportInfo.aspx", "report_info");
        PATHS.put("read/User/Follow/GubaFriendList.aspx", "guba_friend_list");
    }

    /** Follows written here ({"uid","follow"}); those of follows.txt cancelled, as uid + "/" + follow. */
    private final List<JsonObject> writtenFollows = new ArrayList<JsonObject>();
    private final List<String> cancelledFollows = new ArrayList<String>();
    /** Blacklist entries written here ({"uid","black"}); those of blacklist.txt taken off, as uid + "/" + black. */
    private final List<JsonObject> writtenBlacks = new ArrayList<JsonObject>();
    private final List<String> removedBlacks = new ArrayList<String>();

    /** Likes of articles written here, as uid + "/" + id; those of likes.txt taken back, the same way. */
    private final List<String> writtenArticleLikes = new ArrayList<String>();
    private final List<String> cancelledArticleLikes = new ArrayList<String>();

    /** The users who like the article id, as uid + "/" + id: likes.txt, less those taken back, then those written here. */
    private List<String> articleLikes(String id) throws Exception {
        List<String> likes = new ArrayList<String>();
        for (JsonObject like : lines("likes.txt")) {
            String key = text(like, "uid") + "/" + text(like, "post_id");
            if (same(id, text(like, "post_id")) && !cancelledArticleLikes.contains(key)) {
                likes.add(key);
            }
        }
        for (String key : writtenArticleLikes) {
            if (key.endsWith("/" + id)) {
                likes.add(key);
            }
        }
        return likes;
    }

    synchronized void resetWrites() {
        writtenPosts.clear();
        writtenReplies.clear();
    }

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
        if (PATHS.containsKey(name)) {
            name = PATHS.get(name);
        }
        JsonObject answer;
        if ("guba_post_list".equals(name)) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (String code : String.valueOf(params.get("code")).split(",")) {
                hits.addAll(postsWhere("code", code));
            }
            answer = page(newestFirst(hits), params);
        } else if ("guba_post_host_list".equals(name)) {
            answer = page(mostRead(postsWhere("code", params.get("code"))), params);
        } else if ("stockbar_info".equals(name)) {
            JsonObject bar = null;
            for (JsonObject line : lines("bars.txt")) {
                bar = same(params.get("code"), text(line, "code")) ? line : bar;
            }
            if (bar == null) {
                return refuse("吧不存在");
            }
            int fans = 0;
            for (JsonObject line : lines("stock_friends.txt")) {
                fans += same(params.get("code"), text(line, "code")) ? 1 : 0;
            }
            answer = ok();
            answer.addProperty("stockbar_code", text(bar, "code"));
            answer.addProperty("stockbar_name", text(bar, "name"));
            answer.addProperty("stockbar_post_count", String.valueOf(postsWhere("code", params.get("code")).size()));
            answer.addProperty("stockbar_fans_count", String.valueOf(fans));
            answer.addProperty("stockbar_is_following", "false");
        } else if ("show_hot_guba_article".equals(name)) {
            List<JsonObject> posts = posts();
            Collections.sort(posts, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return toInt(text(b, "post_click_count"), 0) - toInt(text(a, "post_click_count"), 0);
                }
            });
            List<JsonObject> bars = lines("bars.txt");
            for (JsonObject post : posts) {
                for (JsonObject bar : bars) {
                    if (same(text(bar, "code"), text(post, "code"))) {
                        post.addProperty("stockbar_code", text(bar, "code"));
                        post.addProperty("stockbar_name", text(bar, "name"));
                    }
                }
            }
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
        } else if ("guba_explore_adept".equals(name)) {
            List<String> masters = new ArrayList<String>();
            for (JsonObject line : follows()) {
                masters.add(text(line, "follow"));
            }
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject post : posts()) {
                if (masters.contains(text(post.getAsJsonObject("post_user"), "user_id"))) {
                    hits.add(post);
                }
            }
            answer = page(newestFirst(hits), params);
        } else if ("user_following_post_list".equals(name)) {
            List<String> followed = new ArrayList<String>();
            for (JsonObject line : follows()) {
                if (same(params.get("uid"), text(line, "uid"))) {
                    followed.add(text(line, "follow"));
                }
            }
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject post : posts()) {
                if (followed.contains(text(post.getAsJsonObject("post_user"), "user_id"))) {
                    hits.add(post);
                }
            }
            answer = page(newestFirst(hits), params);
        } else if ("user_reply_list".equals(name)) {
            if (user(params.get("uid")) == null) {
                return refuse("请先登录");
            }
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject post : posts()) {
                String latest = null;
                for (JsonObject reply : repliesOf(text(post, "post_id"))) {
                    String time = text(reply, "reply_publish_time");
                    if (same(params.get("uid"), text(reply.getAsJsonObject("reply_user"), "user_id")) && (latest == null || (time != null && time.compareTo(latest) > 0))) {
                        latest = time == null ? "" : time;
                    }
                }
                if (latest != null) {
                    post.addProperty("post_last_time", latest);
                    hits.add(post);
                }
            }
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "post_last_time").compareTo(text(a, "post_last_time"));
                }
            });
            answer = page(hits, params);
        } else if ("user_at_me_post_list".equals(name) || "user_at_me_reply_list".equals(name)) {
            JsonObject me = user(params.get("uid"));
            if (me == null) {
                return refuse("请先登录");
            }
            answer = page(atMe(text(me, "user_nickname"), "user_at_me_reply_list".equals(name)), params);
        } else if ("user_like_post_list".equals(name) || "user_like_reply_list".equals(name)) {
            answer = page(likes(params.get("uid") != null ? params.get("uid") : GUEST, "user_like_reply_list".equals(name), false), params);
        } else if ("user_like_me_post_list".equals(name) || "user_like_me_reply_list".equals(name)) {
            if (user(params.get("uid")) == null) {
                return refuse("请先登录");
            }
            answer = page(likes(params.get("uid"), "user_like_me_reply_list".equals(name), true), params);
        } else if ("article_content".equals(name)) {
            JsonObject post = post(params.get("postid"));
            if (post == null) {
                return refuse("帖子不存在");
            }
            answer = ok();
            answer.add("post", post);
        } else if ("article_short_info".equals(name)) {
            String uid = params.get("uid") != null ? params.get("uid") : GUEST;
            List<String> likes = articleLikes(params.get("id"));
            answer = ok();
            answer.addProperty("post_id", params.get("id"));
            answer.addProperty("post_like_count", String.valueOf(likes.size()));
            answer.addProperty("post_is_like", String.valueOf(likes.contains(uid + "/" + params.get("id"))));
        } else if ("like_article".equals(name) || "cancel_like_article".equals(name)) {
            String key = (params.get("uid") != null ? params.get("uid") : GUEST) + "/" + params.get("id");
            boolean liked = articleLikes(params.get("id")).contains(key);
            if ("like_article".equals(name)) {
                if (liked) {
                    return refuse("已赞过");
                }
                if (!cancelledArticleLikes.remove(key)) {
                    writtenArticleLikes.add(key);
                }
            } else {
                if (!liked) {
                    return refuse("未赞过");
                }
                if (!writtenArticleLikes.remove(key)) {
                    cancelledArticleLikes.add(key);
                }
            }
            answer = ok();
        } else if ("main_post_reply_list".equals(name) || "article_anthor_only_list".equals(name)) {
            List<JsonObject> replies = repliesOf(params.get("id"));
            if (post(params.get("id")) == null && replies.isEmpty()) {
                return refuse("帖子不存在");
            }
            for (int i = replies.size() - 1; "article_anthor_only_list".equals(name) && i >= 0; i--) {
                if (!same(params.get("uid"), text(replies.get(i).getAsJsonObject("reply_user"), "user_id"))) {
                    replies.remove(i);
                }
            }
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
            // the user's fields stand beside rc too, where the profile screens read them
            for (Map.Entry<String, JsonElement> field : user.entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
        } else if ("follow_list".equals(name) || "fans_list".equals(name)) {
            boolean following = "follow_list".equals(name);
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject line : follows()) {
                if (same(params.get("uid"), text(line, following ? "uid" : "follow"))) {
                    JsonObject user = user(text(line, following ? "follow" : "uid"));
                    if (user != null) {
                        users.add(user);
                    }
                }
            }
            String lastId = params.get("lastid");
            for (int i = 0; lastId != null && i < users.size(); i++) {
                if (same(lastId, text(users.get(i), "user_id"))) {
                    users = new ArrayList<JsonObject>(users.subList(i + 1, users.size()));
                    params.put("p", "1");
                    break;
                }
            }
            answer = page(users, params);
        } else if ("blacklist".equals(name)) {
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (String black : blacks(query.get("uid") != null ? query.get("uid") : GUEST)) {
                JsonObject user = user(black);
                if (user != null) {
                    users.add(user);
                }
            }
            answer = page(users, params);
        } else if ("guba_pull_black".equals(name) || "guba_remove_black".equals(name)) {
            String uid = query.get("uid") != null ? query.get("uid") : GUEST;
            String other = params.get("uid");
            if (user(other) == null || same(uid, other)) {
                return refuse("用户不存在");
            }
            boolean black = blacks(uid).contains(other);
            if ("guba_pull_black".equals(name)) {
                if (black) {
                    return refuse("已在黑名单中");
                }
                JsonObject line = new JsonObject();
                line.addProperty("uid", uid);
                line.addProperty("black", other);
                writtenBlacks.add(line);
                answer = ok();
                answer.addProperty("me", "已加入黑名单");
            } else {
                if (!black) {
                    return refuse("不在黑名单中");
                }
                for (int i = writtenBlacks.size() - 1; i >= 0; i--) {
                    if (same(uid, text(writtenBlacks.get(i), "uid")) && same(other, text(writtenBlacks.get(i), "black"))) {
                        writtenBlacks.remove(i);
                    }
                }
                removedBlacks.add(uid + "/" + other);
                answer = ok();
                answer.addProperty("me", "已解除黑名单");
            }
        } else if ("follow_user".equals(name) || "cancel_follow_user".equals(name)) {
            String uid = query.get("uid") != null ? query.get("uid") : GUEST;
            String other = params.get("uid");
            if (user(other) == null || same(uid, other)) {
                return refuse("用户不存在");
            }
            boolean followed = false;
            for (JsonObject line : follows()) {
                followed |= same(uid, text(line, "uid")) && same(other, text(line, "follow"));
            }
            if ("follow_user".equals(name)) {
                if (followed) {
                    return refuse("已关注");
                }
                JsonObject line = new JsonObject();
                line.addProperty("uid", uid);
                line.addProperty("follow", other);
                writtenFollows.add(line);
            } else {
                if (!followed) {
                    return refuse("未关注");
                }
                for (int i = writtenFollows.size() - 1; i >= 0; i--) {
                    if (same(uid, text(writtenFollows.get(i), "uid")) && same(other, text(writtenFollows.get(i), "follow"))) {
                        writtenFollows.remove(i);
                    }
                }
                cancelledFollows.add(uid + "/" + other);
            }
            answer = ok();
        } else if ("appeal".equals(name)) {
            String uid = params.get("uid") != null ? params.get("uid") : GUEST;
            String words = params.get("words");
            if (words == null || words.trim().isEmpty()) {
                return refuse("申诉内容不能为空");
            }
            if (appeals.containsKey(uid)) {
                return refuse("申诉已提交，请等待审核");
            }
            appeals.put(uid, words);
            answer = ok();
            answer.addProperty("me", "申诉已提交");
        } else if ("hot_user".equals(name) || ("stock_friend_list".equals(name) && params.get("code") == null)) {
            final Map<String, Integer> fans = new HashMap<String, Integer>();
            for (JsonObject line : follows()) {
                String followed = text(line, "follow");
                fans.put(followed, (fans.containsKey(followed) ? fans.get(followed) : 0) + 1);
            }
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject user : lines("users.txt")) {
                if (fans.containsKey(text(user, "user_id"))) {
                    users.add(user);
                }
            }
            Collections.sort(users, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    Integer fa = fans.get(text(a, "user_id"));
                    Integer fb = fans.get(text(b, "user_id"));
                    return (fb == null ? 0 : fb) - (fa == null ? 0 : fa);
                }
            });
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
        } else if ("followed_bar_list".equals(name)) {
            String uid = params.get("uid") != null ? params.get("uid") : GUEST;
            List<JsonObject> bars = new ArrayList<JsonObject>();
            for (JsonObject bar : lines("bars.txt")) {
                int fans = 0;
                boolean followed = false;
                for (JsonObject line : lines("stock_friends.txt")) {
                    if (same(text(bar, "code"), text(line, "code"))) {
                        fans++;
                        followed |= same(uid, text(line, "uid"));
                    }
                }
                if (followed) {
                    JsonObject row = new JsonObject();
                    row.addProperty("stockbar_type", "0");
                    row.addProperty("stockbar_code", text(bar, "code"));
                    row.addProperty("stockbar_name", text(bar, "name"));
                    row.addProperty("stockbar_market", text(bar, "code").startsWith("6") ? "sh" : "sz");
                    row.addProperty("stockbar_post_count", String.valueOf(postsWhere("code", text(bar, "code")).size()));
                    row.addProperty("stockbar_fans_count", String.valueOf(fans));
                    row.addProperty("stockbar_is_following", "true");
                    bars.add(row);
                }
            }
            answer = page(bars, params);
            if (bars.isEmpty()) {
                answer.addProperty("me", user(uid) == null ? "用户不存在" : "还没有关注的股吧");
            }
        } else if ("collected_theme_bar_list".equals(name)) {
            String uid = params.get("uid") != null ? params.get("uid") : GUEST;
            List<JsonObject> topics = new ArrayList<JsonObject>();
            for (JsonObject line : lines("theme_collects.txt")) {
                for (JsonObject topic : same(uid, text(line, "uid")) ? lines("topics.txt") : new ArrayList<JsonObject>()) {
                    if (same(text(line, "code"), text(topic, "code"))) {
                        int count = 0;
                        for (JsonElement bar : topic.getAsJsonArray("bars")) {
                            count += postsWhere("code", bar.getAsString()).size();
                        }
                        JsonObject row = new JsonObject();
                        row.addProperty("stockbar_type", "1");
                        row.addProperty("stockbar_code", text(topic, "code"));
                        row.addProperty("stockbar_name", text(topic, "name"));
                        row.addProperty("stockbar_post_count", String.valueOf(count));
                        row.addProperty("stockbar_is_following", "true");
                        topics.add(row);
                    }
                }
            }
            answer = page(topics, params);
            if (topics.isEmpty()) {
                answer.addProperty("me", user(uid) == null ? "用户不存在" : "还没有收藏的主题吧");
            }
        } else if ("guba_hot".equals(name)) {
            List<JsonObject> bars = lines("bars.txt");
            for (JsonObject bar : bars) {
                bar.addProperty("count", String.valueOf(postsWhere("code", text(bar, "code")).size()));
                bar.addProperty("stockbar_code", text(bar, "code"));
                bar.addProperty("stockbar_name", text(bar, "name"));
                bar.addProperty("stockbar_post_count", text(bar, "count"));
            }
            Collections.sort(bars, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return toInt(text(b, "count"), 0) - toInt(text(a, "count"), 0);
                }
            });
            params.put("p", "1");
            answer = page(bars, params);
        } else if ("hot_topic".equals(name)) {
            List<JsonObject> topics = new ArrayList<JsonObject>();
            for (JsonObject topic : lines("topics.txt")) {
                int count = 0;
                for (JsonElement bar : topic.getAsJsonArray("bars")) {
                    count += postsWhere("code", bar.getAsString()).size();
                }
                JsonObject row = new JsonObject();
                row.addProperty("stockbar_code", text(topic, "code"));
                row.addProperty("stockbar_name", text(topic, "name"));
                row.addProperty("stockbar_post_count", String.valueOf(count));
                topics.add(row);
            }
            Collections.sort(topics, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return toInt(text(b, "stockbar_post_count"), 0) - toInt(text(a, "stockbar_post_count"), 0);
                }
            });
            params.put("p", "1");
            answer = page(topics, params);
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
        } else if ("blog_list".equals(name)) {
            final String sort = params.get("sort");
            List<JsonObject> blogs = lines("blogs.txt");
            Collections.sort(blogs, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    if ("new".equals(sort)) {
                        return text(b, "post_publish_time").compareTo(text(a, "post_publish_time"));
                    }
                    String key = "click".equals(sort) ? "post_click_count" : "post_comment_count";
                    return toInt(text(b, key), 0) - toInt(text(a, key), 0);
                }
            });
            answer = page(blogs, params);
        } else if ("hot_blog_user".equals(name)) {
            final Map<String, Integer> reads = new HashMap<String, Integer>();
            for (JsonObject blog : lines("blogs.txt")) {
                String uid = text(blog.getAsJsonObject("post_user"), "user_id");
                Integer sum = reads.get(uid);
                reads.put(uid, (sum == null ? 0 : sum) + toInt(text(blog, "post_click_count"), 0));
            }
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (Map.Entry<String, Integer> entry : reads.entrySet()) {
                JsonObject user = user(entry.getKey());
                if (user != null) {
                    user.addProperty("blog_click_count", String.valueOf(entry.getValue()));
                    users.add(user);
                }
            }
            Collections.sort(users, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return reads.get(text(b, "user_id")) - reads.get(text(a, "user_id"));
                }
            });
            answer = page(users, params);
        } else if ("collect_article_list".equals(name)) {
            String uid = params.get("uid");
            if (uid == null || user(uid) == null) {
                return refuse("请先登录");
            }
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject collect : collects(uid)) {
                JsonObject post = anyPost(text(collect, "post_id"));
                if (post != null) {
                    post.addProperty("collect_time", text(collect, "time"));
                    hits.add(post);
                }
            }
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "collect_time").compareTo(text(a, "collect_time"));
                }
            });
            answer = page(hits, params);
        } else if ("collect_article".equals(name) || "cancel_collect_article".equals(name)) {
            String uid = params.get("uid") != null ? params.get("uid") : GUEST;
            String postId = params.get("postid");
            if (anyPost(postId) == null) {
                return refuse("帖子不存在");
            }
            boolean collected = false;
            for (JsonObject collect : collects(uid)) {
                collected |= same(postId, text(collect, "post_id"));
            }
            if ("collect_article".equals(name)) {
                if (collected) {
                    return refuse("已收藏");
                }
                JsonObject collect = new JsonObject();
                collect.addProperty("uid", uid);
                collect.addProperty("post_id", postId);
                collect.addProperty("time", "2026-12-15 10:00:" + (10 + writtenCollects.size() % 50));
                writtenCollects.add(collect);
            } else {
                if (!collected) {
                    return refuse("未收藏");
                }
                for (int i = writtenCollects.size() - 1; i >= 0; i--) {
                    if (same(uid, text(writtenCollects.get(i), "uid")) && same(postId, text(writtenCollects.get(i), "post_id"))) {
                        writtenCollects.remove(i);
                    }
                }
                cancelledCollects.add(uid + "/" + postId);
            }
            answer = ok();
        } else if ("hide_info".equals(name)) {
            Integer type = hideTypes.get(params.get("uid") != null ? params.get("uid") : GUEST);
            answer = ok();
            answer.addProperty("result", type == null ? 0 : type);
        } else if ("permission_selected".equals(name)) {
            int type = toInt(params.get("type"), -1);
            if (type < 0 || type > 2) {
                return refuse("可见范围不正确");
            }
            hideTypes.put(params.get("uid") != null ? params.get("uid") : GUEST, type);
            answer = ok();
            answer.addProperty("result", type);
        } else if ("post".equals(name)) {
            return writePost(params);
        } else if ("reply_common".equals(name)) {
            return writeReply(params);
        } else if ("guba_friend_sina_list".equals(name)) {
            String viewer = params.get("uid") != null ? params.get("uid") : GUEST;
            List<String> numbers = new ArrayList<String>();
            for (String number : (params.get("taids") == null ? "" : params.get("taids")).split(",")) {
                if (number.trim().length() > 0) {
                    numbers.add(number.trim());
                }
            }
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject user : lines("users.txt")) {
                if (text(user, "user_mobile") != null && numbers.contains(text(user, "user_mobile"))) {
                    boolean following = false;
                    for (JsonObject line : follows()) {
                        following |= same(viewer, text(line, "uid")) && same(text(user, "user_id"), text(line, "follow"));
                    }
                    user.addProperty("tauser_id", text(user, "user_mobile"));
                    user.addProperty("user_is_following", following ? "true" : "false");
                    hits.add(user);
                }
            }
            int followed = 0;
            for (JsonObject hit : hits) {
                followed += "true".equals(text(hit, "user_is_following")) ? 1 : 0;
            }
            answer = page(hits, params);
            answer.addProperty("me", "可关注的吧友" + (hits.size() - followed) + "位|可邀请的好友"
                    + (numbers.size() - hits.size()) + "位|已关注的吧友" + followed + "位");
        } else if ("guba_friend_list".equals(name)) {
            String viewer = params.get("uid") != null ? params.get("uid") : GUEST;
            List<String> ids = new ArrayList<String>();
            for (String id : (params.get("ids") == null ? "" : params.get("ids")).split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(id.trim().toLowerCase());
                }
            }
            List<JsonObject> hits = new ArrayList<JsonObject>();
            int followed = 0;
            for (JsonObject user : lines("users.txt")) {
                String id = "2".equals(params.get("type")) ? text(user, "user_weibo_uid")
                        : text(user, "user_mobile") == null ? null : sha256("D4hj@9;#vh" + text(user, "user_mobile"));
                if (id != null && ids.contains(id.toLowerCase())) {
                    boolean following = false;
                    for (JsonObject line : follows()) {
                        following |= same(viewer, text(line, "uid")) && same(text(user, "user_id"), text(line, "follow"));
                    }
                    user.addProperty("tauser_id", id);
                    user.addProperty("user_is_following", following ? "true" : "false");
                    followed += following ? 1 : 0;
                    hits.add(user);
                }
            }
            answer = page(hits, params);
            answer.addProperty("me", "可关注的吧友" + (hits.size() - followed) + "位|可邀请的好友"
                    + (ids.size() - hits.size()) + "位|已关注的吧友" + followed + "位");
        } else if ("report_info".equals(name)) {
            String viewer = params.get("uid") != null ? params.get("uid") : GUEST;
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject report : lines("reports.txt")) {
                if (same(viewer, text(report, "uid")) && same(params.get("aid"), text(report, "aid"))) {
                    hits.add(report);
                }
            }
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "time").compareTo(text(a, "time"));
                }
            });
            if (params.get("session") != null) {
                params.put("p", params.get("session"));
            }
            answer = page(hits, params);
        } else if ("share_live".equals(name)) {
            return shareLive(params);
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

    private byte[] shareLive(Map<String, String> params) throws Exception {
        JsonObject live = null;
        byte[] data = StubServer.read("live/channels.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject channel = new JsonParser().parse(line).getAsJsonObject();
                if (same(params.get("channelid"), text(channel, "id"))) {
                    live = channel;
                }
            }
        }
        if (live == null) {
            return refuse("直播不存在");
        }
        String title = text(live, "name");
        String anchor = live.has("anchor") ? text(live.getAsJsonObject("anchor"), "nickname") : "";
        String text = "分享了" + anchor + "的直播" + (title == null || title.length() == 0 ? "" : "：" + title);
        if (params.get("channel") != null && params.get("channel").length() > 0) {
            text = text + "（" + params.get("channel") + "）";
        }
        JsonObject post = new JsonObject();
        post.addProperty("post_id", "9" + (nextId++));
        post.addProperty("post_title", text.length() > 20 ? text.substring(0, 20) : text);
        post.addProperty("post_content", text);
        post.addProperty("post_publish_time", "2026-12-15 10:00:00");
        post.addProperty("post_click_count", "0");
        post.addProperty("post_comment_count", "0");
        post.add("post_user", author(params));
        writtenPosts.add(post);
        JsonObject answer = ok();
        answer.add("main_post", post);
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

    /** The follows of follows.txt not cancelled here, then those written here. */
    private List<JsonObject> follows() throws Exception {
        List<JsonObject> follows = new ArrayList<JsonObject>();
        for (JsonObject line : lines("follows.txt")) {
            if (!cancelledFollows.contains(text(line, "uid") + "/" + text(line, "follow"))) {
                follows.add(line);
            }
        }
        follows.addAll(deepCopies(writtenFollows));
        return follows;
    }

    /** The users on the blacklist of uid, in the order they were put on it. */
    private List<String> blacks(String uid) throws Exception {
        List<String> blacks = new ArrayList<String>();
        for (JsonObject line : lines("blacklist.txt")) {
            if (same(uid, text(line, "uid")) && !removedBlacks.contains(uid + "/" + text(line, "black"))) {
                blacks.add(text(line, "black"));
            }
        }
        for (JsonObject line : writtenBlacks) {
            if (same(uid, text(line, "uid"))) {
                blacks.add(text(line, "black"));
            }
        }
        return blacks;
    }

    /** A post of the bars or a blog post. */
    private JsonObject anyPost(String postId) throws Exception {
        JsonObject post = post(postId);
        if (post == null) {
            for (JsonObject blog : lines("blogs.txt")) {
                if (same(postId, text(blog, "post_id"))) {
                    return blog;
                }
            }
        }
        return post;
    }

    /** The collects of uid: those of collects.txt not cancelled here, then those written here. */
    private List<JsonObject> collects(String uid) throws Exception {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject collect : lines("collects.txt")) {
            if (same(uid, text(collect, "uid")) && !cancelledCollects.contains(uid + "/" + text(collect, "post_id"))) {
                hits.add(collect);
            }
        }
        for (JsonObject collect : writtenCollects) {
            if (same(uid, text(collect, "uid"))) {
                hits.add(collect);
            }
        }
        return hits;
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

    /**
     * The posts that name "@" + nick, newest first; for replies, the posts under which a reply
     * names it (written replies too), the post of the latest such reply first.
     */
    private List<JsonObject> atMe(String nick, boolean inReplies) throws Exception {
        String at = "@" + nick;
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject post : posts()) {
            if (!inReplies) {
                String words = text(post, "post_title") + " " + text(post, "post_content");
                if (words.contains(at)) {
                    hits.add(post);
                }
                continue;
            }
            String latest = null;
            for (JsonObject reply : repliesOf(text(post, "post_id"))) {
                String time = text(reply, "reply_publish_time");
                if (String.valueOf(text(reply, "reply_text")).contains(at) && (latest == null || (time != null && time.compareTo(latest) > 0))) {
                    latest = time == null ? "" : time;
                }
            }
            if (latest != null) {
                post.addProperty("post_last_time", latest);
                hits.add(post);
            }
        }
        if (!inReplies) {
            return newestFirst(hits);
        }
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return text(b, "post_last_time").compareTo(text(a, "post_last_time"));
            }
        });
        return hits;
    }

    /**
     * The likes of uid (likes.txt), or with ofAuthor those of what uid wrote, the latest first: of posts {"post_like_user_id",
     * "post_like_user_nickname","post_like_time","like_post":post,"post_like_user":user}, of
     * replies the same with "reply_like_..." and "like_reply": the reply with its post's id and
     * title (source_post_id, source_post_title). Likes of posts or replies no longer there are left out.
     */
    private List<JsonObject> likes(String uid, boolean replies, boolean ofAuthor) throws Exception {
        String kind = replies ? "reply" : "post";
        List<JsonObject> hits = new ArrayList<JsonObject>();
        List<JsonObject> allReplies = lines("replies.txt");
        allReplies.addAll(deepCopies(writtenReplies));
        for (JsonObject like : lines("likes.txt")) {
            if ((!ofAuthor && !same(uid, text(like, "uid"))) || text(like, kind + "_id") == null) {
                continue;
            }
            String likerId = text(like, "uid");
            JsonObject liker = user(likerId);
            JsonObject liked = null;
            if (replies) {
                for (JsonObject reply : allReplies) {
                    liked = same(text(like, "reply_id"), text(reply, "reply_id")) ? reply : liked;
                }
                JsonObject post = liked == null ? null : post(text(liked, "post_id"));
                if (post == null) {
                    continue;
                }
                liked.addProperty("source_post_id", text(post, "post_id"));
                liked.addProperty("source_post_title", text(post, "post_title"));
            } else if ((liked = post(text(like, "post_id"))) == null) {
                continue;
            }
            if (ofAuthor && !same(uid, text(liked.getAsJsonObject(kind + "_user"), "user_id"))) {
                continue;
            }
            JsonObject hit = new JsonObject();
            hit.addProperty(kind + "_like_user_id", likerId);
            hit.addProperty(kind + "_like_user_nickname", liker == null ? likerId : text(liker, "user_nickname"));
            hit.addProperty(kind + "_like_time", text(like, "time"));
            hit.add("like_" + kind, liked);
            if (liker != null) {
                hit.add(kind + "_like_user", liker);
            }
            hits.add(hit);
        }
        final String timeKey = kind + "_like_time";
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return text(b, timeKey).compareTo(text(a, timeKey));
            }
        });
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

    /** The posts read most often (post_click_count) first. */
    private static List<JsonObject> mostRead(List<JsonObject> posts) {
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return toInt(text(b, "post_click_count"), 0) - toInt(text(a, "post_click_count"), 0);
            }
        });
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

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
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
