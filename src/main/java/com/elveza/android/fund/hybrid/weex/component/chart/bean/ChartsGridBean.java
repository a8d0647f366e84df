package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;

/**
 * The "grid" part of a chart's options JSON; no component reads a member of it.
 */
public class ChartsGridBean implements Serializable {
}
