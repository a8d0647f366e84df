/*
 * Holds one post's body as parsed from the Guba JSON, together with the quoted source post when
 * the post forwards another. parseData fills the string fields through ParseJSONUtil, then the
 * nested user and guba objects and the two picture arrays. The helper methods derive display text
 * from those fields: counts are kept as strings and passed through UrlUtil2.formatCount on demand,
 * and the stock bar name and gray state prefer the source guba when the post's own guba refers to
 * it.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.UrlUtil2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章正文
 *
 */
public class ArticleContentPost implements Serializable {

    /**
     * Serialized instances can only be read back by a class declaring the same value.
     */
    private static final long serialVersionUID = 1L;
    private String post_id; //	String　　	帖子ID
    private String post_last_time; //　String　　帖子最近一次评论或回复时间
    private String post_abstract; // String　　　文章摘要
    /**
     * These objects are serialized along with the post, so User and Guba must themselves be
     * serializable.
     */
    private User post_user;//	OBJECT　　发表人信息
    private Guba post_guba;//	OBJECT　　所属股吧
    private String post_title;//	String　　	帖子标题
    private String post_content;//	String　　	帖子内容
    private String post_publish_time;//	String　　	发帖时间
    private String post_ip;//	String　　	发帖人IP
    private String post_ip_address;//	String 　　	发帖人IP归属地
    private String post_click_count;//	String　　	点击量
    private String post_forward_count;//	String　　转发量
    private String post_comment_count;//	String　　	评论量
    private String post_like_count;//	String　　	点赞量
    private String post_is_like;//	String　　	是否已点赞
    private String post_type;//	String 　　	帖子类型
    private String post_top_status;//	String　　	帖子置顶状态
    private String post_status;//	String 　　	帖子状态
    private String post_from;//	String 　　	发帖来源
    private String post_pdf_url;//	String　　	pdf路径
    private String post_has_pic;//	String 　　	是否含图片
    private ArrayList<String> post_pic_url;//	Array　　	图片路径
    private String post_is_collected;//	String 　	是否已收藏
    private String post_comment_authority;//	String 　	帖子评论权限(3不允许评论)

    private String source_post_id;//	String　　	源帖子id
    private String source_post_state;//	String　　	源帖子状态
    private String source_post_user_id;//	String　　	源贴文作者
    private String source_post_user_nickname;//	String　　	源贴文作者昵称
    private String source_post_user_type;//	String　　	源贴文作者类型
    private ArrayList<String> source_post_pic_url;//	Array　　	源贴文图片
    private Guba source_post_guba;//	OBJECT　　	源贴文股吧信息
    private String source_post_title;//	String　　	源帖子标题
    private String source_post_content;//	String　　	源帖子内容
    private String source_post_type;//	String　　	源帖子类型
    private String source_post_ip;//	String　　	源帖子IP
    private String source_post_ip_address;//	String　　	源帖子IP归属地

    /**
     * JSON 转为 object
     *
     */
    public static ArticleContentPost parseData(final JSONObject json) {
        // Only a null input gives null; any later failure still returns the partly filled object.
        if (json == null) {
            return null;
        }
        ArticleContentPost object = new ArticleContentPost();

        try {

            // The object returned by parseString replaces the new instance and receives the nested
            // fields set below.
            object = ParseJSONUtil.parseString(json, object);
            // Nested objects are parsed by their own classes from optJSONObject, which yields null
            // when the key is missing.
            object.setPost_user(User.parseData(json.optJSONObject("post_user")));
            object.setPost_guba(Guba.parseData(json.optJSONObject("post_guba")));
            object.setSource_post_guba(Guba.parseData(json.optJSONObject("source_post_guba")));

            // Each element is read with optString, keeping the array's length and order; a missing
            // array leaves the field null rather than empty.
            JSONArray array = json.optJSONArray("post_pic_url");
            if (array != null) {
                ArrayList<String> temp_array = new ArrayList<>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    temp_array.add(array.optString(i));
                }
                object.setPost_pic_url(temp_array);
            }
            // Same copy for the source post's pictures, reusing the array variable.
            array = json.optJSONArray("source_post_pic_url");
            if (array != null) {
                ArrayList<String> temp_array = new ArrayList<>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    temp_array.add(array.optString(i));
                }
                object.setSource_post_pic_url(temp_array);
            }
        } catch (Exception e) {
            // The exception is only printed; callers get whatever was parsed before it.
            e.printStackTrace();
        }

        return object;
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

    public String getPost_forward_count() {
        return post_forward_count;
    }

    public void setPost_forward_count(String post_forward_count) {
        this.post_forward_count = post_forward_count;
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

    public String getPost_has_pic() {
        return post_has_pic;
    }

    public void setPost_has_pic(String post_has_pic) {
        this.post_has_pic = post_has_pic;
    }

    public ArrayList<String> getPost_pic_url() {
        return post_pic_url;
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

    public void setSource_post_user_nickname(
            String source_post_user_nickname) {
        this.source_post_user_nickname = source_post_user_nickname;
    }

    public ArrayList<String> getSource_post_pic_url() {
        return source_post_pic_url;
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

    public String getPostCommentFormat() {
        // This form has a space after the label, unlike getPostCommentCountFormat.
        return "评论 " + UrlUtil2.formatCount(post_comment_count);
    }

    public String getPostForwardFormat() {
        return "转发 " + UrlUtil2.formatCount(post_forward_count);
    }

    public String getPostClickFormat() {
        return "阅读 " + UrlUtil2.formatCount(post_click_count);
    }

    public String getPostCommentCountFormat() {
        return "评论" + UrlUtil2.formatCount(post_comment_count);
    }

    public void incPostComment() {
        try {
            // Example: "9" becomes "10". A null, empty or non-numeric count throws and is reset to
            // "1"; "2147483647" parses but wraps to "-2147483648" since int overflow is silent.
            int comment = Integer.parseInt(post_comment_count);
            comment++;
            post_comment_count = "" + comment;
        } catch (Exception e) {
            post_comment_count = "1";
        }
    }

    public boolean isNormalType() {
        // Only "0" counts as normal; null does not.
        return "0".equals(post_type);
    }

    public String getSource_post_type() {
        return source_post_type;
    }

    public void setSource_post_type(String source_post_type) {
        this.source_post_type = source_post_type;
    }

    public String getUserAge() {
        // These user getters delegate to post_user and fall back to "", 0 or false when it is
        // missing.
        return post_user == null ? "" : post_user.getUser_age();
    }

    public float getUserInfluLevel() {
        return post_user == null ? 0 : post_user.getUserInfluLevel();
    }

    public String getUserId() {
        return post_user == null ? "" : post_user.getUser_id();
    }

    public boolean getUserIsMaJia() {
        return post_user == null ? false : post_user.getUserIsMajia();
    }

    public String getUserBlackType() {
        return post_user == null ? "" : post_user.getUser_black_type();
    }

    public Guba getSource_post_guba() {
        return source_post_guba;
    }

    public void setSource_post_guba(Guba source_post_guba) {
        this.source_post_guba = source_post_guba;
    }

    public boolean getStockNameGray() {
        // Defaults to gray when there is no guba. If the post's guba is gray and refers to a
        // source guba that is present, the source decides: a gray post guba with a non-gray source
        // gives false.
        boolean gray = true;
        if (post_guba != null) {
            gray = post_guba.isGray();
            if (gray && post_guba.isRefer() && source_post_guba != null) {
                gray = source_post_guba.isGray();
            }
        }
        return gray;
    }

    public String getStockBarNameFormat() {
        if (post_guba == null) {
            return "";
        } else {
            // A referring guba shows the source guba's name when one exists; otherwise the post's
            // own guba name is used.
            if (post_guba.isRefer() && source_post_guba != null) {
                return source_post_guba.getStockBarNameFormat();
            } else {
                return post_guba.getStockBarNameFormat();
            }
        }
    }

    public String getPost_abstract() {
        return post_abstract;
    }

    public void setPost_abstract(String post_abstract) {
        this.post_abstract = post_abstract;
    }

    public String getPost_comment_authority() {
        return post_comment_authority;
    }

    public void setPost_comment_authority(String post_comment_authority) {
        this.post_comment_authority = post_comment_authority;
    }

    /**
     * 是否不允许评论(评论权限为3)
     */
    public boolean cannotReply() {
        // Only "3" blocks replies; any other value, and null, allow them.
        return "3".equals(this.post_comment_authority);
    }
}
