package com.elveza.android.setting;

/**
 * The three moving averages that the K-line page's MA dialog sets for one group of cycles
 * ({@link MaSettingStore#getMaType}): each a period (1 to 250 bars) and whether it is drawn.
 */
public class MaSetting {

    private final int type;
    private final int[] periods;
    private final boolean[] shown;

    public MaSetting(int type, int[] periods, boolean[] shown) {
        this.type = type;
        this.periods = periods.clone();
        this.shown = shown.clone();
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return periods.length;
    }

    /** The period of average n, counted from 1. */
    public int getAverage(int n) {
        return periods[n - 1];
    }

    public boolean isShown(int n) {
        return shown[n - 1];
    }

    public int getFirstAverage() {
        return periods[0];
    }

    public int getSecondAverage() {
        return periods[1];
    }

    public int getThirdAverage() {
        return periods[2];
    }

    public boolean isFirstShown() {
        return shown[0];
    }

    public boolean isSecondShown() {
        return shown[1];
    }

    public boolean isThirdShown() {
        return shown[2];
    }

    public void setMa1Period(int period) {
        periods[0] = period;
    }

    public void setMa2Period(int period) {
        periods[1] = period;
    }

    public void setMa3Period(int period) {
        periods[2] = period;
    }

    public void setMa1Enabled(boolean on) {
        shown[0] = on;
    }

    public void setMa2Enabled(boolean on) {
        shown[1] = on;
    }

    public void setMa3Enabled(boolean on) {
        shown[2] = on;
    }
}
