/*
 * Holds a user profile as plain string fields plus one boolean field, all public, filled from JSON
 * by parseData through ParseJSONUtil.parseString. The public fields and the getters and setters
 * reach the same state, so either can be used to read or change it. Unlike the other parsers here,
 * a null JSON object yields an empty instance rather than null. The result is therefore non-null
 * unless parseString itself returns null.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 帖子精彩回复User类
 */
public class SearchUser implements Serializable {

    /**
     * Fixed for Serializable; changing it breaks reading instances stored under the old value.
     */
    private static final long serialVersionUID = 1L;

    // 搜索接口新增属性
    public String user_id;
    public String user_nickname; // 昵称
    public String user_name;
    public String user_age; // 0 为未注册
    public String user_fans_count; // 粉丝的人数
    public String user_select_stock_coun; // 自选股的数量
    public String user_post_coun; // 文章的数量
    public String user_following_count; // 关注的人数
    public String user_description; // 用户个性化签名
    public String user_is_black; // 用户是否封号， 正常，临时封，永久封号
    public String user_influ_leve; // 用户影响力级别
    public String user_introduce;
    // 是否官方认证，是，否
    public String user_type;
    /**
     * Kept as a string like the other flags and counts; no method here turns it into a number or
     * boolean.
     */
    public String user_v;

    // 等级 未注册的默认0级
    public String user_level;
    public String user_first_en_name;
    // 衍生属性
    public boolean user_is_majia; // 是否是马甲
    /**
     * Like the other fields, this is set only by parseString or its setter; nothing here derives
     * it.
     */
    public String user_common_post_guba;

    public static SearchUser parseData(JSONObject j) {
        // post is declared outside the try so that the catch can return the instance created
        // before the failure.
        SearchUser post = null;
        try {
            if (j == null) {
                // Returns an empty instance with every field null and user_is_majia false, so
                // callers that skip the null check still get an object.
                return new SearchUser();
            }
            post = new SearchUser();
            // The object parseString returns replaces the new instance and is what the method
            // returns.
            post = ParseJSONUtil.parseString(j, post);
        } catch (Exception e) {
            // Exceptions are printed and swallowed. Because post was already assigned, the caller
            // gets the instance as far as parseString filled it.
            e.printStackTrace();
        }
        return post;
    }

    /**
     * The getters and setters only wrap public fields, so code writing a field directly and code
     * calling the setter change the same value.
     */
    public String getUser_introduce() {
        return user_introduce;
    }

    public void setUser_introduce(String user_introduce) {
        this.user_introduce = user_introduce;
    }

    public String getUser_following_count() {
        return user_following_count;
    }

    public void setUser_following_count(String user_following_count) {
        this.user_following_count = user_following_count;
    }

    public String getUser_fans_count() {
        return user_fans_count;
    }

    public void setUser_fans_count(String user_fans_count) {
        this.user_fans_count = user_fans_count;
    }

    public String getUser_select_stock_coun() {
        return user_select_stock_coun;
    }

    public void setUser_select_stock_coun(String user_select_stock_coun) {
        this.user_select_stock_coun = user_select_stock_coun;
    }

    public String getUser_post_coun() {
        return user_post_coun;
    }

    public void setUser_post_coun(String user_post_coun) {
        this.user_post_coun = user_post_coun;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_v() {
        return user_v;
    }

    public void setUser_v(String user_v) {
        this.user_v = user_v;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_first_en_name() {
        return user_first_en_name;
    }

    public void setUser_first_en_name(String user_first_en_name) {
        this.user_first_en_name = user_first_en_name;
    }

    /**
     * The only boolean field, so it is read with an is-prefixed accessor, unlike the string
     * getters.
     */
    public boolean isUser_is_majia() {
        return user_is_majia;
    }

    public void setUser_is_majia(boolean user_is_majia) {
        this.user_is_majia = user_is_majia;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public String getUser_is_black() {
        return user_is_black;
    }

    public void setUser_is_black(String user_is_black) {
        this.user_is_black = user_is_black;
    }

    /**
     * Returned as a string; unlike PostReplyPoint's getUserInfluLevel, this class does no
     * conversion to float.
     */
    public String getUser_influ_leve() {
        return user_influ_leve;
    }

    public void setUser_influ_leve(String user_influ_leve) {
        this.user_influ_leve = user_influ_leve;
    }

    public String getUser_common_post_guba() {
        return user_common_post_guba;
    }

    public void setUser_common_post_guba(String user_common_post_guba) {
        this.user_common_post_guba = user_common_post_guba;
    }

}
