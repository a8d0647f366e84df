/*
 * Carries one position adjustment of a portfolio (stock code and name, buy/sell flag, date and
 * time, holdings before and after, fill price) as strings and passes it between Android components
 * as a Parcelable. The parcel constructor and writeToParcel move the nine fields in one fixed
 * order, and CREATOR rebuilds items through that constructor.
 */
package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PfAdjustItem implements Parcelable {

    private String fullcode; // 股票信息
    private String mmbz; // 买卖标志
    private String tzrq; // 调整日期
    private String tzsj; // 调整时间
    private String hold1; // 调整前仓位
    private String hold2; // 调整后仓位
    private String cjjg; // 成交价
    private String stkName; // 股票名称
    private String stkMktCode; // 股票代码

    /**
     * The only constructor, so every instance comes from a Parcel; reads must keep the exact order
     * writeToParcel writes, because Parcel strings carry no field names and one swap would shift
     * every later value.
     */
    protected PfAdjustItem(Parcel in) {
        fullcode = in.readString();
        mmbz = in.readString();
        tzrq = in.readString();
        tzsj = in.readString();
        hold1 = in.readString();
        hold2 = in.readString();
        cjjg = in.readString();
        stkName = in.readString();
        stkMktCode = in.readString();
    }

    public static final Creator<PfAdjustItem> CREATOR = new Creator<PfAdjustItem>() {
        @Override
        public PfAdjustItem createFromParcel(Parcel in) {
            return new PfAdjustItem(in);
        }

        @Override
        public PfAdjustItem[] newArray(int size) {
            return new PfAdjustItem[size];
        }
    };

    public String getFullcode() {
        return fullcode;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getTzrq() {
        return tzrq;
    }

    public String getTzsj() {
        return tzsj;
    }

    public String getHold1() {
        return hold1;
    }

    public String getHold2() {
        return hold2;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullcode);
        dest.writeString(mmbz);
        dest.writeString(tzrq);
        dest.writeString(tzsj);
        dest.writeString(hold1);
        dest.writeString(hold2);
        dest.writeString(cjjg);
        dest.writeString(stkName);
        dest.writeString(stkMktCode);
    }
}
