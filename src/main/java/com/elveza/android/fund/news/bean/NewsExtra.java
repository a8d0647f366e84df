/*
 * Carries seven independent strings filled through setters. Only caption, extra, note and remark
 * can be read back here, while label, category and detail have setters only. As non-transient
 * fields of a Serializable type, all seven still go into the serialized form, and unset fields
 * stay null.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;

/** A topic's banner: code, title, short title, page, banner image, digest and share link. */
public class NewsExtra implements Serializable {
    private String label;
    private String caption;
    private String category;
    private String detail;
    private String extra;
    private String note;
    private String remark;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
