package com.elveza.android.common.activity;

/**
 * Credit (margin) entry: the A-share accounts, login and frame pages, reached by the credit links
 * (dfcft://credittrade and dfcft://credittradelogin).
 */
public class TradeCreditEntryActivity extends TradeAEntryActivity {

    @Override
    protected String getFrameUriPrefix() {
        return "dfcft://credittrade?";
    }

    @Override
    protected String getLoginUriPrefix() {
        return "dfcft://credittradelogin?";
    }
}
