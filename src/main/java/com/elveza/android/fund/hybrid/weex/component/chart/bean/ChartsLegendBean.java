/*
 * Legend options from the chart JSON: a visibility flag, false when unset, and a list of label
 * strings, each behind a plain accessor.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.util.List;

public class ChartsLegendBean {

    private boolean visible;

    private List<String> labels;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

}
