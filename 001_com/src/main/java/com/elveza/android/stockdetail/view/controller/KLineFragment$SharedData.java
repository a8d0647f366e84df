package com.elveza.android.stockdetail.view.controller;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stockdetail.data.bean.KDataBuffer;

/**
 * State shared by the K-line views, read and written directly through public fields.
 */
public class KLineFragment$SharedData {
    public String code;
    public int mCycleType;
    public boolean mPaintDKData;
    public boolean mPaintable = true;
    public long mAvgPrice[][];
    public long mAvgVol[][];
    public int mKlineViewHeight;
    public int mIndexViewHeight;
    public int mScreenWidth = ScreenSize.screenWidth;
    public int mScreenHeight = ScreenSize.screenHeight;
    public KDataBuffer[] mKDatabuffer;
    public int[][] mData;
    public int mVisibleKNum;
    public int mKTotalCount;
    public int scale = 1;
    public byte mDecLen = 2;
    public byte mKDec = 2;
    public int offset;

    public long max1 = 0;
    public long min1 = 0;
    public long max2 = 0;
    /**
     * Copied from KLineFragment.mKlineWidth once, at construction. Later changes to that static do
     * not reach existing instances.
     */
    public int kLineWidth = KLineFragment.mKlineWidth;
    public int mIndex = -1;

    public KLineFragment$SharedData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Clears only the data arrays and the extremes. Code, cycle type, sizes, scale, decimals,
     * offset and mIndex are kept.
     */
    public void reset() {
        mData = null;
        mKDatabuffer = null;
        mAvgPrice = null;
        mAvgVol = null;
        max1 = min1 = max2 = 0;
    }
}
