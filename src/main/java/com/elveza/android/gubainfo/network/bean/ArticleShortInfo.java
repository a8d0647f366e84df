/*
 * Holds the like state of one post or comment together with a server result code and message,
 * filled from a JSON response string by parseData. The raw fields stay strings exactly as
 * received. The ...Format methods turn them into a boolean, an int or display text, falling back
 * to false or 0 when a value is missing or not numeric. isSuccess reads only the result code,
 * independent of the like fields.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 帖子/评论的点赞信息
 *
 */
public class ArticleShortInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String rc;
	private String me; // 返回提示信息
	private String post_id;
	private String post_source_id;
	private String post_like_count;
	private String post_is_like;
    /**
     * Defaults to "0" so that the forward text reads "0 转发" when the field is never set.
     */
    private String post_forward_count = "0";
	
	/**
	 * Starts from an empty instance. If the string is not valid JSON or ParseJSONUtil.parseString
	 * throws, the stack trace is printed and that empty instance is returned instead of null.
	 */
	public static ArticleShortInfo parseData(String data) {
		
		ArticleShortInfo articleShortInfo = new ArticleShortInfo();
		try {
			JSONObject json = new JSONObject(data);
			articleShortInfo = ParseJSONUtil.parseString(json,
					articleShortInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return articleShortInfo;
	}
	
	/**
	 * 返回是否赞过 true:已点赞 false:未点过赞
	 */
	public boolean getPostIsLikeFormat(){
		// Only the exact lowercase string "true" counts as liked; null, "1" or "TRUE" all give
		// false.
		return "true".equals(this.post_is_like);
	}
	
	/**
	 * 获取点赞数量
	 */
	public int getPostLikeCountFormat(){
		int count = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both cases end up as 0.
			count = Integer.parseInt(post_like_count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return count;
	}
    public String getPostForwardFormat() {
        int count = 0;
        try {
            count = Integer.parseInt(post_forward_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example "12" gives "12 转发"; a value that does not parse gives "0 转发".
        return (count) + " 转发";
    }

	public String getPost_source_id() {
		return post_source_id;
	}

	public void setPost_source_id(String post_source_id) {
		this.post_source_id = post_source_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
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
	
	public String getPost_forward_count() {
		return post_forward_count;
	}

	public void setPost_forward_count(String post_forward_count) {
		this.post_forward_count = post_forward_count;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}
	
	/**
	 * 是否请求成功
	 */
	public boolean isSuccess(){
		// Success is only the exact code "1"; null or any other code means failure.
		return "1".equals(this.rc);
	}
	
}
