/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served by a
 * registry): the chart's legend, where it stands and the room it needs (none: nothing is drawn).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE,
        LEFT_OF_CHART, LEFT_OF_CHART_CENTER, LEFT_OF_CHART_INSIDE,
        BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER,
        ABOVE_CHART_LEFT, ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    public float mNeededWidth = 0f;
    public float mNeededHeight = 0f;
    public float mTextHeightMax = 0f;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float maxSizePercent = 0.95f;

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public float getMaxSizePercent() {
        return maxSizePercent;
    }
}
