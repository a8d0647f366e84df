package com.elveza.stock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of stocks a stock screen pages through (the rows of the list it was opened from), in
 * list order, with the position of the stock shown. Paging wraps around at both ends. It travels
 * with the intent (Serializable) and is kept over a screen's recreation as StockInfo items.
 */
public class NearStockManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The stock last opened on a stock screen, read by screens that open without one. */
    public static Stock mStock;

    private final ArrayList<StockInfo> stocks = new ArrayList<>();
    private int currentPosition;

    public static NearStockManager newInstance() {
        return new NearStockManager();
    }

    public void add(String codeWithMarket, String name) {
        stocks.add(new StockInfo(codeWithMarket, name));
    }

    /** The display values (price, change, rate) are not kept: the stock screen asks for fresh ones. */
    public void add(String codeWithMarket, String name, String price, String change, String rate) {
        add(codeWithMarket, name);
    }

    /** type: the stock's kind (-1 unknown); like the display values, it is not kept. */
    public void add(String codeWithMarket, String name, String price, String change, String rate, int type) {
        add(codeWithMarket, name);
    }

    public int getCount() {
        return stocks.size();
    }

    public boolean isNull() {
        return stocks.isEmpty();
    }

    public void clean() {
        stocks.clear();
        currentPosition = 0;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Positions outside the list are ignored. */
    public void setCurrentPosition(int position) {
        if (position >= 0 && position < stocks.size()) {
            currentPosition = position;
        }
    }

    /** The position of the code in the list, or -1. */
    public int getPosition(String codeWithMarket) {
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).code != null && stocks.get(i).code.equals(codeWithMarket)) {
                return i;
            }
        }
        return -1;
    }

    /** The stock at the position, or null outside the list. */
    public Stock getStockAt(int position) {
        if (position < 0 || position >= stocks.size()) {
            return null;
        }
        return stocks.get(position).toStock();
    }

    /** Moves one back (from the first to the last) and returns that stock; null when empty. */
    public Stock getPreviousStock() {
        if (stocks.isEmpty()) {
            return null;
        }
        currentPosition = (currentPosition - 1 + stocks.size()) % stocks.size();
        return getStockAt(currentPosition);
    }

    /** Moves one on (from the last to the first) and returns that stock; null when empty. */
    public Stock getNextStock() {
        if (stocks.isEmpty()) {
            return null;
        }
        currentPosition = (currentPosition + 1) % stocks.size();
        return getStockAt(currentPosition);
    }

    public List<Stock> getCopyList() {
        List<Stock> list = new ArrayList<>(stocks.size());
        for (StockInfo info : stocks) {
            list.add(info.toStock());
        }
        return list;
    }

    public ArrayList<StockInfo> getCopyArrayList() {
        return new ArrayList<>(stocks);
    }

    /** Replaces the list by the saved one. */
    public void copy(List<StockInfo> saved) {
        stocks.clear();
        currentPosition = 0;
        if (saved != null) {
            stocks.addAll(saved);
        }
    }

    /** One stock of the list: its code with market and its name. */
    public static class StockInfo implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

        final String code;
        final String name;

        StockInfo(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        Stock toStock() {
            return new Stock(code, name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
        }

        public static final Creator<StockInfo> CREATOR = new Creator<StockInfo>() {
            @Override
            public StockInfo createFromParcel(Parcel in) {
                return new StockInfo(in.readString(), in.readString());
            }

            @Override
            public StockInfo[] newArray(int size) {
                return new StockInfo[size];
            }
        };
    }
}
