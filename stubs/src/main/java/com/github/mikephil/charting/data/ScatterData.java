/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ScatterData (not served by a
 * registry): scatter data of a combined chart; the app never gives any.
 */
package com.github.mikephil.charting.data;

public class ScatterData {
}
