package com.elveza.emlive.model;

import java.io.Serializable;

/**
 * Where a link (an H5 page) sends the user: the extra "segue" of a live page's intent.
 */
public class PageSegue implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isFormH5;
    private String displayName;
    private String ctoken;
    private String utoken;
    private String destClass;
    private int channelId;
    private String page;
    private String type;
    private int extraLiveType;
    private String channelLocation;

    /** True when the page was opened from an H5 page. */
    public boolean isFormH5() {
        return isFormH5;
    }

    /** The nickname the H5 page passes for a first sign-in. */
    public String getDisplayName() {
        return displayName;
    }

    /** The tokens of the host app's account, for the sign-in without a password. */
    public String getCtoken() {
        return ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    /** The class name of the page the link opens. */
    public String getDestClass() {
        return destClass;
    }

    public PageSegue setDestClass(String destClass) {
        this.destClass = destClass;
        return this;
    }

    /** The channel (or record) an H5 link asks to play. */
    public int getChannelId() {
        return channelId;
    }

    /** The page of the live home a link names ("home_live_hot") and its tab ("hot_money", "hot_life"). */
    public String getPage() {
        return page;
    }

    public String getType() {
        return type;
    }

    /** The live page a link opens: 0 publish, 1 play (getChannelId). */
    public int getIntExtraLiveType() {
        return extraLiveType;
    }

    /** Where an anchor opened by a link goes live ("longitude;latitude"). */
    public String getChannelLocation() {
        return channelLocation;
    }
}
