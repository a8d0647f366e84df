/*
 * Gives read-only access to the popup's settings, whose values can arrive only by field-level
 * deserialization. status starts at -1, so an object whose status was never filled does not read
 * as 0.
 */
package com.elveza.android.kaihu.entity;

/**
 * 开户完成页推广弹窗：状态（0 为展示）、两行文字与两个按钮文字
 */
public class SpreadAd {
    private int status = -1;
    private String completeText1;
    private String completeText2;
    private String completeBtn1;
    private String completeBtn2;

    public int getStatus() {
        return status;
    }

    public String getCompleteText1() {
        return completeText1;
    }

    public String getCompleteText2() {
        return completeText2;
    }

    public String getCompleteBtn1() {
        return completeBtn1;
    }

    public String getCompleteBtn2() {
        return completeBtn2;
    }
}
