/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (not served by a
 * registry): the slices of a pie with their colours and the spacing settings.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private boolean drawIcons = true;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Gives grey while no colours are set; MPAndroidChart instead starts with a default colour.
     */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xff888888 : colors.get(index % colors.size());
    }

    /**
     * Stored unchanged; MPAndroidChart clamps it to 0–20 and converts dp to pixels.
     */
    public void setSliceSpace(float spaceDp) {
        this.sliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    public void setIconsOffset(MPPointF offset) {
        this.iconsOffset = offset;
    }

    private boolean drawValues = true;

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }
}
