package com.elveza.home.bean;

import java.io.Serializable;

/**
 * The main app config: the domain the sub-configs live on, and for each sub-config (index, ad,
 * me, fallground, common) its path and the md5 that tells whether it changed.
 */
public class AppMainConfig implements Serializable {

    private String domain;
    private ConfigFile index;
    private ConfigFile ad;
    private ConfigFile me;
    private ConfigFile fallground;
    private ConfigFile common;

    public String getDomain() {
        return domain;
    }

    public ConfigFile getIndex() {
        return index;
    }

    public ConfigFile getAd() {
        return ad;
    }

    public ConfigFile getMe() {
        return me;
    }

    public ConfigFile getFallground() {
        return fallground;
    }

    public ConfigFile getCommon() {
        return common;
    }

    public static class ConfigFile implements Serializable {
        private String url;
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }
}
