package com.elveza.sdk.home.bean;

import java.io.Serializable;
import java.util.Observable;

/**
 * A reason a reader may give for not liking a feed item. Its code and type are sent back as
 * "code|type" when it is selected; observers hear of each change of the selection.
 */
public class RecommendTag extends Observable implements Serializable {

    /** The reason every item offers: the content is not good. */
    public static final RecommendTag NOT_GOOD_TAG = new RecommendTag("0", "0", "内容质量差");

    /** The reason every item offers: the reader has seen it already. */
    public static final RecommendTag ALREADY_SEE_TAG = new RecommendTag("1", "0", "已经看过");

    private String tagCode;
    private String tagType;
    private String tagName;
    private transient boolean selected;

    public RecommendTag(String tagCode, String tagType, String tagName) {
        this.tagCode = tagCode;
        this.tagType = tagType;
        this.tagName = tagName;
    }

    public String getTagCode() {
        return tagCode;
    }

    public String getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        setChanged();
        notifyObservers();
    }
}
