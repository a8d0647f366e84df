package com.elveza.android.network.bean;

/**
 * The trading summary (packet 5049) of an index or board: the extended quote plus the numbers of
 * its members that rose, stayed and fell.
 */
public class TransactionBean extends PankouExtBean {
    int upCount, equalCount, downCount;
    String changeRate = "—";

    public String getChangeRate() { return changeRate; }

    public int getUpCount() { return upCount; }
    public int getEqualCount() { return equalCount; }
    public int getDownCount() { return downCount; }
}
