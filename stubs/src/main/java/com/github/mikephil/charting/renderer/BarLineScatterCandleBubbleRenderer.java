/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
 * (not served by a registry): the range of entries of a data set that a renderer draws.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** The indices of the first and last entry to draw (all of them here) and their distance. */
    protected class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(Object chart, IDataSet dataSet) {
            min = 0;
            max = Math.max(0, dataSet.getEntryCount() - 1);
            range = (int) ((max - min) * mAnimator.getPhaseX());
        }
    }
}
