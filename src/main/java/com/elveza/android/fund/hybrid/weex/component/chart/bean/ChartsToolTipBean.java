package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

/**
 * The "tooltip" part of a chart's options JSON; no component reads a member of it.
 */
public class ChartsToolTipBean implements Serializable {
}
