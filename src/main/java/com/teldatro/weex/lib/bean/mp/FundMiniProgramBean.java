package com.teldatro.weex.lib.bean.mp;

/**
 * 打开小程序的参数 (open's JSON): the mini program's id, its environment ("release", "develop",
 * "trial"), and the md5 and url of its package.
 */
public class FundMiniProgramBean {
    private String appId;
    private String envVersion;
    private String md5;
    private String url;

    public String getAppId() {
        return appId;
    }

    public String getEnvVersion() {
        return envVersion;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
