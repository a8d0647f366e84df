/*
 * Carries four text settings (decimal scale, prefix, style and suffix), each read through a
 * getter. Each is null until it is filled.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

public class ChartsFormatterBean implements Serializable {
    /**
     * The scale is kept as a String, so any reader that needs a number must parse it.
     */
    private String decimalScale;
    private String prefix;
    private String style;
    private String suffix;

    public String getDecimalScale() {
        return decimalScale;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getStyle() {
        return style;
    }

    public String getSuffix() {
        return suffix;
    }

}
