/*
 * Models an ad response: a code and message, plus data holding a list of ad positions and cache
 * timing. getAdPosition looks a position up by its code, isCacheValid compares the current time
 * with cacheUntil, and each AdPosition can record a close in preferences until a time chosen by
 * its closetype, which isClose then checks. The AD_ constants are position codes to pass to
 * getAdPosition.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.PrefUtil;

import java.util.List;

/**
 * 行情页广告返回
 */
public class MarketAdResponse {

    public static final String AD_HOME_BANNER = "hp_top_ad";            //首页
    public static final String AD_HOME_GIF = "hp_activity_ad";
    public static final String AD_HOME_BOTTOM = "hp_bottom_ad";

    public static final String AD_HOME_TEXT = "hp_text_ad";

    public static final String AD_NEWS_DETAIL = "sn_activity_ad";       //新闻详情

    public static final String AD_SPLASH = "app_startup_ad";             //开屏页

    public static final String AD_QA_TOP = "qa_top_ad";                  //问股

    int code;                       //状态代码
    @Nullable
    String message;                 //提示信息
    @Nullable
    Data data;

    @Nullable
    public AdPosition getAdPosition(String adPositionCode) {
        // An empty code, a failed response code or missing data all give null, as does a code not
        // found in the list.
        if (TextUtils.isEmpty(adPositionCode)) {
            return null;
        }
        if (!isSuccess() || data == null) {
            return null;
        }
        AdPosition adPosition = null;
        List<AdPosition> adPositions = data.getAdpositionidlist();
        if (!CollectionUtil.isEmpty(adPositions)) {
            // The first position whose code matches wins and later duplicates are ignored; calling
            // equals on the argument keeps null codes in the list from throwing.
            for (AdPosition position : adPositions) {
                if (adPositionCode.equals(position.getAdpositioncode())) {
                    adPosition = position;
                    break;
                }
            }
        }

        return adPosition;
    }

    /**
     * cacheUntil stays 0 when neither the JSON nor setCacheUntil sets it, and 0 makes the cache
     * invalid.
     */
    public boolean isCacheValid() {
        return getData() != null && System.currentTimeMillis() < getData().getCacheUntil();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Nullable
    public Data getData() {
        return data;
    }

    public static class Data {

        @Nullable
        List<AdPosition> adpositionidlist;

        int cacheExpire;

        long cacheUntil;

        @Nullable
        public List<AdPosition> getAdpositionidlist() {
            return adpositionidlist;
        }

        public int getCacheExpire() {
            return cacheExpire;
        }

        public long getCacheUntil() {
            return cacheUntil;
        }

        public void setCacheUntil(long cacheUntil) {
            this.cacheUntil = cacheUntil;
        }
    }

    public static class AdPosition {

        @Nullable
        String adpositioncode;
        @Nullable
        String adpositionid;
        @Nullable
        List<AdItem> adlist;

        int closetype;

        @Nullable
        public String getAdpositionid() {
            return adpositionid;
        }

        @Nullable
        public String getAdpositioncode() {
            return adpositioncode;
        }

        @Nullable
        public List<AdItem> getAdlist() {
            return adlist;
        }

        /**
         * closetype 0 means the position cannot be closed; close stores a time only for 1, 2 or 3.
         */
        public boolean canClose() {
            return closetype != 0;
        }

        public boolean isClose() {
            // The preference key is the position code itself and the stored value is the time
            // until which the position stays closed; with no stored value the default 0 leaves it
            // open.
            return !TextUtils.isEmpty(adpositioncode) && System.currentTimeMillis() < PrefUtil.getLong(adpositioncode, 0L);
        }

        public void close() {
            if (!canClose() || TextUtils.isEmpty(adpositioncode)) {
                return;
            }
            long closedTime = 0l;
            // Type 1 closes until the end of today, type 2 until two days after that, and type 3
            // until the end of this week; any other value leaves closedTime at 0, so nothing is
            // stored.
            switch (closetype) {
                case 1:
                    closedTime = DateUtil.endOfToday();
                    break;
                case 2:
                    // 1000*60*60*24*2 is 172,800,000 ms, two days, which fits in int arithmetic
                    // before it is added to the long.
                    closedTime = DateUtil.endOfToday() + 1000 * 60 * 60 * 24 * 2;
                    break;
                case 3:
                    closedTime = DateUtil.endOfThisWeek();
                    break;
            }
            if (closedTime > 0) {
                PrefUtil.putLong(adpositioncode, closedTime);
            }
        }
    }

    /**
     * Holds one ad of a position; every field is a nullable string taken as-is from JSON,
     * including weight and the date and time bounds, so any numeric or time use needs parsing by
     * the caller.
     */
    public static class AdItem {
        @Nullable
        String eid;
        @Nullable
        String ad_date_start;
        @Nullable
        String ad_date_end;
        @Nullable
        String ad_time_start;
        @Nullable
        String ad_time_end;
        @Nullable
        String imageurl;
        @Nullable
        String imageurl2;
        @Nullable
        String imageurl3;
        @Nullable
        String weight;      //权重
        @Nullable
        String title;       //标题
        @Nullable
        String buriedpoint; //统计字段
        @Nullable
        String jumpurl;     //跳转url
        @Nullable
        String ad_template_code; //模板码
        @Nullable
        String group;            //分组
        @Nullable
        String fontred;         //标题是否标红

        @Nullable
        public String getEid() {
            return eid;
        }

        @Nullable
        public String getAd_date_start() {
            return ad_date_start;
        }

        @Nullable
        public String getAd_date_end() {
            return ad_date_end;
        }

        @Nullable
        public String getAd_time_start() {
            return ad_time_start;
        }

        @Nullable
        public String getAd_time_end() {
            return ad_time_end;
        }

        @Nullable
        public String getImageurl() {
            return imageurl;
        }

        /**
         * The only setter in this class, so a caller can replace the image URL after parsing.
         */
        public void setImageurl(@Nullable String imageurl) {
            this.imageurl = imageurl;
        }

        @Nullable
        public String getImageurl2() {
            return imageurl2;
        }

        @Nullable
        public String getImageurl3() {
            return imageurl3;
        }

        @Nullable
        public String getWeight() {
            return weight;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBuriedpoint() {
            return buriedpoint;
        }

        @Nullable
        public String getJumpurl() {
            return jumpurl;
        }

        @Nullable
        public String getAd_template_code() {
            return ad_template_code;
        }

        @Nullable
        public String getGroup() {
            return group;
        }

        @Nullable
        public String getFontred() {
            return fontred;
        }
    }
}
