/*
 * Describes one host for a domain: address, scheme code, weight, status and free-form extras.
 * buildUrl turns host and scheme into a URL prefix, and matchesUrl tests whether a URL starts with
 * the host under the allowed schemes.
 */
package com.elveza.server.config;

import com.elveza.android.util.StringUtil;

/**
 * Host信息类
 */
public class HostConfig {

    private String extraData;
    private String extraInfo;

    private String name;
    private String host;
    /**
     * 1 means http. buildUrl treats every other value as https, while matchesUrl accepts only
     * https for 0 and both schemes for any value other than 0 and 1.
     */
    private int scheme;
    private double weight;
    private int status;
    private boolean checked;

    public HostConfig(String name, String host, int scheme, double weight, int status){
        this.name = name;
        this.host = host;
        this.scheme = scheme;
        this.weight = weight;
        this.status = status;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isEnabled(){
        // Requires status exactly 1 and a non-zero weight; a negative weight still counts as
        // enabled.
        return this.status == 1 && this.weight != 0;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String buildUrl(){
        return (scheme == 1 ? "http://" : "https://") + host;
    }
    /**
     * URL是否以该host及其对应协议开头
     * @param url 当前的URL
     * @return true：表示匹配（scheme为0只匹配https，为1只匹配http，其它两者皆可）
     */
    public boolean matchesUrl(String url){
        boolean matches = false;
        if(!StringUtil.isBlank(url)){
            if(scheme == 0){
                matches = url.startsWith("https://" + host);
            } else if(scheme == 1){
                matches = url.startsWith("http://" + host);

            } else if(url.startsWith("http://" + host) || url.startsWith("https://" + host)){
                matches = true;
            }
        }
        return matches;
    }
}
