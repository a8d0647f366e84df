/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CandleData (not served by a
 * registry): candle data of a combined chart; the app never gives any.
 */
package com.github.mikephil.charting.data;

public class CandleData {
}
