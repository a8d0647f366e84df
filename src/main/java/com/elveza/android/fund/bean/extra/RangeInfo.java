/*
 * Holds a start position, an end position and a label, plus two mode constants. The setters store
 * values as given, with no check that start comes before end.
 */
package com.elveza.android.fund.bean.extra;

public class RangeInfo {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    private int startPosition;
    private int endPosition;
    private String label;

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
