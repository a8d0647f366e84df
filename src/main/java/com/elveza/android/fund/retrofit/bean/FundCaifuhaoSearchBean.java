/*
 * One search result item whose fields are filled from capitalised JSON keys through
 * @SerializedName, so the annotation strings must match the source while Java field names can
 * change freely. Only isFollow has a setter, which lets the follow state be flipped locally after
 * deserialization, and the rest are read-only.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundCaifuhaoSearchBean implements Serializable {

    @SerializedName("CFHID")
    private String id;
    @SerializedName("CFHName")
    private String name;
    @SerializedName("HeaderImgPath")
    private String logo;
    @SerializedName("Slogans")
    private String slogans;
    @SerializedName("IsFollow")
    private boolean isFollow;

    @SerializedName("Link")
    private FundHomeMoreLinkItem link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSlogans() {
        return slogans;
    }
    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }
    public boolean isFollow() {
        return isFollow;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }
}
