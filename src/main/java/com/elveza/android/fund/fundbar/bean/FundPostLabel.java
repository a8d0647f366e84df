/*
 * Models one label placed on a chart: its text, type, the anchor point, the small circle's
 * bounding box, a left or right placement, up or down orientation, a deleted flag and the x-axis
 * text. Three getters derive sizes from isResultState instead of returning stored data, giving
 * smaller values on the result page. Everything else is plain get and set.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundPostLabel implements Serializable {
    /**
     * Label type codes stored in labelType; new labels start as TYPE_HAND.
     */
    public static final int TYPE_HAND = 0;
    public static final int TYPE_BUY = 1;
    public static final int TYPE_SELL = 2;
    /**
     * Left and right placement codes; nothing in this class checks that xLocation holds one of
     * them.
     */
    public static final int X_LEFT = 0;
    public static final int X_RIGHT = 1;
    private String labelText;
    private int x;// 第三段曲线 平行某条 x 坐标线 最左侧小圆的圆心
    private int y;
    private int xLocation;// 该象限点 在点坐标轴上的左右弹框
    private int left;// 小圆 定位 left
    private int top;// 小圆 定位 top
    private int right;// 小圆 定位 right
    private int bottom;// 小圆 定位 bottom
    private boolean isDelete;// 删除
    /**
     * Starts as true, so a new label points up until setTop(false) is called.
     */
    private boolean isTop = true;// 标签 朝上还是朝下
    private int labelType = TYPE_HAND;// 标签 标签类型
    private String xData;// 标签坐标 x 轴 上的文字
    private boolean isResultState = false;// 是否为结果页的标签

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getxLocation() {
        return xLocation;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Overloads setTop(int): the int form sets the circle's top coordinate, this one sets the up
     * or down flag, so the argument type decides which field changes.
     */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public String getxData() {
        return xData;
    }

    public void setxData(String xData) {
        this.xData = xData;
    }

    /**
     * Overwritten on every call to getContentHeight, so any value stored here is never read back
     * by itself.
     */
    private int contentHeight;

    /**
     * Picks 110 when isResultState is true and 220 otherwise, so a result-page label is half the
     * height of an editing one.
     */
    public int getContentHeight() {
        if (isResultState) {
            contentHeight = 110;
        } else {
            contentHeight = 220;
        }
        return contentHeight;
    }

    public boolean isResultState() {
        return isResultState;
    }

    public void setResultState(boolean isResultState) {
        this.isResultState = isResultState;
    }

    /**
     * Recomputed on every call to their getters like contentHeight.
     */
    private int markHeight;
    private int markSize;

    /**
     * Returns 10 for a result-page label and 12 otherwise.
     */
    public int getMarkSize() {
        if (isResultState) {
            markSize = 10;
        } else {
            markSize = 12;
        }
        return markSize;
    }

    /**
     * Returns 15 for a result-page label and 20 otherwise; setResultState(true) switches all three
     * sizes at once.
     */
    public int getMarkHeight() {
        if (isResultState) {
            markHeight = 15;
        } else {
            markHeight = 20;
        }
        return markHeight;
    }
}
