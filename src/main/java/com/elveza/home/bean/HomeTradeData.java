package com.elveza.home.bean;

import java.io.Serializable;

/**
 * One entry of the home page's trade module: icon, texts and where a tap leads.
 */
public class HomeTradeData implements Serializable {

    private String icon;
    private String label;
    private String title;
    private String subtitle;
    private String jumpweburl;
    private String jumpappurl;

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getJumpweburl() {
        return jumpweburl;
    }

    public String getJumpappurl() {
        return jumpappurl;
    }
}
