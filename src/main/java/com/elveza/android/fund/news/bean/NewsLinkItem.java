/*
 * Describes a hyperlink found inside a news item, parsed from a JSON object with capitalised keys.
 * It carries three alternative targets, urlApp, urlM and urlW, and getLink resolves them to one
 * address in that order of preference. Source and Type default to 0. Valuation and Increment are
 * the only parsed fields that stay null when their keys are missing, so callers can tell an absent
 * value from an empty one.
 */
package com.elveza.android.fund.news.bean;

import org.json.JSONObject;

/**
 * 资讯中的超链接
 */
public class NewsLinkItem {
    /* 表id */
    private  String   id;
    /* 资讯id */
    private  String	  infoId;
    /* 标签 */
    private  String	  label;
    /* PC链接 */
    private  String	  urlW;
    /* M版链接 */
    private  String	  urlM;
    /* APP链接 */
    private  String	  urlApp;
    /* style属性 */
    private  String	  style;
    /* class属性 */
    private  String	  className;
    /* target属性 */
    private  String	  target;
    /* 显示文字 */
    private  String	  text;
    /* 来源 */
    private  int  source;
    /* 类型 */
    private  int	  type;
    /* 代码 */
    private  String	  code;
    /* 创建时间 */
    private  String	  createTime;
    /* 修改时间 */
    private  String	  updateTime;
    private  String	  extra;
    //估值
    private  String	  valuation;
    //涨幅
    private  String	  increment;

    /**
     * Returns null for a null object. The Class key is stored as className, and every other String
     * field falls back to "" when its key is missing.
     */
    public static NewsLinkItem parse(JSONObject o) {
        if(o == null){
            return null;
        }
        NewsLinkItem linkItem = new NewsLinkItem();
        linkItem.setId(o.optString("Id"));
        linkItem.setInfoId(o.optString("InfoId"));
        linkItem.setLabel(o.optString("Label"));
        linkItem.setUrlW(o.optString("Url_W"));
        linkItem.setUrlM(o.optString("Url_M"));
        linkItem.setUrlApp(o.optString("Url_App"));
        linkItem.setStyle(o.optString("Style"));
        linkItem.setClassName(o.optString("Class"));
        linkItem.setTarget(o.optString("Target"));
        linkItem.setText(o.optString("Text"));
        // The explicit fallback of 0 matches optInt's own default, so a missing Source or Type
        // reads as 0.
        linkItem.setSource(o.optInt("Source", 0));
        linkItem.setType(o.optInt("Type", 0));
        linkItem.setCode(o.optString("Code"));
        linkItem.setCreateTime(o.optString("CreateTime"));
        linkItem.setUpdateTime(o.optString("UpdateTime"));
        // Passing null as the fallback keeps these two fields null when absent, instead of the
        // empty string the other fields get.
        linkItem.setValuation(o.optString("Valuation",null));
        linkItem.setIncrement(o.optString("Increment",null));
        return linkItem;
    }
    /* 依次取APP链接、M版链接、PC链接中第一个有效的 */
    public  String getLink(){
        String link = null;
        link=getUrlApp();
        // A value counts as unusable when it is null, empty or the literal text "null"; the last
        // case catches a null that arrived as text. For example, urlApp "null" with urlM "m"
        // returns "m" without looking at urlW.
        if (link==null||link.equals("")||link.equals("null")){
            link=getUrlM();
        }
        // urlW is returned without any check, so when all three values are unusable the result can
        // be null, "" or "null".
        if (link==null||link.equals("")||link.equals("null")){
            link=getUrlW();
        }
        return  link;
    }

    public void setExtra(String extra){
        this.extra =extra;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getInfoId() {
        return infoId;
    }
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getUrlW() {
        return urlW;
    }
    public void setUrlW(String urlW) {
        this.urlW = urlW;
    }
    public String getUrlM() {
        return urlM;
    }
    public void setUrlM(String urlM) {
        this.urlM = urlM;
    }
    public String getStyle() {
        return style;
    }
    public void setStyle(String style) {
        this.style = style;
    }
    public String getClassName() {
        return className;
    }
    public String getUrlApp() {
        return urlApp;
    }
    public void setUrlApp(String urlApp) {
        this.urlApp = urlApp;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    public String getTarget() {
        return target;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public int getSource() {
        return source;
    }
    public void setSource(int source) {
        this.source = source;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getValuation() {
        return valuation;
    }

    public void setValuation(String valuation) {
        this.valuation = valuation;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

}
