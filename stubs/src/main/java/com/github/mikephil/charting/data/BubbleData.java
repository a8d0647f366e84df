/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BubbleData (not served by a
 * registry): bubble data of a combined chart; the app never gives any.
 */
package com.github.mikephil.charting.data;

public class BubbleData {
}
