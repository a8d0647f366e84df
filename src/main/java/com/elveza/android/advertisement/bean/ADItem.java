/*
 * One ad entry: id, texts, advertiser, jump and image URLs, a tracking string, start and end
 * timestamps, and a template code that the three constants name.
 */
package com.elveza.android.advertisement.bean;

import java.io.Serializable;

public class ADItem implements Serializable {
    public static final String AD_TEMPLATE_CODE_TWWZL = "twwzlad";
    public static final String AD_TEMPLATE_CODE_WZL = "wzlad";
    public static final String AD_TEMPLATE_CODE_SINGLE_PIC = "singlepic";//单图广告样式

    public String eid;
    public String title;
    public String label;
    public String source;//广告商
    public String jumpurl;
    public String imageurl;
    public String buriedpoint;
    public long ad_datetime_start;//广告起始时间戳
    public long ad_datetime_end;//广告结束时间戳
    public String ad_template_code;//广告样式标记

}
