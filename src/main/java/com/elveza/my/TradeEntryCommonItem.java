package com.elveza.my;

import java.io.Serializable;

/**
 * One entry of the trade page config as the trade screens use it: its menu name (the key the
 * pages look it up by), the link it opens, its text, icon, whether it is hidden, and its log
 * event. clone gives a copy the caller may decorate without touching the config's entry.
 */
public class TradeEntryCommonItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String mMenuName;

    private String mLinkUrl;

    private String mText;

    private String mIconUrl;

    private String mHide;

    private String logevent;

    public String getmMenuName() {
        return mMenuName;
    }

    public void setmMenuName(String mMenuName) {
        this.mMenuName = mMenuName;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public void setmLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    public String getmText() {
        return mText;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmHide() {
        return mHide;
    }

    public String getLogevent() {
        return logevent;
    }

    public void setLogevent(String logevent) {
        this.logevent = logevent;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
