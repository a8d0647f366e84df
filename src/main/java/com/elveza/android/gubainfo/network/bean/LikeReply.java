/*
 * Represents one like on a reply: the liking user's id, nickname, time and source, the liked reply
 * and the liking user. parseData fills the flat fields through ParseJSONUtil.parseString, then
 * parses the nested "like_reply" object with ReplyArticle and "reply_like_user" with User. The
 * user getter and setter expose the nested user directly. The helper accessors at the end read
 * from it and fall back to "", 0f or false when it is null.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LikeReply implements Serializable {

	private static final long serialVersionUID = 1L;


	private String reply_like_user_id;			// 点赞用户id
	private String reply_like_user_nickname;     // 点赞用户昵称
	private String reply_like_time;              // 点赞时间
	private String reply_like_from;              // 点赞来源
	private ReplyArticle like_reply;  			// 点赞回复信息
	private User reply_like_user; 				// 点赞用户

	public static LikeReply parseData(JSONObject jsonObject) {

		// A null input returns null rather than an empty object. This local variable has the same
		// name as the class, so inside this method LikeReply refers to the variable.
		LikeReply LikeReply = null;
		if (jsonObject == null)
			return LikeReply;
		LikeReply = new LikeReply();
		try {
			LikeReply = ParseJSONUtil.parseString(jsonObject,
					LikeReply);
			// Parsed after the flat fields. If ParseJSONUtil.parseString throws, both nested
			// objects stay null and the bare new instance is returned.
			LikeReply.like_reply = ReplyArticle
					.parseData(jsonObject.optJSONObject("like_reply"));
			// optJSONObject gives null for a missing or non-object "reply_like_user". The null
			// fallbacks below guard against User.parseData returning null in that case.
			LikeReply.reply_like_user = User
					.parseData(jsonObject.optJSONObject("reply_like_user"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LikeReply;
	}


	public String getReply_like_user_id() {
		return reply_like_user_id;
	}

	public void setReply_like_user_id(String reply_like_user_id) {
		this.reply_like_user_id = reply_like_user_id;
	}

	public String getReply_like_user_nickname() {
		return reply_like_user_nickname;
	}

	public void setReply_like_user_nickname(String reply_like_user_nickname) {
		this.reply_like_user_nickname = reply_like_user_nickname;
	}

	public String getReply_like_time() {
		return reply_like_time;
	}

	public void setReply_like_time(String reply_like_time) {
		this.reply_like_time = reply_like_time;
	}

	public String getReply_like_from() {
		return reply_like_from;
	}

	public void setReply_like_from(String reply_like_from) {
		this.reply_like_from = reply_like_from;
	}

	public ReplyArticle getLike_reply() {
		return like_reply;
	}

	public void setLike_reply(ReplyArticle like_reply) {
		this.like_reply = like_reply;
	}
	public User getReply_like_user(){
		return reply_like_user;
	}

	/**
	 * Replacing the user changes what every helper accessor below returns, since each one reads
	 * this field on every call.
	 */
	public void setReply_like_user(User reply_like_user){
		this.reply_like_user = reply_like_user;
	}
	
	
	
	
	/**
	 * 展示的用户昵称
	 */
	public String getUserNameFormat(){
		// Reads the flat nickname from the JSON, not the nickname of the nested user.
		return this.reply_like_user_nickname;
	}
	/**
	 * 展示的点赞成功时间
	 */
	public String getLikePublishTimeFormat(){
		// The raw like time string is passed unchanged to NumberFormatUtil.formatRelativeTime.
		return NumberFormatUtil.formatRelativeTime(this.reply_like_time);
	}
	
	public String getUserAge() {
        return this.reply_like_user == null ? "" : this.reply_like_user.getUser_age();
    }
	/**
	 * Returns 0f when there is no nested user.
	 */
	public float getUserInfluLevel() {
        return this.reply_like_user == null ? 0f : this.reply_like_user.getUserInfluLevel();
    }
	public String getUserId() {
        return this.reply_like_user == null ? "" : this.reply_like_user.getUser_id();
    }

	public boolean getUserIsMaJia(){
		return this.reply_like_user == null ? false : this.reply_like_user.getUserIsMajia();
	}

	public String getUserBlackType() {
		return this.reply_like_user == null ? "" : this.reply_like_user.getUser_black_type();
	}
}
