/*
 * Holds checksum strings for four configuration files together with a refresh interval, and
 * normalises that interval on the way in and on the way out. setRefreshInterval takes seconds as
 * text and stores milliseconds. getRefreshInterval raises any stored value under one minute to
 * that minimum before returning it.
 */
package com.elveza.android.fund.bean;

/**
 * 文件对象
 */
public class FileSumBean {

    private String md5ServerListIni;
    private String md5MarketsDefineXml;
    private String md5MarketInfoV2Xml;
    private String md5AHSwitchListXml;
    private long refreshInterval;//milliseconds
    private static final long MIN_REFRESH_INTERVAL = 60000l;//1分钟

    public FileSumBean() {

    }

    public FileSumBean(String md5ServerListIni, String md5MarketsDefineXml, String md5MarketInfoV2Xml, String md5AHSwitchListXml, long refreshInterval) {
        this.md5ServerListIni = md5ServerListIni;
        this.md5MarketsDefineXml = md5MarketsDefineXml;
        this.md5MarketInfoV2Xml = md5MarketInfoV2Xml;
        this.md5AHSwitchListXml = md5AHSwitchListXml;
        this.refreshInterval = refreshInterval;
    }


    public String getMd5ServerListIni() {
        return md5ServerListIni;
    }

    public void setMd5ServerListIni(String md5ServerListIni) {
        this.md5ServerListIni = md5ServerListIni;
    }

    public String getMd5MarketsDefineXml() {
        return md5MarketsDefineXml;
    }

    public void setMd5MarketsDefineXml(String md5MarketsDefineXml) {
        this.md5MarketsDefineXml = md5MarketsDefineXml;
    }

    public String getMd5MarketInfoV2Xml() {
        return md5MarketInfoV2Xml;
    }

    public void setMd5MarketInfoV2Xml(String md5MarketInfoV2Xml) {
        this.md5MarketInfoV2Xml = md5MarketInfoV2Xml;
    }

    public String getMd5AHSwitchListXml() {
        return md5AHSwitchListXml;
    }

    public void setMd5AHSwitchListXml(String md5AHSwitchListXml) {
        this.md5AHSwitchListXml = md5AHSwitchListXml;
    }

    public long getRefreshInterval() {
        // The clamp writes back into the field, so after the first call a stored 0 or 30000
        // becomes 60000, and later reads, including toString, see the raised value.
        if (refreshInterval < MIN_REFRESH_INTERVAL) refreshInterval = MIN_REFRESH_INTERVAL;
        return refreshInterval;
    }

    public void setRefreshInterval(String interval) {
        try {
            // The input is in seconds, so "90" stores 90000. Text that does not parse, including
            // null, leaves the earlier value in place. A negative or very small number is raised
            // later by the getter's one-minute floor.
            this.refreshInterval = Long.parseLong(interval) * 1000l;
        } catch (Exception e) {
        }
    }


    @Override
    public String toString() {
        // Prints the field as it is stored, so before getRefreshInterval has run it can show a
        // value below the minimum.
        return "FileSum [md5ServerListIni=" + md5ServerListIni + ", md5MarketsDefineXml=" + md5MarketsDefineXml + ", md5MarketInfoV2Xml="
                + md5MarketInfoV2Xml + ", md5AHSwitchListXml=" + md5AHSwitchListXml + ", refreshInterval=" + refreshInterval + "]";
    }

}
