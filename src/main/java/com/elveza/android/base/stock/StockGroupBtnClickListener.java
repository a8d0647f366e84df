package com.elveza.android.base.stock;

/** Told of the taps on the stock screen's chart tabs and its full-screen button. */
public interface StockGroupBtnClickListener {

    /** A chart tab of the upper row (0..5) or of the lower row (6 on) was tapped. */
    void onGroupBtnClick(int which);

    /** A tab of the full-screen chart's row was tapped (6 on). */
    void onBtnClick(int which);

    void onFullScreenClick();
}
