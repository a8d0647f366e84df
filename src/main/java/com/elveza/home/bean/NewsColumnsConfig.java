package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A news column that the config adds: its title and the app or web address it opens.
 */
public class NewsColumnsConfig implements Serializable {

    private String title;
    private String jumpappurl;
    @SerializedName("jumpweburl")
    private String jumpUrlWeb;

    public String getTitle() {
        return title;
    }

    public String getJumpappurl() {
        return jumpappurl;
    }

    public String getJumpUrlWeb() {
        return jumpUrlWeb;
    }
}
