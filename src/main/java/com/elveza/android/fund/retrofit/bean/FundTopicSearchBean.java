/*
 * Carries one topic search result in public fields; the comment, read and like counts are strings,
 * so callers must parse them before any arithmetic.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundTopicSearchBean implements Serializable {
    public String Abstract;
    public String CommentCount;
    public String ReadCount;
    public String LikeCount;
    public String Name;
    public String Url;
    public FundHomeMoreLinkItem Link;
}
