/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider
 * (not served by a registry): the scatter data a chart holds.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ScatterData;

public interface ScatterDataProvider {

    ScatterData getScatterData();
}
