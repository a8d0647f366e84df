/*
 * One search result item exposed as public fields with no accessors. Counts such as LikeCount and
 * ReadCount are strings, so callers parse them before doing arithmetic.
 */
package com.elveza.android.fund.retrofit.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 基金吧的搜索结果bean
 */

public class FundBarSearchBean implements Serializable {

    public FundHomeMoreLinkItem Link;
    public String Id;
    public String Title;
    public String Content;
    public String ShortName;
    public String LikeCount;
    public String ReadCount;
    public String CommentCount;
    public String Url;

}
