/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider
 * (not served by a registry): the bubble data a chart holds.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BubbleData;

public interface BubbleDataProvider {

    BubbleData getBubbleData();
}
