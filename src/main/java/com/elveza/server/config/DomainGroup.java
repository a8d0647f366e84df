/*
 * Named group of DomainInfo entries with a cache time.
 */
package com.elveza.server.config;

import java.util.List;

/**
 * url集合
 * */
public class DomainGroup {

	private String name;
    private long cacheTime;
    private List<DomainInfo> domains;

    public DomainGroup(String name, long cacheTime, List<DomainInfo> domains){
        this.name = name;
        this.cacheTime = cacheTime;
        this.domains = domains;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Values of 2000 or less are raised to 2000, so 500 reads as 2000 and 5000 stays 5000; the
     * setter stores the raw value.
     */
    public long getCacheTime() {
        return cacheTime > 2000 ? cacheTime : 2000;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public List<DomainInfo> getDomains() {
        return domains;
    }

    public void setDomains(List<DomainInfo> domains) {
        this.domains = domains;
    }
}
