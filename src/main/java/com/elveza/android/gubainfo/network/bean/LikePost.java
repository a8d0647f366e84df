/*
 * Represents one like on a post: who liked it, when, from where, the liked post and the liking
 * user. parseData fills the flat fields through ParseJSONUtil.parseString, then parses the nested
 * "like_post" and "post_like_user" objects with PostArticle and User. The user accessors at the
 * end read from the nested User. They fall back to "", 0f or false when it is null, so callers
 * need no null check on the user.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LikePost implements Serializable {

	private static final long serialVersionUID = 1L;


	private String post_like_user_id;			// 点赞用户id
	private String post_like_user_nickname;     // 点赞用户昵称
	private String post_like_time;              // 点赞时间
	private String post_like_from;              // 点赞来源
	private PostArticle like_post;  			// 点赞帖子信息（参见帖子）
	private User post_like_user; 				// 点赞用户

	public static LikePost parseData(JSONObject jsonObject) {

		// Unlike the string-based parsers here, a null input returns null rather than an empty
		// object.
		LikePost likePost = null;
		if (jsonObject == null)
			return likePost;
		likePost = new LikePost();
		try {
			likePost = ParseJSONUtil.parseString(jsonObject,
					likePost);
			// Runs after the flat fields. If parseString throws, both nested objects are skipped
			// and the bare new instance is returned.
			likePost.like_post = PostArticle
					.parseData(jsonObject.optJSONObject("like_post"));
			// optJSONObject gives null when the key is missing or not an object. Whatever
			// User.parseData returns for that case decides whether the fallbacks in the accessors
			// below apply.
			likePost.post_like_user = User
					.parseData(jsonObject.optJSONObject("post_like_user"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return likePost;
	}


	public String getPost_like_user_id() {
		return post_like_user_id;
	}

	public void setPost_like_user_id(String post_like_user_id) {
		this.post_like_user_id = post_like_user_id;
	}

	public String getPost_like_user_nickname() {
		return post_like_user_nickname;
	}

	public void setPost_like_user_nickname(String post_like_user_nickname) {
		this.post_like_user_nickname = post_like_user_nickname;
	}

	public String getPost_like_time() {
		return post_like_time;
	}

	public void setPost_like_time(String post_like_time) {
		this.post_like_time = post_like_time;
	}

	public String getPost_like_from() {
		return post_like_from;
	}

	public void setPost_like_from(String post_like_from) {
		this.post_like_from = post_like_from;
	}

	public PostArticle getLike_post() {
		return like_post;
	}

	public void setLike_post(PostArticle like_post) {
		this.like_post = like_post;
	}
	
	
	
	
	
	
	/**
	 * 展示的用户昵称
	 */
	public String getUserNameFormat(){
		// Uses the flat nickname field, not the nickname of the nested user.
		return this.post_like_user_nickname;
	}
	/**
	 * 展示的点赞成功时间
	 */
	public String getLikePublishTimeFormat(){
		// The raw like time is passed unchanged to NumberFormatUtil.formatRelativeTime.
		return NumberFormatUtil.formatRelativeTime(this.post_like_time);
	}
	
	public String getUserAge() {
        return this.post_like_user == null ? "" : this.post_like_user.getUser_age();
    }
	public float getUserInfluLevel() {
        return this.post_like_user == null ? 0f : this.post_like_user.getUserInfluLevel();
    }
	public String getUserId() {
        return this.post_like_user == null ? "" : this.post_like_user.getUser_id();
    }

	public boolean getUserIsMaJia(){
		return this.post_like_user == null ? false : this.post_like_user.getUserIsMajia();
	}

	public String getUserBlackType() {
		return this.post_like_user == null ? "" : this.post_like_user.getUser_black_type();
	}
}
