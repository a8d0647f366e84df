package com.elveza.android.stockdetail.view;

/**
 * Single no-argument callback for a fund-position button tap.
 */
public interface WaihuiPriceViewDrawer$OnButtonFundPositionClickListener{
        /**
         * 资金盘口点击事件
         */
        public void onFundPositionClick();

    }
