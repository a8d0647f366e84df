/*
 * Holds one subject search result with no setters. Gson binds the topic code, name and
 * abbreviation from the JSON keys TTYPE, TTYPENAME and ABBNAME, so renaming these three fields
 * does not change the keys read.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundSubjectSearchBean implements Serializable {

    @SerializedName(value = "TTYPE")
    private String TopicCode;
    @SerializedName(value = "TTYPENAME")
    private String TopicName;
    @SerializedName(value = "ABBNAME")
    private String TopicAbb;
    /**
     * Link has no annotation, so it binds to a key spelled exactly Link.
     */
    private FundHomeMoreLinkItem Link;

    public String getTopicCode() {
        return TopicCode;
    }

    public String getTopicName() {
        return TopicName;
    }

    public String getTopicAbb() {
        return TopicAbb;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }
}
