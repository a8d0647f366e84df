/*
 * Keeps one GubaUrl object for each guba server endpoint, each holding only its path, and builds
 * the full address when it is needed. No address is built when the class loads: every string
 * conversion of a constant runs GubaUrl.toString again. A change to the configured base therefore
 * takes effect on the next request built from a constant, with nothing to reset. Callers only read
 * the final constants.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.config.GubaConfig;

/**
 * The guba server's endpoints. Each one is read through its string form ("" + URLUtil.X), which
 * puts the configured guba base address (GubaConfig.baseUrl, read at that moment, "http://"
 * added when it has no scheme) before the endpoint's path.
 */
public final class URLUtil {

    /**
     * Immutable: the path is fixed at construction and the base is never stored, so one shared
     * instance serves every caller under any base setting.
     */
    public static final class GubaUrl {
        private final String path;

        /**
         * Package-private, so only code in this package can declare endpoints. Paths are given
         * without a leading slash because toString inserts the one separator.
         */
        GubaUrl(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            // Read again on each call rather than cached, so the result follows the current
            // setting.
            String base = GubaConfig.baseUrl.get();
            if (!base.startsWith("http")) {
                base = "http://" + base;
            }
            return base + "/" + path;
        }
    }

    /**
     * In each constant below, the path is the constant's name in lower case with any trailing
     * "_URL" dropped. Nothing checks that name and path agree, so a maintainer adding or changing
     * an endpoint must keep them matched by hand.
     */
    public static final GubaUrl ARTICLE_ANTHOR_ONLY_LIST_URL = new GubaUrl("article_anthor_only_list");
    public static final GubaUrl ARTICLE_CONTENT_HTML_URL = new GubaUrl("article_content_html");
    public static final GubaUrl ARTICLE_CONTENT_URL = new GubaUrl("article_content");
    public static final GubaUrl ARTICLE_SHORT_INFO_URL = new GubaUrl("article_short_info");
    public static final GubaUrl BANNER_LIST_URL = new GubaUrl("banner_list");
    public static final GubaUrl BLACKLIST_URL = new GubaUrl("blacklist");
    public static final GubaUrl BLOG_LIST_URL = new GubaUrl("blog_list");
    public static final GubaUrl CANCEL_COLLECT_ARTICLE_URL = new GubaUrl("cancel_collect_article");
    public static final GubaUrl CANCEL_COLLECT_GUBA_URL = new GubaUrl("cancel_collect_guba");
    public static final GubaUrl CANCEL_FOLLOW_USER_URL = new GubaUrl("cancel_follow_user");
    public static final GubaUrl COLLECTED_THEME_BAR_LIST_URL = new GubaUrl("collected_theme_bar_list");
    public static final GubaUrl COLLECT_ARTICLE_LIST_URL = new GubaUrl("collect_article_list");
    public static final GubaUrl COLLECT_ARTICLE_URL = new GubaUrl("collect_article");
    public static final GubaUrl COLLECT_GUBA_URL = new GubaUrl("collect_guba");
    /**
     * These two names do not end in _URL, yet they build addresses the same way. The "_more" path
     * is a separate endpoint, not a page parameter of the first.
     */
    public static final GubaUrl COMMENT_OF_COMMENT_LIST = new GubaUrl("comment_of_comment_list");
    public static final GubaUrl COMMENT_OF_COMMENT_LIST_MORE = new GubaUrl("comment_of_comment_list_more");
    public static final GubaUrl COMMON_SELECT_STOCK_USER_LIST_URL = new GubaUrl("common_select_stock_user_list");
    public static final GubaUrl DELETE_POST_URL = new GubaUrl("delete_post");
    public static final GubaUrl DELETE_REPLY_URL = new GubaUrl("delete_reply");
    public static final GubaUrl DO_COMMENT_URL = new GubaUrl("do_comment");
    public static final GubaUrl FAKE_ARTICLE_CONTENT_HTML_URL = new GubaUrl("fake_article_content_html");
    /**
     * FANS_LIST_INCR_URL and FANS_LIST_URL, like FOLLOW_LIST_INCR_URL and FOLLOW_LIST_URL below,
     * are distinct endpoints whose paths differ only by "_incr".
     */
    public static final GubaUrl FANS_LIST_INCR_URL = new GubaUrl("fans_list_incr");
    public static final GubaUrl FANS_LIST_URL = new GubaUrl("fans_list");
    public static final GubaUrl FAV_USER_URL = new GubaUrl("fav_user");
    public static final GubaUrl FOLLOWED_BAR_LIST_URL = new GubaUrl("followed_bar_list");
    public static final GubaUrl FOLLOW_EACH_URL = new GubaUrl("follow_each");
    public static final GubaUrl FOLLOW_GUBA_BATCH_URL = new GubaUrl("follow_guba_batch");
    public static final GubaUrl FOLLOW_GUBA_URL = new GubaUrl("follow_guba");
    public static final GubaUrl FOLLOW_LIST_INCR_URL = new GubaUrl("follow_list_incr");
    public static final GubaUrl FOLLOW_LIST_URL = new GubaUrl("follow_list");
    public static final GubaUrl FOLLOW_USER_BATCH_URL = new GubaUrl("follow_user_batch");
    public static final GubaUrl FOLLOW_USER_URL = new GubaUrl("follow_user");
    public static final GubaUrl GUBA_COUNT_URL = new GubaUrl("guba_count");
    public static final GubaUrl GUBA_EXPLORE_ADEPT_URL = new GubaUrl("guba_explore_adept");
    public static final GubaUrl GUBA_FIERCE_USER_LIST_URL = new GubaUrl("guba_fierce_user_list");
    public static final GubaUrl GUBA_FRIEND_LIST_URL = new GubaUrl("guba_friend_list");
    public static final GubaUrl GUBA_FRIEND_SINA_LIST_URL = new GubaUrl("guba_friend_sina_list");
    public static final GubaUrl GUBA_HOT_URL = new GubaUrl("guba_hot");
    public static final GubaUrl GUBA_INFO_URL = new GubaUrl("guba_info");
    public static final GubaUrl GUBA_POST_HOST_LIST_URL = new GubaUrl("guba_post_host_list");
    public static final GubaUrl GUBA_POST_LIST_URL = new GubaUrl("guba_post_list");
    /**
     * GUBA_PULL_BLACK and GUBA_REMOVE_BLACK carry no _URL suffix but are used like the others:
     * their paths are "guba_pull_black" and "guba_remove_black".
     */
    public static final GubaUrl GUBA_PULL_BLACK = new GubaUrl("guba_pull_black");
    public static final GubaUrl GUBA_RECOMMEND_FRIEND_URL = new GubaUrl("guba_recommend_friend");
    public static final GubaUrl GUBA_REMOVE_BLACK = new GubaUrl("guba_remove_black");
    public static final GubaUrl GUBA_REPORT_URL = new GubaUrl("guba_report");
    /**
     * The name ends in NEWURL rather than _URL, so its path keeps "newurl" at its end.
     */
    public static final GubaUrl GUBA_SEARCH_BY_NAME_NEWURL = new GubaUrl("guba_search_by_name_newurl");
    /**
     * The path is this name in lower case, "gubbapi_search_by_guba_name", kept as it stands.
     */
    public static final GubaUrl GUbBAPI_SEARCH_BY_GUBA_NAME = new GubaUrl("gubbapi_search_by_guba_name");
    public static final GubaUrl HIDE_INFO_URL = new GubaUrl("hide_info");
    public static final GubaUrl HOT_BLOG_USER_URL = new GubaUrl("hot_blog_user");
    public static final GubaUrl HOT_TOPIC_URL = new GubaUrl("hot_topic");
    public static final GubaUrl HOT_USER_URL = new GubaUrl("hot_user");
    public static final GubaUrl INTEREST_USER_LIST_URL = new GubaUrl("interest_user_list");
    public static final GubaUrl INTERVIEW_CONTENT_URL = new GubaUrl("interview_content");
    public static final GubaUrl INTERVIEW_GUEST_REPLY_LIST_URL = new GubaUrl("interview_guest_reply_list");
    public static final GubaUrl INTERVIEW_REPLY_LIST_URL = new GubaUrl("interview_reply_list");
    public static final GubaUrl INVESTMENT_MASTER_URL = new GubaUrl("investment_master");
    public static final GubaUrl LOOK_AUTHOR_LIST_URL = new GubaUrl("look_author_list");
    public static final GubaUrl MAIN_POST_REPLY_LIST_URL = new GubaUrl("main_post_reply_list");
    public static final GubaUrl MULTIPLE_BANNER_URL = new GubaUrl("multiple_banner");
    public static final GubaUrl PERMISSION_SELECTED_URL = new GubaUrl("permission_selected");
    public static final GubaUrl POST_BLOG_URL = new GubaUrl("post_blog");
    public static final GubaUrl POST_REPLY_LIST_URL = new GubaUrl("post_reply_list");
    public static final GubaUrl POST_URL = new GubaUrl("post");
    /**
     * POST_VOTE_URL and VOTE_POST_URL, further down, are two different paths, "post_vote" and
     * "vote_post". Choose between them by path, not by their similar names.
     */
    public static final GubaUrl POST_VOTE_URL = new GubaUrl("post_vote");
    public static final GubaUrl REPLY_COMMON_URL = new GubaUrl("reply_common");
    public static final GubaUrl SET_ARTICLE_REPLY_AUTHORITY_URL = new GubaUrl("set_article_reply_authority");
    public static final GubaUrl SHOW_HOT_GUBA_ARTICLE_URL = new GubaUrl("show_hot_guba_article");
    public static final GubaUrl UPDATE_BLOG_URL = new GubaUrl("update_blog");
    public static final GubaUrl USER_INFO_URL = new GubaUrl("user_info");
    public static final GubaUrl USER_AT_ME_POST_LIST_URL = new GubaUrl("user_at_me_post_list");
    public static final GubaUrl USER_AT_ME_REPLY_LIST_URL = new GubaUrl("user_at_me_reply_list");
    public static final GubaUrl USER_LIKE_POST_LIST_URL = new GubaUrl("user_like_post_list");
    public static final GubaUrl USER_LIKE_REPLY_LIST_URL = new GubaUrl("user_like_reply_list");
    public static final GubaUrl USER_LIKE_ME_POST_LIST_URL = new GubaUrl("user_like_me_post_list");
    public static final GubaUrl USER_LIKE_ME_REPLY_LIST_URL = new GubaUrl("user_like_me_reply_list");
    public static final GubaUrl USER_MESSAGE_COUNT_URL = new GubaUrl("user_message_count");
    public static final GubaUrl USER_MESSAGE_URL = new GubaUrl("user_message");
    public static final GubaUrl USER_POST_LIST_URL = new GubaUrl("user_post_list");
    public static final GubaUrl USER_FOLLOWING_POST_LIST_URL = new GubaUrl("user_following_post_list");
    public static final GubaUrl USER_REPLY_LIST_URL = new GubaUrl("user_reply_list");
    /**
     * The last endpoint; a new one added after it follows the same name-to-path pattern.
     */
    public static final GubaUrl VOTE_POST_URL = new GubaUrl("vote_post");

    /**
     * Private so that URLUtil cannot be instantiated from outside; all its members are static.
     */
    private URLUtil() {
    }
}
