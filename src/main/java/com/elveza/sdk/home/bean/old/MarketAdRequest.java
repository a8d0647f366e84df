/*
 * Builds the body of an ad request: the constructor fills the fixed method and client fields plus
 * a fresh random code, timestamp, client type, version and device id, while Args, set through the
 * chained args call, carries the user, fund ids, fund login states, line and page id. cacheKey
 * derives a pipe-joined key from Args once and keeps it, so Args must be set before the first call
 * to get a non-empty key. The PAGE_ constants are values for pageId.
 */
package com.elveza.sdk.home.bean.old;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.config.ADConfig;

import java.util.UUID;

/**
 * 行情页广告请求
 */
public class MarketAdRequest {

    public static final String PAGE_HOME_AD = "app_homepage";                   //新首页广告
    public static final String PAGE_SPLASH_AD = "app_startup";                  //开屏广告
    public static final String PAGE_NEWS_DETAIL_AD = "app_news";                //资讯详情页
    public static final String PAGE_QA_HOME_AD = "app_qa";                      //问股首页

    public static final int CATEGORY_USE_CACHE = 0;             //允许使用本地缓存数据
    public static final int CATEGORY_CACHE_ONLY = 1;            //只使用缓存
    public static final int CATEGORY_NO_CACHE = 2;              //不允许使用缓存

    public static final String AD_CACHE_KEY = ADConfig.adCacheKey.get();

    public static final String DES_KEY = "CHANGEME";
    String method;
    String randomCode;
    long timestamp;
    String client;
    String clientType;
    String clientVersion;
    String deviceId;
    String reserve;

    /**
     * 广告请求参数
     */
    Args args;

    /**
     * transient keeps the key out of Gson serialization, so it is never part of the request body;
     * it starts empty and is filled lazily.
     */
    transient String cacheKey = "";

    public MarketAdRequest() {
        method = "marketad";
        // A new UUID and the current time per instance make each request distinct; reusing one
        // instance repeats them.
        randomCode = UUID.randomUUID().toString();
        timestamp = System.currentTimeMillis();
        client = "android";
        clientType = ThreadUtil.clientType();
        clientVersion = ThreadUtil.clientVersion();
        deviceId = DeviceUtil.getDeviceId(AppContext.getContext());
    }

    public MarketAdRequest args(Args args) {
        this.args = args;
        return this;
    }

    /**
     * 利用 uid/fund_id/fund_login/fund_id_hk/fund_login_hk/line 生成缓存key
     *
     * @return string
     */
    public String cacheKey() {
        // The key is computed only when args is set and no key is cached yet; changing args
        // afterwards does not refresh it, and with null args the empty string is returned.
        if (args != null && TextUtils.isEmpty(cacheKey)) {
            cacheKey = generalCacheKey(args.getUid(), args.getFundId(), String.valueOf(args.isFundLogin()),
                    args.getHkFundId(), String.valueOf(args.isHkFundLogin()), String.valueOf(args.getLine()));
        }
        return cacheKey;
    }

    /**
     * Joins the arguments with | and turns null into empty, e.g. ("u1", null, "true") gives
     * "u1||true"; while the key is still empty no separator is added, so ("", "a") gives just "a".
     */
    public static final String generalCacheKey(String... args) {
        String key = "";
        for (String arg : args) {
            if (arg == null) {
                arg = "";
            }
            if (!TextUtils.isEmpty(key)) {
                arg = key + "|" + arg;
            }
            key = arg;
        }
        return key;
    }

    public static class Args {

        String uid;
        String fundId;
        String hkFundId;
        /**
         * isLogin is set by login and has no getter, so it does not go into cacheKey.
         */
        boolean isLogin;

        boolean fundLogin;
        boolean hkFundLogin;

        int line;
        String pageId;      //要获取的页面id,如开屏页 或者 首页

        public Args() {
            // line is read from ADConfig when Args is constructed, so later config changes do not
            // reach an existing instance.
            line = ADConfig.line.get().intValue();
        }


        public Args hsFundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        public Args hsLogin(boolean fundLogin) {
            this.fundLogin = fundLogin;
            return this;
        }

        public Args hkLogin(boolean hkFundLogin) {
            this.hkFundLogin = hkFundLogin;
            return this;
        }

        public Args hkFundId(String fundId) {
            this.hkFundId = fundId;
            return this;
        }

        public Args uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Args pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        /**
         * @param isLogin 是否是登录的用户
         * @return this
         */
        public Args login(boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }

        public boolean isFundLogin() {
            return fundLogin;
        }

        public boolean isHkFundLogin() {
            return hkFundLogin;
        }

        public String getFundId() {
            return fundId;
        }

        public String getHkFundId() {
            return hkFundId;
        }

        public String getUid() {
            return uid;
        }

        public int getLine() {
            return line;
        }
    }
}
