/*
 * Holds one plus-menu entry with getters only; the SerializedName annotations map the config's
 * lower-case keys onto the camel-case fields.
 */
package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An entry of the "plus" pop-up menu, parsed with gson; entries show in ascending order.
 */
public class PlusPopWindowConfigItem implements Serializable {

    private String title;
    @SerializedName("imageurl")
    private String imageUrl;
    @SerializedName("jumpappurl")
    private String jumpAppUrl;
    @SerializedName("logevent")
    private String logeventStr;
    /**
     * A missing order key leaves the int at its default of 0, which sorts such an entry ahead of
     * any with a positive order.
     */
    private int order;
    @SerializedName("gravity")
    private int textViewGrivaty;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public String getLogeventStr() {
        return logeventStr;
    }

    public int getOrder() {
        return order;
    }

    public int getTextViewGrivaty() {
        return textViewGrivaty;
    }
}
