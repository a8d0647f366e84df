package com.elveza.android.stocktable.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of the market's category page (a board, a fund type, an exchange), known by its id;
 * it travels in intents as a Parcelable, so two with the same id are the same category.
 */
public class StockCategory implements Parcelable {

    private int id;
    private String name;

    public StockCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StockCategory && ((StockCategory) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<StockCategory> CREATOR = new Creator<StockCategory>() {
        @Override
        public StockCategory createFromParcel(Parcel in) {
            return new StockCategory(in.readInt(), in.readString());
        }

        @Override
        public StockCategory[] newArray(int size) {
            return new StockCategory[size];
        }
    };
}
