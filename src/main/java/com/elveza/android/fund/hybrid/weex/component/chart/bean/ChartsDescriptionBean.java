/*
 * Holds the text of a chart description and an on/off flag. The flag is false unless it is set.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

public class ChartsDescriptionBean implements Serializable {
    private String text;
    private boolean enabled;

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
