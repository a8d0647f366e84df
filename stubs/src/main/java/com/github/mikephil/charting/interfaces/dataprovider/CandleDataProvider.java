/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider
 * (not served by a registry): the candle data a chart holds.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.CandleData;

public interface CandleDataProvider {

    CandleData getCandleData();
}
