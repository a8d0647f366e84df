package com.elveza.my;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A list entry of the trade config (a row of a list menu): its menu name, which the trade pages
 * look entries up by, and the link it opens. A null object gives an entry with both null.
 */
public class TradeEntryListItem extends TradeEntryCommonItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mMenuName;

    private String mLinkUrl;

    private String mIconUrl;

    private String mIsLogin;

    private String mHide;

    private String mType;

    private String logevent;

    private String mText;

    private String mImportText;

    private String mCornerUrl;

    private String mTypeSubTitle;

    public static TradeEntryListItem parseData(JSONObject jObj) {
        TradeEntryListItem item = new TradeEntryListItem();
        if (jObj != null) {
            item.mMenuName = jObj.optString("menuname", null);
            item.mLinkUrl = jObj.optString("linkurl", null);
            item.mIconUrl = jObj.optString("name", null);
            item.mIsLogin = jObj.optString("islogin", null);
            item.mHide = jObj.optString("status", null);
            item.mType = jObj.optString("type", null);
            item.logevent = jObj.optString("logeventid", null);
            item.mText = jObj.optString("title", null);
            item.mImportText = jObj.optString("desc", null);
            item.mCornerUrl = jObj.optString("cornerurl", null);
        }
        return item;
    }

    public String getmMenuName() {
        return mMenuName;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    /** A copy the caller may change without touching the config's entry. */
    public static TradeEntryListItem copyObject(TradeEntryListItem other) {
        TradeEntryListItem item = new TradeEntryListItem();
        item.mMenuName = other.mMenuName;
        item.mLinkUrl = other.mLinkUrl;
        item.mIconUrl = other.mIconUrl;
        item.mIsLogin = other.mIsLogin;
        item.mHide = other.mHide;
        item.mType = other.mType;
        item.logevent = other.logevent;
        item.mText = other.mText;
        item.mImportText = other.mImportText;
        item.mCornerUrl = other.mCornerUrl;
        item.mTypeSubTitle = other.mTypeSubTitle;
        return item;
    }

    public void setmLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    public String getActualLinkUrl() {
        return mLinkUrl;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmIsLogin() {
        return mIsLogin;
    }

    /** "0" when the row is shown (its status). */
    public String getmHide() {
        return mHide;
    }

    /** A native page (any type but "h5"). */
    public boolean isNativeLinkType() {
        return !"h5".equals(mType);
    }

    public void setLogevent(String logevent) {
        this.logevent = logevent;
    }

    public void setmMenuName(String mMenuName) {
        this.mMenuName = mMenuName;
    }

    /** The link type ("h5" or a native page), kept as the item's type. */
    public void setmLinkType(String linkType) {
        this.mType = linkType;
    }

    public void setmIsLogin(String mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    public void setmHide(String mHide) {
        this.mHide = mHide;
    }

    public String getLogevent() {
        return logevent;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmImportText() {
        return mImportText;
    }

    public void setmImportText(String mImportText) {
        this.mImportText = mImportText;
    }

    public String getmCornerUrl() {
        return mCornerUrl;
    }

    public void setmCornerUrl(String mCornerUrl) {
        this.mCornerUrl = mCornerUrl;
    }

    public String getTypeSubTitle() {
        return mTypeSubTitle;
    }

    public void setTypeSubTitle(String typeSubTitle) {
        this.mTypeSubTitle = typeSubTitle;
    }
}
