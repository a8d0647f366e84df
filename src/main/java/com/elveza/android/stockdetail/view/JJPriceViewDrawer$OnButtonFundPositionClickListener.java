package com.elveza.android.stockdetail.view;

public interface JJPriceViewDrawer$OnButtonFundPositionClickListener {
    /** 资金盘口点击后 */
    void onFundPositionClick();
}
