/*
 * Wraps one row of a stock cursor. The constructor copies code, name, pinyin, mark, URL and three
 * integer columns from column indexes the caller gives. equals and hashCode treat code plus market
 * plus market detail as the identity, while compareTo sorts by code alone, so items from different
 * markets can compare as 0 and still be unequal.
 */
package com.elveza.android.fund.util.stockquery;

import android.database.Cursor;

public class StockItem implements Comparable {
    private String mCode = "";//代码
    private String mName = "";//简称
    private String mPinyin = "";//拼音
    private String mMark;//mark
    private String mStockURL;
    private int iStockMarket;
    private int iStockMarketDetail;
    private int iCategory;

    public StockItem(Cursor cursor, int codeIndex, int nameIndex, int stockMarket, int stockMarketDetail,
                     int category, int jpIndex, int markIndex, int stockURLIndex) {
        // With a null cursor, the item keeps an empty code, name and pinyin, zeros for the
        // integers, and a null mark and URL.
        if (cursor == null) {
            return;
        }
        // The cursor must already sit on a row, and the indexes are used as given.
        mCode = cursor.getString(codeIndex);
        mName = cursor.getString(nameIndex);
        iStockMarket = cursor.getInt(stockMarket);
        iStockMarketDetail = cursor.getInt(stockMarketDetail);
        iCategory = cursor.getInt(category);
        mPinyin = cursor.getString(jpIndex);
        mMark = cursor.getString(markIndex);
        mStockURL = cursor.getString(stockURLIndex);
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public int getStockMarket() {
        return iStockMarket;
    }

    public int getStockMarketDetail() {
        return iStockMarketDetail;
    }

    public int getCategory() {
        return iCategory;
    }

    public String getMark() {
        return mMark;
    }

    public String getStockURL() {
        return mStockURL;
    }

    /**
     * Code, market and market detail are compared, as in hashCode; an item whose code is null is
     * never equal to anything.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StockItem) {
            StockItem item = (StockItem) o;
            if (mCode != null)
                return mCode.equals(item.getCode()) && iStockMarket == item.getStockMarket()
                        && iStockMarketDetail == item.getStockMarketDetail();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null code turns into the text "null" in the key, so hashing still works for an item
        // that equals treats as unequal to everything.
        return (mCode + "_" + iStockMarket + "_" + iStockMarketDetail).hashCode();
    }

    @Override
    public int compareTo(Object from) {
        // An argument that is not a StockItem compares as 0.
        if (from instanceof StockItem) {
            return mCode.compareTo(((StockItem) from).getCode());
        } else {
            return 0;
        }
    }
}
