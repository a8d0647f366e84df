/*
 * Plain holder of one trade home page ad; its public fields are read and set directly.
 */
package com.elveza.my;

/**
 * 交易首页广告位：图片、图标、文字、背景色与跳转链接
 */
public class TradeHomePageAdItem {
    public String mPicUrl;
    public String mIconUrl;
    public String mText;
    public String mBgColor;
    public String mLinkUrl;
    /** 跳转类型，如 "h5" */
    public String mLinkType;
    /** 分享标题前缀 */
    public String mAdPrefix;
}
