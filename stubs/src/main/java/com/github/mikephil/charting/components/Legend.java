/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served by a
 * registry): the chart's legend, which can be switched off.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
