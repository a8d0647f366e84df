/*
 * Carries one recommended post: its id, title and abstract, the author's nickname and id, a
 * verification level, like and comment states with their counts, and a jump link. The states are
 * ints and the counts are strings, so each pair is read and set separately.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 基金超市子贴吧推荐 item
 * 
 */
public class FundMarketChildPageFundTibaItem implements Serializable {
	
	private String PostId;// 文章的id
	private String Title;// 文章的标题
	private String PostAbstract;// 文章的描述
	private String UserNickname;// 发表文章用户的昵称
	private String UserId;// 发表文章用户的id
	/**
	 * UserV, Like and Comment are primitive ints, so an item whose value was never set reads 0
	 * rather than null. Code that checks them cannot tell 0 apart from missing.
	 */
	private int UserV;// 用户的认证身份
	private int Like;// 点赞状态
	/**
	 * The count is held as text, so any increment or comparison must parse it first, and a null or
	 * non-numeric value has to be handled there.
	 */
	private String LikeValue;// 文章的点赞数
	private int Comment;// 评论状态
	private String CommentValue;// 文章的评论数
	/**
	 * Serializing the item needs this link to be null or Serializable; any other value makes
	 * writing the whole item fail.
	 */
	private FundHomeMoreLinkItem Link;// 文章跳转
	
	
	public String getPostId() {
		return PostId;
	}
	
	public void setPostId(String postId) {
		PostId = postId;
	}

	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getPostAbstract() {
		return PostAbstract;
	}
	
	public void setPostAbstract(String postAbstract) {
		PostAbstract = postAbstract;
	}
	
	public String getUserNickname() {
		return UserNickname;
	}
	
	public void setUserNickname(String userNickname) {
		UserNickname = userNickname;
	}
	
	public String getUserId() {
		return UserId;
	}
	
	public void setUserId(String userId) {
		UserId = userId;
	}
	
	public int getUserV() {
		return UserV;
	}
	
	public void setUserV(int userV) {
		UserV = userV;
	}
	
	public int getLike() {
		return Like;
	}
	
	public void setLike(int like) {
		Like = like;
	}
	
	public String getLikeValue() {
		return LikeValue;
	}
	
	public void setLikeValue(String likeValue) {
		LikeValue = likeValue;
	}
	
	public int getComment() {
		return Comment;
	}
	
	public void setComment(int comment) {
		Comment = comment;
	}
	
	public String getCommentValue() {
		return CommentValue;
	}
	
	public void setCommentValue(String commentValue) {
		CommentValue = commentValue;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}
	
	

}
