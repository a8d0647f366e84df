/*
 * Describes one configured entry for a home or ad slot, with its title, label, images, jump
 * targets, time window, position and logging tag, and builds it from a JSON string in parseData.
 * parseData reads the common keys with defaults, then lets the page type decide which extra key to
 * read and which prefix goes before the log event text. Any JSONException gives null instead of a
 * half-filled object. Fields such as showId, the skin images, closeType, group, weight, permission
 * and subtitle are never set by parseData; they carry Gson names or plain names and have only
 * getters, while showInHome is transient and set by its setter.
 */
package com.elveza.home.bean;

import android.text.TextUtils;

import com.elveza.home.bean.HomeModuleContent;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares Cloneable so that clone() can hand back a copy through super.clone().
 */
public class HomePageData extends HomeModuleContent.BaseContentData implements Cloneable{
    /**
     * 首页
     */
    public static final int TYPE_INDEX = 1;
    /**
     * 我的页
     */
    public static final int TYPE_ME_AD = 13;
    /**
     * 自选页
     */
    public static final int TYPE_AD_ZIXUAN = 3;
    /**
     * 行情页
     */
    public static final int TYPE_HANGQINGAD = 4;

    /**
     * No case in parseData handles this type, so it gets the common fields only and logeventStr
     * keeps its initial value.
     */
    public static final int TYPE_XUANGU = 5;

    public static final int TYPE_AD_NEWS_ZHENWEN = 6;
    /**
     * 首页的banner广告
     */
    public static final int TYPE_BANNERAD_HOMEPAGE = 7;
    /**
     * The only type for which parseData reads the "typename" key.
     */
    public static final int TYPE_TEXTLINK_HOMEPAGE = 8;
    public static final int TYPE_BANNERAD_TRADE = 9;
    public static final int TYPE_GUBA_AD = 10;
    /**
     * 新闻文章
     */
    public static final int TYPE_AD_NEWS = 11;
    /**
     * 股票详情
     */
    public static final int TYPE_STOCK_AD = 12;


    private static final String TAG_LOGEVENT_INDEX_START = "";
    public static final String TAG_LOGEVENT_AD_ISTOCK = "zx.";
    private static final String TAG_LOGEVENT_AD_STARTT = "jgg.tuiguangwei.";
    public static final String TAG_LOGEVENT_AD_HANGQING = "hq.fl.";
    public static final String TAG_LOGEVENT_AD_ZHENWEN = "info.zw.";
    public static final String TAG_LOGEVENT_AD_YAOWEN = "info.yw.";

    private static final String TAG_LOGEVENT_HOMEPAGE_BANNER_START = "";

    private static final String TAG_LOGEVENT_TEXTAD_START = "";
    public static final String TAG_LOGEVENT_AD_GUBA = "gb.";
    public static final String TAG_LOGEVENT_TRADE_BANNER_START = "trade.banner.";

    /**
     * Text fields with an initializer hold "" rather than null in an object built by the
     * constructor; typeName, showId and the other uninitialised ones stay null until filled.
     */
    private String title = "";
    private String label = "";
    private int id = 0;
    private String iconUrl = "";
    /**
     * The JSON key names map the lower-case keys onto these camel-case fields for Gson; parseData
     * reads the same keys by hand through KEY_JUMPWEBURL and KEY_JUMPAPPURL.
     */
    @SerializedName("jumpweburl")
    private String jumpWebUrl = "";
    @SerializedName("jumpappurl")
    private String jumpAppUrl = "";
    /**
     * With start 0 and end Long.MAX_VALUE, an entry with no times set has a window that any
     * timestamp falls inside; parseData uses the same defaults when the keys are missing.
     */
    private Long startTime = (long) 0;
    private Long endTime = Long.MAX_VALUE;

    @SerializedName("typename")
    private String typeName;

    private String imageUrl = "";

    @SerializedName("showid")
    private String showId;

    /** Pictures for the white and the black skin; imageUrl serves when they are missing. */
    @SerializedName("imageurl_w")
    private String imageUrl_W;
    @SerializedName("imageurl_b")
    private String imageUrl_B;
    /** How long a closed ad stays away: "oneday", "threedays", "thisweek" or "onetime". */
    @SerializedName("closetype")
    private String closeType;
    /**
     * parseData never fills the log event fields or closeType; it writes its own tag into
     * logeventStr.
     */
    @SerializedName("logeventnew")
    private String logEventNew;
    @SerializedName("logeventmodule")
    private String logEventModule;
    /** Ads of one group compete; the weight is an ad's share within its group. */
    private String group;
    /**
     * Starts at 1 in an object built by the constructor, so an ad without a weight still counts
     * with a share of one inside its group.
     */
    private int weight = 1;
    /**
     * getPermission returns this map itself, and it is null when nothing filled it.
     */
    @SerializedName("permissiondic")
    private Map<String, String> permission;

    private String logeventStr = "";
    /**
     * parseData sets this to true exactly when jumpWebUrl is non-empty after reading.
     */
    private boolean isJumpWebFirst = false;
    /** Tag text under a function's icon, and its background colour. */
    private String subtitle;
    private String subbackcolor;

    /**
     * JSON keys read by parseData; "iconurl" is read only for TYPE_INDEX and "typename" only for
     * TYPE_TEXTLINK_HOMEPAGE.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_LABEL = "label";
    private static final String KEY_ID = "id";
    private static final String KEY_ICONURL = "iconurl";
    private static final String KEY_JUMPWEBURL = "jumpweburl";
    private static final String KEY_JUMPAPPURL = "jumpappurl";
    private static final String KEY_POSITION = "position";
    private static final String KEY_STARTTIME = "starttime";
    private static final String KEY_ENDTIME = "endtime";
    private static final String KEY_TYPENAME = "typename";
    private static final String KEY_IMAGEURL = "imageurl";


    private static final Long now = Long.valueOf(System.currentTimeMillis() / 1000);

    /**
     * Builds an entry from one JSON object string, where pageType chooses the logging tag. For
     * example, pageType TYPE_HANGQINGAD with {"label":"abc"} gives logeventStr "hq.fl.abc", and
     * TYPE_GUBA_AD with the same label gives "gb.abc". Text that is not a valid JSON object
     * returns null, so callers must check before use.
     */
    public static HomePageData parseData(String data, int pageType) {
        HomePageData spBean = new HomePageData();
        try {
            JSONObject jsonObj = new JSONObject(data);
            // Missing text keys become "", id and position become 0, matching the field
            // initializers.
            spBean.setTitle(jsonObj.optString(KEY_TITLE, ""));
            spBean.setLabel(jsonObj.optString(KEY_LABEL, ""));
            spBean.setId(jsonObj.optInt(KEY_ID, 0));
            spBean.setImageUrl(jsonObj.optString(KEY_IMAGEURL, ""));
            spBean.setJumpAppUrl(jsonObj.optString(KEY_JUMPAPPURL, ""));
            spBean.setJumpWebUrl(jsonObj.optString(KEY_JUMPWEBURL, ""));
            spBean.setStartTime(jsonObj.optLong(KEY_STARTTIME, 0));
            spBean.setEndTime(jsonObj.optLong(KEY_ENDTIME, Long.MAX_VALUE));
            spBean.setPosition(jsonObj.optInt(KEY_POSITION, 0));
            // Each case chooses the logging tag for its page. TYPE_ME_AD and TYPE_STOCK_AD use the
            // bare label, while the two news types read "adname" instead of the label, so
            // {"adname":"n"} under TYPE_AD_NEWS gives "info.yw.n".
            switch (pageType){
                case TYPE_INDEX:
                    // Only home-page entries read an icon; for every other type iconUrl keeps its
                    // initial "".
                    spBean.setIconUrl(jsonObj.optString(KEY_ICONURL, ""));
                    spBean.setLogeventStr(TAG_LOGEVENT_INDEX_START
                            + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_BANNERAD_HOMEPAGE:
                    spBean.setLogeventStr(TAG_LOGEVENT_HOMEPAGE_BANNER_START
                            + jsonObj.optString(KEY_TITLE, ""));
                    break;
                case TYPE_GUBA_AD:
                    spBean.setLogeventStr(TAG_LOGEVENT_AD_GUBA
                            + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_TEXTLINK_HOMEPAGE:
                    spBean.setTypeName(jsonObj.optString(KEY_TYPENAME, ""));
                    spBean.setLogeventStr(TAG_LOGEVENT_TEXTAD_START
                            + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_AD_ZIXUAN:
                    spBean.setLogeventStr(TAG_LOGEVENT_AD_ISTOCK
                            + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_BANNERAD_TRADE:
                    spBean.setLogeventStr(TAG_LOGEVENT_TRADE_BANNER_START
                            + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_HANGQINGAD:
                    spBean.setLogeventStr(TAG_LOGEVENT_AD_HANGQING
                            + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_ME_AD:
                    spBean.setLogeventStr(jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_STOCK_AD:
                    spBean.setLogeventStr(jsonObj.optString(KEY_LABEL, ""));
                    break;
                case TYPE_AD_NEWS:
                    spBean.setLogeventStr(TAG_LOGEVENT_AD_YAOWEN
                            + jsonObj.optString("adname", ""));
                    break;
                case TYPE_AD_NEWS_ZHENWEN:
                    spBean.setLogeventStr(TAG_LOGEVENT_AD_ZHENWEN
                            + jsonObj.optString("adname", ""));
                default:
                    break;
            }
            // Derived last, after jumpWebUrl has been read, so an entry with any web link prefers
            // it; an empty or missing link leaves the flag false.
            spBean.setIsJumpWebFirst(!TextUtils.isEmpty(spBean.getJumpWebUrl())
                    ? true : false);
        } catch (JSONException e) {
            // Drops the partly filled object so a caller never sees an entry with only some keys
            // applied.
            spBean = null;
            e.printStackTrace();
        }

        return spBean;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubbackcolor() {
        return subbackcolor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public String getShowId() {
        return showId;
    }

    public String getImageUrl_W() {
        return imageUrl_W;
    }

    public String getImageUrl_B() {
        return imageUrl_B;
    }

    public String getCloseType() {
        return closeType;
    }

    public String getLogEventNew() {
        return logEventNew;
    }

    public String getLogEventModule() {
        return logEventModule;
    }

    /**
     * Read through group() and weight() rather than bean-style getters; neither has a setter here.
     */
    public String group() {
        return group;
    }

    public int weight() {
        return weight;
    }

    public Map<String, String> getPermission() {
        return permission;
    }

    /**
     * Writes the position field inherited from the parent, because this class declares none
     * itself.
     */
    public void setPosition(int _position) {
        position = _position;
    }



    public boolean getIsJumpWebFirst() {
        return isJumpWebFirst;
    }

    public void setIsJumpWebFirst(boolean isJumpWebFirst) {
        this.isJumpWebFirst = isJumpWebFirst;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLogeventStr() {
        return logeventStr;
    }

    public void setLogeventStr(String logeventStr) {
        this.logeventStr = logeventStr;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long start) {
        startTime = start;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long end) {
        endTime = end;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Lists only title, id, position, icon and the jump targets; label, times, images and tags
        // are left out.
        return "HomePageData [title: " + title + "  id:" + id + "  position:" + position + "  iconUrl:" + iconUrl
                + "  jumpWebUrl:" + jumpWebUrl + "  jumpAppUrl:" + jumpAppUrl +"  isJumpWebFirst:" + isJumpWebFirst
                + "  ] ";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass clone, so how deep the copy goes depends on that clone; the
        // Map in permission is not copied by anything here.
        return super.clone();
    }

    /** Whether the function sits among the user's home icons (set from the id list, not parsed). */
    private transient boolean showInHome;

    /**
     * The field is transient, so Gson and Java serialization skip it, and it reads false until
     * setShowInHome is called.
     */
    public boolean isShowInHome() {
        return showInHome;
    }

    public void setShowInHome(boolean showInHome) {
        this.showInHome = showInHome;
    }
}
