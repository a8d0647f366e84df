/*
 * Holds eight string fields, each written and read through its own setter and getter with no
 * checks. Each field stays null until set, and a null passed in is kept as is. Because the class
 * is Serializable, an instance can be stored or passed as a whole.
 */
package com.elveza.android.network.bean;

import java.io.Serializable;

/**
 * One entry of the "more apps" list: read from the server's JSON by AppInfoParser and kept in
 * the history database.
 */
public class ShareImageInfo implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes instances serialized before
     * the change fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String path;
    private String text;
    private String label;
    private String description;
    private String tag;
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
