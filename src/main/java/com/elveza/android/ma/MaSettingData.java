package com.elveza.android.ma;

import java.io.Serializable;

/**
 * The moving-average lines of one K-line cycle: eight periods (in bars) and whether each line is
 * shown. A new instance holds the default periods 5, 10, 20, 30, 60, 120, 250 and 360 with the
 * first four lines shown.
 */
public class MaSettingData implements Serializable {

    static final int[] DEFAULT_MA = {5, 10, 20, 30, 60, 120, 250, 360};
    static final boolean[] DEFAULT_FLAGS = {true, true, true, true, false, false, false, false};

    /** The cycle (KlineCycleType value) these lines belong to. */
    private short cycleType;
    private int[] ma = DEFAULT_MA.clone();
    private boolean[] flags = DEFAULT_FLAGS.clone();

    public MaSettingData(short cycleType) {
        this.cycleType = cycleType;
    }

    public short getCycleType() {
        return cycleType;
    }

    /** Copies the periods and switches of other into this setting; the cycle stays this one's. */
    public MaSettingData clone(MaSettingData other) {
        if (other != null) {
            ma = other.ma.clone();
            flags = other.flags.clone();
        }
        return this;
    }

    /** Period of line n (1 to 8). */
    public int getMa(int n) {
        return ma[n - 1];
    }

    public void setMa(int n, int period) {
        ma[n - 1] = period;
    }

    /** Whether line n (1 to 8) is shown. */
    public boolean getFlag(int n) {
        return flags[n - 1];
    }

    public void setFlag(int n, boolean on) {
        flags[n - 1] = on;
    }

    public int getMa1() { return ma[0]; }
    public int getMa2() { return ma[1]; }
    public int getMa3() { return ma[2]; }
    public int getMa4() { return ma[3]; }
    public int getMa5() { return ma[4]; }
    public int getMa6() { return ma[5]; }
    public int getMa7() { return ma[6]; }
    public int getMa8() { return ma[7]; }

    public void setMa1(int v) { ma[0] = v; }
    public void setMa2(int v) { ma[1] = v; }
    public void setMa3(int v) { ma[2] = v; }
    public void setMa4(int v) { ma[3] = v; }
    public void setMa5(int v) { ma[4] = v; }
    public void setMa6(int v) { ma[5] = v; }
    public void setMa7(int v) { ma[6] = v; }
    public void setMa8(int v) { ma[7] = v; }

    public boolean getFlag_ma1() { return flags[0]; }
    public boolean getFlag_ma2() { return flags[1]; }
    public boolean getFlag_ma3() { return flags[2]; }
    public boolean getFlag_ma4() { return flags[3]; }
    public boolean getFlag_ma5() { return flags[4]; }
    public boolean getFlag_ma6() { return flags[5]; }
    public boolean getFlag_ma7() { return flags[6]; }
    public boolean getFlag_ma8() { return flags[7]; }

    public void setFlag_ma1(boolean v) { flags[0] = v; }
    public void setFlag_ma2(boolean v) { flags[1] = v; }
    public void setFlag_ma3(boolean v) { flags[2] = v; }
    public void setFlag_ma4(boolean v) { flags[3] = v; }
    public void setFlag_ma5(boolean v) { flags[4] = v; }
    public void setFlag_ma6(boolean v) { flags[5] = v; }
    public void setFlag_ma7(boolean v) { flags[6] = v; }
    public void setFlag_ma8(boolean v) { flags[7] = v; }
}
