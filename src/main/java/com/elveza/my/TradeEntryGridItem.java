package com.elveza.my;

/**
 * A grid cell of the trade config's entry menu: a common entry plus the short note shown under its
 * title (the new-stock count, for instance), which the grid sets itself.
 */
public class TradeEntryGridItem extends TradeEntryCommonItem {

    private static final long serialVersionUID = 1L;

    private String mImportText;

    public String getmImportText() {
        return mImportText;
    }

    public void setmImportText(String mImportText) {
        this.mImportText = mImportText;
    }
}
