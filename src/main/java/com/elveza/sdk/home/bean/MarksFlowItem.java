/*
 * Base for feed items that show marker labels: a list of marks, optional sub-marks, a colour
 * string for the marks, and a source.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;

import java.util.List;

/**
 * 带标签的item
 */
public class MarksFlowItem extends BaseFlowItem {
    @Nullable
    String source;
    @Nullable
    List<String> marks;
    @Nullable
    List<String> subMarks;
    @Nullable
    String marksColor;

    @Nullable
    public List<String> getMarks() {
        return marks;
    }

    @Nullable
    public String getSubMark() {
        // Only the first sub-mark is exposed, so [a, b] gives a, and a null or empty list gives
        // null.
        return CollectionUtil.isEmpty(subMarks) ? null : subMarks.get(0);
    }

    public void setSubMarks(@Nullable List<String> subMarks) {
        this.subMarks = subMarks;
    }

    @Nullable
    public String getMarksColor() {
        return marksColor;
    }

    @Nullable
    public String getSource() {
        return source;
    }
}
