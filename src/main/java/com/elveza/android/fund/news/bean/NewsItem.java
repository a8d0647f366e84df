/*
 * Represents one news list entry decoded from a JSON object with lowercase, partly underscored
 * keys such as newsid, url_w and editor_name. parse reads every field as a string except the
 * comment flag, which it turns into a boolean. The rest of the class is plain getters and setters.
 * Several values come in pairs, such as title and simTitle, digest and simDigest, and type and
 * simType, each read from its own key.
 */
package com.elveza.android.fund.news.bean;

import org.json.JSONObject;

public class NewsItem {

    /**
     * Read from key id, and separate from newsId, which comes from key newsid.
     */
    private String id;
    private String newsId;   //新闻Id

    private String urlW;     //html链接

    private String title;
    private String simTitle;

    private String digest;
    private String simDigest;

    /**
     * Holds whatever string arrives under the image key. Unlike the src of NewsImage, it is not
     * trimmed.
     */
    private String image;
    private String titleStyle;

    private String type;
    private String simType;

    private String column;

    private String editorId;
    private String editorName;
    private String lastEditorName;

    /**
     * Both times are kept as plain text, so any date parsing or sorting by them happens outside
     * this class.
     */
    private String showTime;
    private String orderTime;

    /**
     * Read from key newstype; this is a different field from type.
     */
    private String newsType;
    private boolean comment;     //是否允许评论

    /**
     * o must not be null: there is no null guard, so a null argument throws NullPointerException
     * at the first optString call. Absent string keys become "" rather than null.
     */
    public static NewsItem parse(JSONObject o){
        NewsItem news = new NewsItem();
        news.setId(o.optString("id"));
        news.setNewsId(o.optString("newsid"));
        news.setUrlW(o.optString("url_w"));
        news.setTitle(o.optString("title"));
        news.setSimTitle(o.optString("simtitle"));
        news.setDigest(o.optString("digest"));
        news.setSimDigest(o.optString("simdigest"));
        news.setImage(o.optString("image"));
        news.setTitleStyle(o.optString("titlestyle"));
        news.setType(o.optString("type"));
        news.setSimType(o.optString("simtype"));
        news.setColumn(o.optString("column"));
        news.setEditorId(o.optString("editor_id"));
        news.setEditorName(o.optString("editor_name"));
        news.setLastEditorName(o.optString("lasteditor_name"));
        news.setShowTime(o.optString("showtime"));
        news.setOrderTime(o.optString("ordertime"));
        news.setNewsType(o.optString("newstype"));
        // Boolean.parseBoolean returns true only for the text "true" in any letter case. So "True"
        // enables comments, while "1", "yes" or a missing key (read as "") all give false.
        boolean isDel = Boolean.parseBoolean(o.optString("iscomment"));
        news.setComment(isDel);

        return news;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNewsId() {
        return newsId;
    }
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
    public String getUrlW() {
        return urlW;
    }
    public void setUrlW(String urlW) {
        this.urlW = urlW;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSimTitle() {
        return simTitle;
    }
    public void setSimTitle(String simTitle) {
        this.simTitle = simTitle;
    }
    public String getDigest() {
        return digest;
    }
    public void setDigest(String digest) {
        this.digest = digest;
    }
    public String getSimDigest() {
        return simDigest;
    }
    public void setSimDigest(String simDigest) {
        this.simDigest = simDigest;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getTitleStyle() {
        return titleStyle;
    }
    public void setTitleStyle(String titleStyle) {
        this.titleStyle = titleStyle;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getSimType() {
        return simType;
    }
    public void setSimType(String simType) {
        this.simType = simType;
    }
    public String getColumn() {
        return column;
    }
    public void setColumn(String column) {
        this.column = column;
    }
    public String getEditorId() {
        return editorId;
    }
    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }
    public String getEditorName() {
        return editorName;
    }
    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }
    public String getLastEditorName() {
        return lastEditorName;
    }
    public void setLastEditorName(String lastEditorName) {
        this.lastEditorName = lastEditorName;
    }

    public String getShowTime() {
        return showTime;
    }
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
    public String getOrderTime() {
        return orderTime;
    }
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
    public String getNewsType() {
        return newsType;
    }
    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }
    /**
     * False whenever parse saw anything other than "true" under iscomment.
     */
    public boolean isComment() {
        return comment;
    }
    public void setComment(boolean comment) {
        this.comment = comment;
    }

}
