/*
 * Holds one post, plus the post it relays when it is a forwarded one, as a serializable bean built
 * from a JSON object by parseData. Parsing fills the simple string fields first, then the nested
 * user and guba objects and the picture and video lists for both the post and its source. Last
 * comes the relay data, which is parsed with the relay type stored by that first step. Counters
 * and flags are kept as strings with "0" or "false" defaults. The display getters below turn them
 * into ints or booleans, fall back to defaults when an object is missing, pick the first picture
 * or video, and hand portfolio and order questions to the relay data.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.Html;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示一个帖子的内容
 */
public class PostArticle implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable as long as the field layout is
     * compatible and this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** 帖子ID */
    private String post_id = "0";
    /** 用户信息 */
    private User post_user;
    /** 股吧信息 */
    private Guba post_guba;
    /** 帖子标题 */
    private String post_title;
    /** 帖子内容 */
    private String post_content;
    /** 发帖时间 */
    private String post_publish_time;
    /** 来自的IP */
    private String post_ip;
    /** 点击数 */
    private String post_click_count = "0";
    /** 评论数 */
    private String post_comment_count = "0";
    /** 喜欢数 */
    private String post_like_count = "0";
    /** 该登录用户是否喜欢 */
    private String post_is_like = "false";
    /** 是否收藏 */
    private String post_is_collected = "false";
    /** 帖子类型 */
    private String post_type = "0";
    /** 是否置顶 */
    private String post_top_status = "0";
    /** 帖子状态 */
    private String post_status = "0";
    /** 来源 */
    private String post_from;
    /** 帖子的状态 */
    private String post_state = "0";
    /** 附件 */
    private String post_pdf_url;
    /** 图片url */
    private ArrayList<String> post_pic_url;
    /** 有图片 */
    private String post_has_pic = "false";

    /** 转发数 */
    private String post_forward_count = "0";
    /** 最后一次编辑的时间 */
    private String post_last_time;
    /** 发帖IP所在地 */
    private String post_ip_address;

    /** 视频信息 */
    private ArrayList<VideoInfo> post_video_url;
    /** 帖子审核状态 */
    private String post_checkState;
    /**
     * 转发的帖子部分
     */

    /** 原帖子ID */
    private String source_post_id = "0";
    /** 原帖状态 */
    private String source_post_state = "0";
    /** 原帖用户ID */
    private String source_post_user_id = "0";
    /** 原帖用户昵称 */
    private String source_post_user_nickname;
    /** 原始帖子用户类型 */
    private String source_post_user_type = "0";
    /** 原始帖子是否是马甲用户 */
    private String source_post_user_is_majia = "false";
    /** 原始帖子图片 */
    private ArrayList<String> source_post_pic_url;
    /** 原始帖子标题 */
    private String source_post_title;
    /** 原始帖子内容 */
    private String source_post_content;
    /** 原始帖子股吧信息 */
    private Guba source_post_guba;
    /** 原始帖子视频信息 */
    private ArrayList<VideoInfo> source_post_video_url;
    /** 原始帖发帖IP */
    private String source_post_ip;
    /** 原始帖发帖IP归属地 */
    private String source_post_ip_address;

    /** 转发数据类型 */
    private String source_relay_type;
    /** 数据 */
    private SourceRelayData source_relay_data;
    /** 选股数据 */
    private SelectTopic selectTopic;
    private SelectPost selectPost;
    /** 问题 */
    private String ask_question;
    /** 回答 */
    private String ask_answer;

    /** banner */
    private Banner banner;

    private GubaComplexAd.ItemAd itemAd;//广告

    /**
     * Never returns null. A null root gives a fresh instance holding only the field defaults, and
     * any exception thrown partway returns the instance as filled up to that point.
     */
    public static PostArticle parseData(JSONObject root) {
        PostArticle postData = new PostArticle();

        if (root != null) {
            try {

                // 解析简单属性
                postData = ParseJSONUtil.parseString(root, postData);

                // 解析发帖用户信息
                postData.setPost_user(User.parseData(root.optJSONObject("post_user")));
                // 解析股吧信息
                postData.setPost_guba(Guba.parseData(root.optJSONObject("post_guba")));
                // The source guba is parsed even for posts that are not relays, so it reflects
                // only what the JSON holds under that key.
                postData.setSource_post_guba(Guba.parseData(root.optJSONObject("source_post_guba")));

                // A missing or non-array "post_pic_url" still leaves an empty list rather than
                // null, and the same holds for the three arrays below.
                JSONArray pic_array = root.optJSONArray("post_pic_url");
                ArrayList<String> post_pic_url = new ArrayList<>();
                if (pic_array != null) {
                    int length = pic_array.length();
                    for(int i = 0 ; i < length ;i++){
                        post_pic_url.add(pic_array.optString(i));
                    }
                }
                postData.setPost_pic_url(post_pic_url);

                JSONArray video_array = root.optJSONArray("post_video_url");
                ArrayList<VideoInfo> post_video_url = new ArrayList<>();
                if (video_array != null) {
                    int length = video_array.length();
                    for(int i = 0 ; i < length ;i++){
                        // Each element is handed to VideoInfo.parseData as optJSONObject gives it,
                        // so a non-object entry reaches that parser as null.
                        post_video_url.add(VideoInfo.parseData(video_array.optJSONObject(i)));
                    }
                }
                postData.setPost_video_url(post_video_url);

                JSONArray pic_array2 = root.optJSONArray("source_post_pic_url");
                ArrayList<String> source_post_pic_url = new ArrayList<>();
                if (pic_array2 != null) {
                    int length = pic_array2.length();
                    for(int i = 0 ; i < length ;i++){
                        source_post_pic_url.add(pic_array2.optString(i));
                    }
                }
                postData.setSource_post_pic_url(source_post_pic_url);

                JSONArray video_array2 = root.optJSONArray("source_post_video_url");
                ArrayList<VideoInfo> source_post_video_url = new ArrayList<>();
                if (video_array2 != null) {
                    int length = video_array2.length();
                    for(int i = 0 ; i < length ;i++){
                        source_post_video_url.add(VideoInfo.parseData(video_array2.optJSONObject(i)));
                    }
                }
                postData.setSource_post_video_url(source_post_video_url);


                JSONObject source_relay_data = root.optJSONObject("source_relay_data");
                // This must run after the simple-attribute step, because the relay type is not set
                // anywhere else in this method. If that step stored nothing, null is passed as the
                // type.
                String relay_type = postData.getSource_relay_type();
                postData.setSource_relay_data(SourceRelayData.parseData(source_relay_data, relay_type));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return postData;
    }

    public String getSource_relay_type() {
        return source_relay_type;
    }

    public void setSource_relay_type(String source_relay_type) {
        this.source_relay_type = source_relay_type;
    }

    public SourceRelayData getSource_relay_data() {
        return source_relay_data;
    }

    public void setSource_relay_data(SourceRelayData source_relay_data) {
        this.source_relay_data = source_relay_data;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public User getPost_user() {
        return post_user;
    }

    public void setPost_user(User post_user) {
        this.post_user = post_user;
    }

    public Guba getPost_guba() {
        return post_guba;
    }

    public void setPost_guba(Guba post_guba) {
        this.post_guba = post_guba;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getPost_publish_time() {
        return post_publish_time;
    }

    public void setPost_publish_time(String post_publish_time) {
        this.post_publish_time = post_publish_time;
    }

    public String getPost_ip() {
        return post_ip;
    }

    public void setPost_ip(String post_ip) {
        this.post_ip = post_ip;
    }

    public String getPost_click_count() {
        return post_click_count;
    }

    public void setPost_click_count(String post_click_count) {
        this.post_click_count = post_click_count;
    }

    public String getPost_comment_count() {
        return post_comment_count;
    }

    public void setPost_comment_count(String post_comment_count) {
        this.post_comment_count = post_comment_count;
    }

    public String getPost_like_count() {
        return post_like_count;
    }

    public void setPost_like_count(String post_like_count) {
        this.post_like_count = post_like_count;
    }

    public String getPost_is_like() {
        return post_is_like;
    }

    public void setPost_is_like(String post_is_like) {
        this.post_is_like = post_is_like;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_top_status() {
        return post_top_status;
    }

    public void setPost_top_status(String post_top_status) {
        this.post_top_status = post_top_status;
    }

    public String getPost_status() {
        return post_status;
    }

    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }

    public String getPost_from() {
        return post_from;
    }

    public void setPost_from(String post_from) {
        this.post_from = post_from;
    }

    public String getPost_pdf_url() {
        return post_pdf_url;
    }

    public void setPost_pdf_url(String post_pdf_url) {
        this.post_pdf_url = post_pdf_url;
    }

    public ArrayList<String> getPost_pic_url() {
        // With a null field the null is returned as is. Otherwise a new list is built, so editing
        // the result never changes the stored URLs.
        ArrayList<String> newLists = post_pic_url;
        if(post_pic_url!=null){
            newLists = new ArrayList<>();
            for(String url : post_pic_url){
                // Every "/size<digits>/" path segment becomes "/size500/". For example
                // ".../size100/a.jpg" becomes ".../size500/a.jpg", and a URL without such a
                // segment is kept unchanged.
                String newUrl = url.replaceAll("/size[0-9]+/", "/size500/");
                newLists.add(newUrl);
            }
        }
        return newLists;
    }

    public void setPost_pic_url(ArrayList<String> post_pic_url) {
        this.post_pic_url = post_pic_url;
    }

    public String getSource_post_id() {
        return source_post_id;
    }

    public void setSource_post_id(String source_post_id) {
        this.source_post_id = source_post_id;
    }

    public String getSource_post_state() {
        return source_post_state;
    }

    public void setSource_post_state(String source_post_state) {
        this.source_post_state = source_post_state;
    }

    public String getSource_post_user_id() {
        return source_post_user_id;
    }

    public void setSource_post_user_id(String source_post_user_id) {
        this.source_post_user_id = source_post_user_id;
    }

    public String getSource_post_user_nickname() {
        return source_post_user_nickname;
    }

    public void setSource_post_user_nickname(String source_post_user_nickname) {
        this.source_post_user_nickname = source_post_user_nickname;
    }

    /**
     * Same rewriting as getPost_pic_url, applied to the source post's pictures.
     */
    public ArrayList<String> getSource_post_pic_url() {
        ArrayList<String> newLists = source_post_pic_url;
        if(source_post_pic_url!=null){
            newLists = new ArrayList<>();
            for(String url : source_post_pic_url){
                String newUrl = url.replaceAll("/size[0-9]+/", "/size500/");
                newLists.add(newUrl);
            }
        }
        return newLists;
    }

    public void setSource_post_pic_url(ArrayList<String> source_post_pic_url) {
        this.source_post_pic_url = source_post_pic_url;
    }

    public String getSource_post_title() {
        return source_post_title;
    }

    public void setSource_post_title(String source_post_title) {
        this.source_post_title = source_post_title;
    }

    public String getSource_post_content() {
        return source_post_content;
    }

    public void setSource_post_content(String source_post_content) {
        this.source_post_content = source_post_content;
    }

    public String getPost_forward_count() {
        return post_forward_count;
    }

    public void setPost_forward_count(String post_forward_count) {
        this.post_forward_count = post_forward_count;
    }

    public String getPost_last_time() {
        return post_last_time;
    }

    public void setPost_last_time(String post_last_time) {
        this.post_last_time = post_last_time;
    }

    public String getPost_ip_address() {
        return post_ip_address;
    }

    public void setPost_ip_address(String post_ip_address) {
        this.post_ip_address = post_ip_address;
    }

    public String getSource_post_ip() {
        return source_post_ip;
    }

    public void setSource_post_ip(String source_post_ip) {
        this.source_post_ip = source_post_ip;
    }

    public String getSource_post_ip_address() {
        return source_post_ip_address;
    }

    public void setSource_post_ip_address(String source_post_ip_address) {
        this.source_post_ip_address = source_post_ip_address;
    }

    public String getPost_has_pic() {
        return post_has_pic;
    }

    public void setPost_has_pic(String post_has_pic) {
        this.post_has_pic = post_has_pic;
    }

    public String getPost_state() {
        return post_state;
    }

    public void setPost_state(String post_state) {
        this.post_state = post_state;
    }


    public String getPost_is_collected() {
        return post_is_collected;
    }

    public void setPost_is_collected(String post_is_collected) {
        this.post_is_collected = post_is_collected;
    }

    public String getSource_post_user_type() {
        return source_post_user_type;
    }

    public void setSource_post_user_type(String source_post_user_type) {
        this.source_post_user_type = source_post_user_type;
    }

    public String getSource_post_user_is_majia() {
        return source_post_user_is_majia;
    }

    public void setSource_post_user_is_majia(String source_post_user_is_majia) {
        this.source_post_user_is_majia = source_post_user_is_majia;
    }

    public Guba getSource_post_guba() {
        return source_post_guba;
    }

    public void setSource_post_guba(Guba source_post_guba) {
        this.source_post_guba = source_post_guba;
    }

    public ArrayList<VideoInfo> getPost_video_url() {
        return post_video_url;
    }

    public void setPost_video_url(ArrayList<VideoInfo> post_video_url) {
        this.post_video_url = post_video_url;
    }

    public ArrayList<VideoInfo> getSource_post_video_url() {
        return source_post_video_url;
    }

    public void setSource_post_video_url(ArrayList<VideoInfo> source_post_video_url) {
        this.source_post_video_url = source_post_video_url;
    }

    public String getPost_checkState() {
        return post_checkState;
    }

    public void setPost_checkState(String post_checkState) {
        this.post_checkState = post_checkState;
    }

    @Override
    public String toString() {
        return "PostArticle [post_id=" + post_id + ", post_user=" + post_user
                + ", post_guba=" + post_guba + ", post_title=" + post_title
                + ", post_content=" + post_content + ", post_publish_time="
                + post_publish_time + ", post_ip=" + post_ip
                + ", post_clcik_count=" + post_click_count + ", post_comment_count="
                + post_comment_count + ", post_like_count=" + post_like_count
                + ", post_is_like=" + post_is_like + ", post_type="
                + post_type + ", post_is_top=" + post_top_status
                + ", post_status=" + post_status + ", post_from=" + post_from
                + ", post_pdf_url=" + post_pdf_url + ", post_pic_url="
                + post_pic_url + ", source_post_id=" + source_post_id
                + ", source_post_state=" + source_post_state
                + ", source_post_user_id=" + source_post_user_id
                + ", source_post_user_nickname=" + source_post_user_nickname
                + ", source_post_pic_url=" + source_post_pic_url
                + ", source_post_title=" + source_post_title
                + ", source_post_content=" + source_post_content + "]";
    }

    /**
     * ****************************************************************************************
     * 方便UI使用的扩展属性
     * ****************************************************************************************
     */

    public String getPicUrl() {
        // This reads the field directly and not through getPost_pic_url, so the first URL comes
        // back without the size rewrite, and null comes back for a null or empty list.
        return (post_pic_url != null && post_pic_url.size() > 0) ? post_pic_url
                .get(0) : null;
    }

    public String getPicUrlOri() {
        String picUrl = getPicUrl();
        if (StringUtil.isNotBlank(picUrl)) {
            // This is a literal replace of every "size100" with "size500". Other sizes are left
            // alone, unlike the regex in getPost_pic_url. A blank or missing first URL gives null.
            return picUrl.replace("size100", "size500");
        }
        return null;
    }

    /**
     * Like getPicUrl, this returns the raw first source URL, or null for a null or empty list.
     */
    public String getPicUrlSource() {
        return (source_post_pic_url != null && source_post_pic_url.size() > 0) ? source_post_pic_url
                .get(0) : null;
    }

    public String getPicUrlSourceOri() {
        String picUrlSource = getPicUrlSource();
        if (StringUtil.isNotBlank(picUrlSource)) {
            return picUrlSource.replace("size100", "size500");
        }
        return null;
    }

    /**
     * 固定的分享文案
     */
    public String getShareFormat() {
        return "分享";
    }

    /**
     * Without a post guba the result is "" even when a source guba exists.
     */
    public String getStockBarNameFormat() {
        if (post_guba == null)
            return "";
        // A guba that reports isRefer hands the display name over to the source post's guba, but
        // only when that guba was parsed.
        if (post_guba.isRefer() && source_post_guba != null)
            return source_post_guba.getStockBarNameFormat();
        return post_guba.getStockBarNameFormat();
    }

    public String getUserLevelFormat() {
        return post_user == null ? "" : post_user
                .getUserLevelFormat();
    }

    public String getUserAge() {
        return post_user == null ? "" : post_user.getUser_age();
    }

    /**
     * Returns 0 when no user is attached, so callers cannot tell "no user" apart from a level of
     * 0.
     */
    public float getUserInfluLevel() {
        return post_user == null ? 0 : post_user
                .getUserInfluLevel();
    }

    public String getUserId() {
        return post_user == null ? "" : post_user.getUser_id();
    }

    /**
     * Without a user this is false.
     */
    public boolean getUserIsMaJia() {
        return post_user == null ? false : post_user
                .getUserIsMajia();
    }

    public String getUserBlackType() {
        return post_user == null ? "" : post_user
                .getUser_black_type();
    }

    /**
     * The raw publish time string is passed straight to the formatter, and its handling of null or
     * unparsable values is left to NumberFormatUtil.
     */
    public String getPostPublishTimeFormat() {
        return NumberFormatUtil.formatRelativeTime(post_publish_time);
    }

    /**
     * 更新时间
     *
     * @return
     */
    public String getLastTimeFormat() {
        // The prefix is added even when the last edit time is null, so the result always starts
        // with "更新 ".
        return "更新 " + NumberFormatUtil.formatRelativeTime(post_last_time);
    }

    /**
     * 发表时间
     *
     * @return
     */
    public String getPostPublishTimeFormat2() {
        return "发表 " + NumberFormatUtil.formatRelativeTime(post_publish_time);
    }

    /**
     * 帖子标题，转发的帖子不显示标题
     *
     * @return
     */
    public String getPostTitleFormat() {
        // source_post_id defaults to "0", so a blank or "0" id means there is no relayed post and
        // the title is shown. Any other id yields "".
        if (StringUtil.isBlank(source_post_id) || source_post_id.equals("0")) {
            return post_title;
        }
        return "";
    }

    /**
     * Only the exact string "true" counts. The constant-first equals also makes a null field give
     * false.
     */
    public boolean getIsLikedFormat() {
        return "true".equals(post_is_like);
    }

    /**
     * True when the post has a nonzero top status, or when its type is anything other than 0, 7,
     * 11 or 13. For example, type "5" with top "0" gives true, type "7" with top "0" gives false,
     * and type "0" with top "1" gives true.
     */
    public boolean isTopic() {
        int typeValue = 0;
        int topStatus = 0;
        // If the type fails to parse, for instance because it is null, the top status is never
        // parsed and both stay 0, which gives false. If only the top status fails, the parsed type
        // is still used.
        try {
            typeValue = Integer.parseInt(getPost_type());
            topStatus = Integer.parseInt(getPost_top_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return topStatus != 0 || (typeValue!=0&&typeValue!=7&&typeValue!=11&&typeValue!=13);
    }

    public String getVUserFormat() {
        return post_user == null ? "0" : post_user.getUser_v();
    }

    /**
     * 源帖子是否马甲
     * @return
     */
    public boolean getSourcePostUserIsMajia() {
        // True only for the exact string "true". Null or any other value gives false.
        return source_post_user_is_majia != null
                && source_post_user_is_majia.equals("true");
    }
    /**
     * 帖子审核状态是否为假数据
     * @return
     */
    public boolean isFackeData(){
        // True only when the check state is exactly "2". A null or any other state gives false.
        return post_checkState != null
                && post_checkState.equals("2");
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * A null or non-numeric type falls back to 0, the same value as the field default. The two
     * methods below follow the same rule.
     */
    public int getPostTypeFormat() {
        int postType = 0;
        try {
            postType = Integer.parseInt(post_type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return postType;
    }

    public int getPostTopStatusFormat() {
        int postTopStatus = 0;
        try {
            postTopStatus = Integer.parseInt(post_top_status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return postTopStatus;
    }

    public int getPostStatusFormat() {
        int postStatus = 0;
        try {
            postStatus = Integer.parseInt(post_status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return postStatus;
    }

    /**
     * Gray by default, including when no guba is present. The name is shown not gray if the post's
     * own guba is not gray, or if it is a gray guba with isRefer whose source guba is not gray.
     */
    public boolean getStockNameGray() {
        boolean stockNameGray = true;
        if (post_guba != null) {
            if (!post_guba.isGray()) {
                stockNameGray = false;
            } else if (post_guba.isRefer() && source_post_guba != null && !source_post_guba.isGray()) {
                stockNameGray = false;
            }
        }
        return stockNameGray;
    }

    /**
     * Only the first video is used by the video getters. A null or empty list makes all of them
     * return null, or 0 for the status.
     */
    public VideoInfo getVideoInfo() {
        return (post_video_url != null && post_video_url.size() > 0) ? post_video_url.get(0) : null;
    }

    public String getVideoId() {
        VideoInfo info = getVideoInfo();
        return info != null ? info.getId() : null;
    }

    public String getVideoThumUrl() {
        String id = getVideoId();
        return null;
    }

    public String getVideoDuration() {
        VideoInfo info = getVideoInfo();
        return info != null ? info.getDuration() : null;
    }

    public String getVideoSize() {
        VideoInfo info = getVideoInfo();
        return info != null ? info.getSize() : null;
    }

    public int getVideoStatus() {
        int videoStatus = 0;
        VideoInfo info = getVideoInfo();
        try {
            // A missing video or a non-numeric state leaves the status at 0.
            if(info != null) videoStatus = Integer.parseInt(info.getState());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return videoStatus;
    }

    /**
     * The mirror of getVideoInfo for the relayed post. The getters below repeat the same null and
     * 0 fallbacks on its first video.
     */
    public VideoInfo getVideoInfoSource() {
        return (source_post_video_url != null && source_post_video_url.size() > 0) ? source_post_video_url.get(0) : null;
    }

    public String getVideoIdSource() {
        VideoInfo info = getVideoInfoSource();
        return info != null ? info.getId() : null;
    }

    public String getVideoThumUrlSource() {
        String id = getVideoIdSource();
        return null;
    }

    public String getVideoDurationSource() {
        VideoInfo info = getVideoInfoSource();
        return info != null ? info.getDuration() : null;
    }

    public String getVideoSizeSource() {
        VideoInfo info = getVideoInfoSource();
        return info != null ? info.getSize() : null;
    }

    public int getVideoStatusSource() {
        int videoStatus = 0;
        VideoInfo info = getVideoInfoSource();
        try {
            if (info != null) {
                videoStatus = Integer.parseInt(info.getState());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return videoStatus;
    }

    /***************************************************************************************
     * 组合
     **************************************************************************************/

    public String getPortfolioId() {
        // The stored relay type is passed back to the relay data, so the same data object can
        // answer differently depending on which kind of relay the post carries.
        return source_relay_data != null ? source_relay_data.getPortfolioId(source_relay_type) : null;
    }

    public String getPortfolioName() {
        return source_relay_data != null ? source_relay_data.getPortfolioName(source_relay_type) : null;
    }

    public int getPortfolioFlag() {
        return source_relay_data != null ? source_relay_data.getPortfolioFlag(source_relay_type) : 0;
    }

    public CharSequence getPortfolioLabel() {
        return source_relay_data != null ? source_relay_data.getPortfolioLabel() : null;
    }

    public String getPortfolioUserNickname() {
        String nick = "";
        if (source_relay_data != null) {
            nick = source_relay_data.getPortfolioUserNickname();
        }
        return nick;
    }

    public CharSequence getPortfolioFollowCount() {
        // The formatted follow count is wrapped in a dark-gray font tag before the "人关注" suffix
        // and parsed into styled text. The result is null when there is no relay data.
        return source_relay_data != null ? Html.fromHtml("<font color=\"#333333\">" + UrlUtil2.formatCount(source_relay_data.getPortfolioFollowCount()) + "</font>人关注") : null;
    }

    public int getPortfolioType() {
        // Classification uses only source_relay_type, even when no relay data was parsed: 0 for
        // portfolio data, 1 for order data and -1 for anything else. The portfolio check is made
        // first.
        return SourceRelayData.isPortfolioData(source_relay_type) ? 0 : SourceRelayData.isOrderData(source_relay_type) ? 1 : -1;
    }

    /***************************************************************************************
     * 指令
     **************************************************************************************/

    public String getOrderFlag() {
        return source_relay_data != null ? source_relay_data.getOrderFlag() : null;
    }

    public String getOrderStockName() {
        return source_relay_data != null ? source_relay_data.getOrderStockName() : null;
    }

    public String getOrderStockCode() {
        return source_relay_data != null ? source_relay_data.getOrderStockCode() : null;
    }

    public String getOrderPrice() {
        // The "元" unit suffix is appended to whatever price string the relay data returns.
        return source_relay_data != null ? source_relay_data.getOrderPrice() + "元" : null;
    }

    public String getOrderTime() {
        // The raw order time from the relay data is passed to formatSmartDate for display.
        return source_relay_data != null ? NumberFormatUtil.formatSmartDate(source_relay_data.getOrderTime()) : null;
    }

    /** ************* 选股 ********* */
    public SelectTopic getSelectTopic() {
        return selectTopic;
    }

    public void setSelectTopic(SelectTopic selectTopic) {
        this.selectTopic = selectTopic;
    }

    public SelectPost getSelectPost() {
        return selectPost;
    }

    public void setSelectPost(SelectPost selectPost) {
        this.selectPost = selectPost;
    }

    public String getAsk_question() {
        return ask_question;
    }

    public void setAsk_question(String ask_question) {
        this.ask_question = ask_question;
    }

    public String getAsk_answer() {
        return ask_answer;
    }

    public void setAsk_answer(String ask_answer) {
        this.ask_answer = ask_answer;
    }

    public GubaComplexAd.ItemAd getItemAd() {
        return itemAd;
    }

    public void setItemAd(GubaComplexAd.ItemAd itemAd) {
        this.itemAd = itemAd;
    }
}
