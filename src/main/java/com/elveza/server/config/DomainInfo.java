/*
 * One configurable endpoint with a key, URL, display texts, host list and enabled flag; name,
 * label and URL read as empty text instead of null.
 */
package com.elveza.server.config;

/**
 * 单个URL类
 * */
public class DomainInfo {

    private String key;
    private String url;
    private String name;
    private String label;
    private String description;//描述
    private HostConfig[] hosts;
    /**
     * Stays false until setEnabled(true) is called, since the constructor does not set it.
     */
    private boolean enabled;//是否启用

    /**
     * The third argument is stored as name, so getName returns it; label, description, hosts and
     * enabled stay unset until their setters run.
     */
    public DomainInfo(String key, String url, String defaultUrl){
        this.key = key;
        this.url = url;
        this.name = defaultUrl;
    }
    public String getKey() {
        return this.key;
    }

    public String getName(){
        return name != null ? name : "";
    }
    public String getLabel() {
        return label != null ? label : "";
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HostConfig[] getHosts() {
        return hosts;
    }

    public void setHosts(HostConfig[] hosts) {
        this.hosts = hosts;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl(){
    	return url != null ? url : "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
