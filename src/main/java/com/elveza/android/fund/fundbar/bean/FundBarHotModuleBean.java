/*
 * Describes one module of a hot page: ModuldType, ModuleCode, titles, a "more" link and text, and
 * its Items. Items are kept as an unparsed Gson JsonElement, so each module type can carry its own
 * item shape. equals and hashCode compare by value over the type, HasMore, the five strings and
 * the JSON text of Items, so module lists can be compared by content. DisplayLocation and
 * SectionType take no part in either method.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class FundBarHotModuleBean implements Serializable {
    private int DisplayLocation;
    private boolean HasMore;
    /**
     * Kept as a raw JsonElement that may be null. Turning it into typed items is up to the caller.
     */
    private JsonElement Items;
    private int ModuldType;
    private String ModuleCode;
    private String MoreLink;
    private String MoreText;
    private String SectionType;
    private String SubTitle;
    private String Title;

    public int getDisplayLocation() {
        return this.DisplayLocation;
    }

    public void setDisplayLocation(int DisplayLocation) {
        this.DisplayLocation = DisplayLocation;
    }

    public String getSectionType() {
        return this.SectionType;
    }

    public void setSectionType(String SectionType) {
        this.SectionType = SectionType;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FundBarHotModuleBean that = (FundBarHotModuleBean) o;
        if (this.ModuldType != that.ModuldType || this.HasMore != that.HasMore) {
            return false;
        }
        // Each string field from here on counts as equal when both sides are null or both hold
        // equal text. A null on one side only makes the beans unequal.
        if (this.ModuleCode == null ? that.ModuleCode != null : !this.ModuleCode.equals(that.ModuleCode)) {
            return false;
        }
        if (this.Title == null ? that.Title != null : !this.Title.equals(that.Title)) {
            return false;
        }
        if (this.SubTitle == null ? that.SubTitle != null : !this.SubTitle.equals(that.SubTitle)) {
            return false;
        }
        if (this.MoreText == null ? that.MoreText != null : !this.MoreText.equals(that.MoreText)) {
            return false;
        }
        if (this.MoreLink == null ? that.MoreLink != null : !this.MoreLink.equals(that.MoreLink)) {
            return false;
        }
        // Items are compared by their JSON text. Two JsonObjects with the same members added in a
        // different order print differently, so they are unequal. Both null counts as equal; only
        // one null does not.
        if (this.Items != null) {
            if (that.Items != null && this.Items.toString().equals(that.Items.toString())) {
                return equal;
            }
        } else if (that.Items == null) {
            return equal;
        }
        // Reached when exactly one Items is null or when the two texts differ.
        equal = false;
        return equal;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain over the same fields that equals checks, so equal
        // beans get equal hashes. For example, ModuldType 2 with HasMore true gives 2 * 31 + 1 =
        // 63 before the strings are mixed in. A null field adds 0.
        int result = this.ModuldType;
        result = 31 * result + (this.HasMore ? 1 : 0);
        result = 31 * result + (this.ModuleCode != null ? this.ModuleCode.hashCode() : 0);
        result = 31 * result + (this.Title != null ? this.Title.hashCode() : 0);
        result = 31 * result + (this.SubTitle != null ? this.SubTitle.hashCode() : 0);
        result = 31 * result + (this.MoreText != null ? this.MoreText.hashCode() : 0);
        result = 31 * result + (this.MoreLink != null ? this.MoreLink.hashCode() : 0);
        // Hashing Items.toString() matches equals, which compares the same text. Every field here
        // has a setter, so changing one after the bean is put into a hash set or map changes its
        // hash.
        result = 31 * result + (this.Items != null ? this.Items.toString().hashCode() : 0);
        return result;
    }

    public String getMoreText() {
        return this.MoreText;
    }

    public void setMoreText(String moreText) {
        this.MoreText = moreText;
    }

    public String getMoreLink() {
        return this.MoreLink;
    }

    public void setMoreLink(String moreLink) {
        this.MoreLink = moreLink;
    }

    public int getModuldType() {
        return this.ModuldType;
    }

    public void setModuldType(int moduldType) {
        this.ModuldType = moduldType;
    }

    public String getModuleCode() {
        return this.ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.ModuleCode = moduleCode;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getSubTitle() {
        return this.SubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.SubTitle = subTitle;
    }

    public boolean isHasMore() {
        return this.HasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.HasMore = hasMore;
    }

    public JsonElement getItems() {
        return this.Items;
    }

    public void setItems(JsonElement items) {
        this.Items = items;
    }
}
