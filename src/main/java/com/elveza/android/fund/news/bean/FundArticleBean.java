/*
 * Turns one article-detail JSON object into a serializable bean through the static parse method.
 * parse copies scalar keys with optString, optInt and optBoolean, so missing keys become empty
 * strings, 0 or false. Nested objects (caifuhaoExtend, videoInfo, lArticleAdvertise) are mapped
 * from their text by JsonUtil.fromJson. Each array goes to a private helper that builds a typed
 * list or returns null. The lReply object feeds both the combined comment list from parseReply and
 * the three reply counters. After parse, the bean is plain state that is read and changed through
 * its getters and setters.
 */
package com.elveza.android.fund.news.bean;

import com.elveza.android.fund.ui.video.FundVideoInfo;
import com.elveza.android.fund.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金-文章详情页解析数据
 */

public class FundArticleBean implements Serializable {
	private String code;//资讯Code
	private String tittle;//标题
	private String simpleTittle;//简单标题
	/**
	 * parse fills both mediaName and Art_Media_Name from the same "Art_Media_Name" key, so the two
	 * hold equal text right after parsing.
	 */
	private String mediaName;//来源
	private String authorName;//作者名称
	private String url;
	private String digest;//摘要
	private int type;//新闻类型
	private String content;//原始内容
	private String contentHandle;//处理后的内容
	private String shareUrl;
	private int infoId;
	private int extendId;
	/**
	 * The flag has two setters, setCreateFile and setIsCreateFile, which write this same field;
	 * parse uses setIsCreateFile.
	 */
	private boolean isCreateFile;//是否生成文件
	private boolean isReplaceKey;//是否替换关键字
	private boolean IsHideReply;//是否隐藏评论

	private String createTime;
	private String createTimeValue;
	
	/**
	 * Text form of the reply count: "0" when the article has no lReply object, otherwise lReply's
	 * CountValue (an empty string if that key is absent).
	 */
	public String getReplyCountsVaule() {
		return replyCountsVaule;
	}

	public void setReplyCountsVaule(String replyCountsVaule) {
		this.replyCountsVaule = replyCountsVaule;
	}

	private String replyCountsVaule;
	private boolean IsCanShare;//是由有分享信息
	private String sharesValue;
	private String ClickCountValue;
	
	/**
	 * Numeric Count from lReply, 0 when lReply is absent; the same Count decides in parseReply
	 * whether any comments are built.
	 */
	private int replyCounts;
	private List<ArticleSummary> relateArticles;//相关文章
	private List<NewsColumn> relateKeys;//相关关键字
	private List<NewsImage> images;//图集
	private List<FundCommentBean> comments;
	private String authLogo;
	private String dingYuCount;
	private String cfhId;
	private String Art_Media_Name;
	private FundCaifuhaoExtend caifuhaoExtend;//关于
	private boolean isHasVideo;//是否有视频
	private FundVideoInfo videoInfo;//视频
	private List<FundRelateNew> lArtRelationNews;//推荐文章列表

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	private List<NewsLinkItem> links;//链接
	
	private int shareNums;
	/**
	 * Computed apart from Count, so it can be above 0 while comments is null, for example when
	 * Count is 0 but PointReplyList has entries.
	 */
	private int hotReplyCounts;//热评数=Reply CountsVaule的PointReplyList长度

	public int getHotReplyCounts() {
		return hotReplyCounts;
	}

	public void setHotReplyCounts(int hotReplyCounts) {
		this.hotReplyCounts = hotReplyCounts;
	}

	/**
	 * Writes the same field as setIsCreateFile; setReplaceKey below likewise shares its field with
	 * setIsReplaceKey.
	 */
	public void setCreateFile(boolean isCreateFile) {
		this.isCreateFile = isCreateFile;
	}

	public void setReplaceKey(boolean isReplaceKey) {
		this.isReplaceKey = isReplaceKey;
	}

	/**
	 * Stays null when the article has no lArticleAdvertise object or JsonUtil.fromJson returns
	 * null for it.
	 */
	private FundArticleBottomAD lArticleAdvertise;//底部广告

	public int getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(int replyCounts) {
		this.replyCounts = replyCounts;
	}

	/**
	 * Returns the stored list itself, hot replies first and then ordinary ones; null when lReply
	 * is absent, its Count is not positive, or parsing failed.
	 */
	public List<FundCommentBean> getComments() {
		return comments;
	}
	
	public void setClickCountValue(String clickCountValue) {
		ClickCountValue = clickCountValue;
	}

	public String getClickCountValue() {
		return ClickCountValue;
	}

	public void setComments(List<FundCommentBean> comments) {
		this.comments = comments;
	}

	public String getContentHandle() {
		return contentHandle;
	}

	public void setContentHandle(String contentHandle) {
		this.contentHandle = contentHandle;
	}

	public List<NewsColumn> getRelateKeys() {
		return relateKeys;
	}

	public void setRelateKeys(List<NewsColumn> relateKeys) {
		this.relateKeys = relateKeys;
	}

	public List<NewsImage> getImages() {
		return images;
	}

	public void setImages(List<NewsImage> images) {
		this.images = images;
	}

	public List<NewsLinkItem> getLinks() {
		return links;
	}

	public void setLinks(List<NewsLinkItem> links) {
		this.links = links;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getSimpleTittle() {
		return simpleTittle;
	}

	public void setSimpleTittle(String simpleTittle) {
		this.simpleTittle = simpleTittle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public int getExtendId() {
		return extendId;
	}

	public void setExtendId(int extendId) {
		this.extendId = extendId;
	}

	public boolean isCreateFile() {
		return isCreateFile;
	}

	public void setIsCreateFile(boolean isCreateFile) {
		this.isCreateFile = isCreateFile;
	}

	public boolean isReplaceKey() {
		return isReplaceKey;
	}

	public void setIsReplaceKey(boolean isReplaceKey) {
		this.isReplaceKey = isReplaceKey;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeValue() {
		return createTimeValue;
	}

	public void setCreateTimeValue(String createTimeValue) {
		this.createTimeValue = createTimeValue;
	}

	public List<ArticleSummary> getRelateArticles() {
		return relateArticles;
	}

	public void setRelateArticles(List<ArticleSummary> relateArticles) {
		this.relateArticles = relateArticles;
	}

	public int getShareNums() {
		return shareNums;
	}

	public void setShareNums(int shareNums) {
		this.shareNums = shareNums;
	}

	public String getSharesValue() {
		return sharesValue;
	}

	public void setSharesValue(String sharesValue) {
		this.sharesValue = sharesValue;
	}

	public String getAuthLogo() {
		return authLogo;
	}

	public void setAuthLogo(String authLogo) {
		this.authLogo = authLogo;
	}

	public String getDingYuCount() {
		return dingYuCount;
	}

	public void setDingYuCount(String dingYuCount) {
		this.dingYuCount = dingYuCount;
	}

	public String getCfhId() {
		return cfhId;
	}

	public void setCfhId(String cfhId) {
		this.cfhId = cfhId;
	}

	public FundCaifuhaoExtend getCaifuhaoExtend() {
		return caifuhaoExtend;
	}

	public void setCaifuhaoExtend(FundCaifuhaoExtend caifuhaoExtend) {
		this.caifuhaoExtend = caifuhaoExtend;
	}

	public String getArt_Media_Name() {
		return Art_Media_Name;
	}

	public void setArt_Media_Name(String art_Media_Name) {
		Art_Media_Name = art_Media_Name;
	}

	public boolean isHasVideo() {
		return isHasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		isHasVideo = hasVideo;
	}

	public FundVideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(FundVideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public boolean isCanShare() {
		return IsCanShare;
	}

	public void setCanShare(boolean canShare) {
		IsCanShare = canShare;
	}

	public List<FundRelateNew> getlArtRelationNews() {
		return lArtRelationNews;
	}

	public void setlArtRelationNews(List<FundRelateNew> lArtRelationNews) {
		this.lArtRelationNews = lArtRelationNews;
	}

	public FundArticleBottomAD getlArticleAdvertise() {
		return lArticleAdvertise;
	}

	public void setlArticleAdvertise(FundArticleBottomAD lArticleAdvertise) {
		this.lArticleAdvertise = lArticleAdvertise;
	}

	public boolean isHideReply() {
		return IsHideReply;
	}

	public void setHideReply(boolean hideReply) {
		IsHideReply = hideReply;
	}

	/**
	 * Builds a new bean from the article object without throwing for missing keys. Every list and
	 * nested object it could not build is left null, so callers must check getters for null before
	 * use.
	 */
	public static FundArticleBean parse(JSONObject jo) {
		FundArticleBean item = new FundArticleBean();
		item.setCode(jo.optString("Art_Code"));
		item.setArt_Media_Name(jo.optString("Art_Media_Name"));
		item.setTittle(jo.optString("Art_Title"));
		item.setShareUrl(jo.optString("ShareUrl"));
		item.setShareNums(jo.optInt("ShareCount"));
		item.setCanShare(jo.optBoolean("IsCanShare", false));
		item.setSharesValue(jo.optString("ShareCountValue"));
		item.setMediaName(jo.optString("Art_Media_Name"));
		item.setAuthorName(jo.optString("Art_Author_Name"));
		item.setSimpleTittle(jo.optString("Art_SimTitle"));
		item.setUrl(jo.optString("Art_Url"));
		item.setDigest(jo.optString("Art_Digest"));
		item.setClickCountValue(jo.optString("ClickCountValue"));
		item.setType(jo.optInt("ArtType"));
		item.setContent(jo.optString("Art_Content_Copy"));
		item.setContentHandle(jo.optString("Art_Content_Copy_Handle"));
		// optString gives an empty string, not null, for a missing key, so whether caifuhaoExtend
		// is set depends on what JsonUtil.fromJson returns for that text; a null result leaves the
		// field null.
		String caifuhao = jo.optString("caifuhaoExtend");
		if (caifuhao != null) {
			FundCaifuhaoExtend sc = JsonUtil.fromJson(caifuhao, FundCaifuhaoExtend.class);
			if (sc != null) {
				item.setCaifuhaoExtend(sc);
			}
		}
		item.setHasVideo(jo.optBoolean("isHasVideo", false));
		// videoInfo is mapped regardless of the isHasVideo flag read just above, so the flag and
		// the object can disagree.
		String videoInfo = jo.optString("videoInfo");
		if (videoInfo != null) {
			FundVideoInfo fundVideoInfo = JsonUtil.fromJson(videoInfo, FundVideoInfo.class);
			if (fundVideoInfo != null) {
				item.setVideoInfo(fundVideoInfo);
			}
		}
		item.setAuthLogo(jo.optString(""));
		item.setCfhId(jo.optString(""));
		item.setDingYuCount(jo.optString(""));
		item.setInfoId(jo.optInt("InfoId"));
		item.setExtendId(jo.optInt("extendId"));
		item.setIsCreateFile(jo.optBoolean("IsCreateFile"));
		item.setIsReplaceKey(jo.optBoolean("IsReplaceKey"));
		item.setCreateTime(jo.optString("CreateTime"));
		item.setCreateTimeValue(jo.optString("CreateTimeValue"));
		// Each helper returns null for a missing array and an empty list for an empty one, so list
		// getters can yield either.
		item.setRelateArticles(parseRelateArticle(jo.optJSONArray("lRelateArticle")));
		item.setRelateKeys(parseRelateKey(jo.optJSONArray("lRelateKey")));
		item.setImages(parseImage(jo.optJSONArray("lImage")));
		item.setLinks(parseLines(jo.optJSONArray("lLink")));
		item.setlArtRelationNews(parseRelateNews(jo.optJSONArray("lArtRelationNews")));
		item.setHideReply(jo.optBoolean("IsHideReply"));
		// repObj is read once and reused: a null lReply gives null comments, replyCounts 0,
		// replyCountsVaule "0" and hotReplyCounts 0.
		JSONObject repObj = jo.optJSONObject("lReply");
		item.setComments(parseReply(repObj));
		item.setReplyCounts(repObj == null?0:repObj.optInt("Count"));
		item.setReplyCountsVaule(repObj == null?"0":repObj.optString("CountValue"));
		// Example: a PointReplyList of 3 entries gives 3 here, whatever Count says.
		item.setHotReplyCounts(repObj != null && repObj.optJSONArray("PointReplyList") != null?repObj.optJSONArray("PointReplyList").length():0);

		JSONObject adObj = jo.optJSONObject("lArticleAdvertise");
		if (adObj != null) {
			// The object is turned back into text with toString because JsonUtil.fromJson takes a
			// string.
			FundArticleBottomAD adBean = JsonUtil.fromJson(adObj
					.toString(), FundArticleBottomAD.class);
			if (adBean != null) {
				item.setlArticleAdvertise(adBean);
			}
		}
		return item;
	}

	/**
	 * Null input gives null. If any element is not a JSON object, getJSONObject throws, the trace
	 * is printed and the whole result becomes null rather than a partial list; for example [obj,
	 * 5, obj] yields null.
	 */
	private static List<ArticleSummary> parseRelateArticle(JSONArray ja) {
		if (ja == null || ja.length() < 0) {
			return null;
		}

		List<ArticleSummary> relateArticles = new ArrayList<ArticleSummary>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				ArticleSummary obj = ArticleSummary.fromJson(ja.getJSONObject(i));
				relateArticles.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				relateArticles = null;
				break;
			}
		}
		return relateArticles;
	}

	/**
	 * Same rule as parseRelateArticle for lRelateKey: one bad element makes the whole result null.
	 */
	private static List<NewsColumn> parseRelateKey(JSONArray ja) {
		if (ja == null || ja.length() < 0) {
			return null;
		}

		List<NewsColumn> rkList = new ArrayList<NewsColumn>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				NewsColumn obj = NewsColumn.fromJson(ja.getJSONObject(i));
				rkList.add(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				rkList = null;
				break;
			}
		}
		return rkList;
	}

	/**
	 * Same all-or-nothing rule for lImage, with each element built by NewsImage.parse.
	 */
	private static List<NewsImage> parseImage(JSONArray ja) {
		if (ja == null || ja.length() < 0) {
			return null;
		}

		List<NewsImage> imgList = new ArrayList<NewsImage>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				NewsImage img = NewsImage.parse(ja.getJSONObject(i));
				imgList.add(img);
			} catch (JSONException e) {
				e.printStackTrace();
				imgList = null;
				break;
			}
		}
		return imgList;
	}

	/**
	 * Unlike the other helpers, this one reads elements with optJSONObject, which gives null
	 * instead of throwing for a non-object, and hands that to FundRelateNew.parse. Any Exception
	 * sets the list to null without leaving the loop; once the list is null, each later add throws
	 * into the same catch, so the result stays null.
	 */
	private static List<FundRelateNew> parseRelateNews(JSONArray ja) {
		if (ja == null || ja.length() < 0) {
			return null;
		}

		List<FundRelateNew> numberList = new ArrayList<FundRelateNew>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				FundRelateNew st = FundRelateNew.parse(ja.optJSONObject(i));
				numberList.add(st);
			} catch (Exception e) {
				numberList = null;
			}
		}
		return numberList;
	}

	/**
	 * Parses lLink with the same all-or-nothing rule, each element through NewsLinkItem.parse.
	 */
	private static List<NewsLinkItem> parseLines(JSONArray ja) {
		if (ja == null || ja.length() < 0) {
			return null;
		}

		List<NewsLinkItem> lineList = new ArrayList<NewsLinkItem>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				NewsLinkItem line = NewsLinkItem.parse(ja.getJSONObject(i));
				lineList.add(line);
			} catch (JSONException e) {
				e.printStackTrace();
				lineList = null;
				break;
			}
		}
		return lineList;
	}

	/**
	 * Merges the hot replies (PointReplyList) and the ordinary replies (ReplyList) of one lReply
	 * object into a single list, keeping that order. A JSONException from reading an element drops
	 * the whole result to null.
	 */
	private static List<FundCommentBean> parseReply(JSONObject rObj) {
		if (rObj == null) {
			return null;
		}

		// A Count of 0, a negative Count or a missing Count gives null even when the reply arrays
		// hold entries.
		if (rObj.optInt("Count") > 0) {
			List<FundCommentBean> replyList = new ArrayList<FundCommentBean>();
			try {
				JSONArray pra = rObj.optJSONArray("PointReplyList");
				List<FundCommentBean> pointList = new ArrayList<FundCommentBean>();
				for (int i = 0; pra != null && i < pra.length(); i++) {
					FundCommentBean pointItem = FundCommentBean.parse((JSONObject) pra.get(i));
					// Only index 0 of PointReplyList is flagged with setFirstHot.
					if (i == 0) {
						pointItem.setFirstHot(true);
					}
					pointList.add(pointItem);
				}
				// Example: 2 hot and 3 ordinary replies give 5 items, with index 0 flagged
				// first-hot and index 2 flagged first.
				replyList.addAll(pointList);

				JSONArray ra = rObj.optJSONArray("ReplyList");
				List<FundCommentBean> commentList = new ArrayList<FundCommentBean>();
				for (int i = 0; ra != null && i < ra.length(); i++) {
					FundCommentBean replyItem = FundCommentBean.parse((JSONObject) ra.get(i));
					if (i == 0) {
						// Only the first ordinary reply gets setFirst, so a view can tell where
						// the ordinary section begins inside the merged list.
						replyItem.setFirst(true);
					}
					commentList.add(replyItem);
				}
				replyList.addAll(commentList);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return replyList;
		} else {
			return null;
		}
	}
}
