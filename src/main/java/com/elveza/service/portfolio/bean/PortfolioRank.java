/*
 * Fixed ranking tabs, each holding a type, a display name and a request code, plus Group constants
 * that bundle them under a name. The constructor is private and the parcel creator returns one of
 * the static constants, so every instance, including one read from a parcel, is one of these
 * constants. Parcelling keeps only the type and the code. rankOf turns that pair back into a
 * constant, while getRankType classifies a rank by its code alone.
 */
package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PortfolioRank extends TabAction implements Parcelable{

    /**
     *     收益排行：
     *     10000-5日
     *     10001-20日
     *     10003-250日
     *     10004-总收益
     *收益排行：
     *当日
     *5日
     *20日
     *250日
     *总收益
     *     选股排行：
     *     10005-60日收益
     *     12000-最近调仓
     *     10007-250日收益
     *     11000-最近调仓
     */

    public static final int TYPE_PROFIT = 0;

    /**
     * Only the RPF_ constants carry this type, and rankOf uses it to choose that set.
     */
    public static final int TYPE_SELECTED = 1;

    public static final int TYPE_HOT = 2;

    public static final PortfolioRank RPF_PROFIT_5 = new PortfolioRank(TYPE_SELECTED, "5日排行","10000");

    public static final PortfolioRank RPF_PROFIT_20 = new PortfolioRank(TYPE_SELECTED, "20日排行","10001");

    public static final PortfolioRank RPF_PROFIT_250 = new PortfolioRank(TYPE_SELECTED, "250日排行","10003");

    public static final PortfolioRank RPF_PROFIT_ALL = new PortfolioRank(TYPE_SELECTED, "总排行","10004");

    /**
     * Static fields initialise in declaration order, so each Group must follow the constants it
     * lists. Otherwise it would be passed null.
     */
    public static final Group RPF_PROFIT = new Group(TYPE_SELECTED,"收益排行", RPF_PROFIT_5, RPF_PROFIT_20, RPF_PROFIT_250, RPF_PROFIT_ALL);

    public static final PortfolioRank PROFIT_1 = new PortfolioRank(TYPE_PROFIT, "当日", "13001");

    /**
     * PROFIT_5 to PROFIT_ALL reuse the RPF_ codes and differ only by type, so a code alone cannot
     * tell which constant is meant.
     */
    public static final PortfolioRank PROFIT_5 = new PortfolioRank(TYPE_PROFIT, "5日", "10000");

    public static final PortfolioRank PROFIT_20 = new PortfolioRank(TYPE_PROFIT, "20日", "10001");

    public static final PortfolioRank PROFIT_250 = new PortfolioRank(TYPE_PROFIT, "250日", "10003");

    public static final PortfolioRank PROFIT_ALL = new PortfolioRank(TYPE_PROFIT, "总收益", "10004");

    public static final PortfolioRank SELECTED_WIN_60 = new PortfolioRank(TYPE_PROFIT, "60日收益", "10005");

    public static final PortfolioRank SELECTED_WIN_ADJUST = new PortfolioRank(TYPE_PROFIT, "最近调仓", "12000");

    public static final PortfolioRank SELECTED_STABLE_250 = new PortfolioRank(TYPE_PROFIT, "250日收益", "10007");

    public static final PortfolioRank SELECTED_STABLE_ADJUST = new PortfolioRank(TYPE_PROFIT, "最近调仓", "11000");

    /**
     * Its empty code matches no case, so both getRankType and rankOf send it to their default
     * branch.
     */
    public static final PortfolioRank INVALID = new PortfolioRank(TYPE_PROFIT, "管理人/组合名", "");

    public static final PortfolioRank HOT_DAY = new PortfolioRank(TYPE_PROFIT, "当日热点", "1000600");

    public static final PortfolioRank HOT_5 = new PortfolioRank(TYPE_PROFIT, "5日热点", "1000800");

    public static final PortfolioRank HOT_20 = new PortfolioRank(TYPE_PROFIT, "20日热点", "1000900");

    public static final Group SELECTED_WIN = new Group(TYPE_PROFIT,"常胜组合", SELECTED_WIN_60, INVALID, SELECTED_WIN_ADJUST);

    public static final Group SELECTED_STABLE = new Group(TYPE_PROFIT,"稳健组合", SELECTED_STABLE_250, INVALID, SELECTED_STABLE_ADJUST);

    public static final Group SELECTED = new Group(TYPE_PROFIT,"特色组合", SELECTED_WIN, SELECTED_STABLE);

    public static final Group PROFIT = new Group(TYPE_PROFIT,"收益排行", PROFIT_1, PROFIT_5, PROFIT_20, PROFIT_250, PROFIT_ALL);

    public static final Group HOT = new Group(TYPE_PROFIT,"市场热点", HOT_DAY, HOT_5, HOT_20);

    private final String code;

    public String getCode(){
        return code;
    }

    /**
     * This classifies by code only and ignores the stored type. SELECTED_WIN_60 was built with
     * TYPE_PROFIT, but its code "10005" yields TYPE_SELECTED, and HOT_5 with "1000800" yields
     * TYPE_HOT. Any other code gives TYPE_PROFIT. A null rank throws NullPointerException.
     */
    public static int getRankType(PortfolioRank rank) {
        int type =  0;
        switch (rank.getCode()) {
            case "10005":
            case "12000":
            case "10007":
            case "11000":
                type = TYPE_SELECTED;
                break;

            case "1000600":
            case "1000800":
            case "1000900":
                type = TYPE_HOT;
                break;

            case "13001":
            case "10000":
            case "10001":
            case "10003":
            case "10004":
            default:
                type = TYPE_PROFIT;
                break;

        }
        return type;
    }

    public static PortfolioRank rankOf(int type, String code) {
        // For TYPE_SELECTED only the four RPF_ codes match; for example, (1, "10001") gives
        // RPF_PROFIT_20. Null or any other code gives RPF_PROFIT_ALL. The null test must come
        // before the switch, which throws on a null String.
        if (type == TYPE_SELECTED) {
            if (code == null) return RPF_PROFIT_ALL;

            switch (code) {
                case "10000":
                    return RPF_PROFIT_5;

                case "10001":
                    return RPF_PROFIT_20;

                case "10003":
                    return RPF_PROFIT_250;

                case "10004":
                    return RPF_PROFIT_ALL;

            }

            return RPF_PROFIT_ALL;
        }

        // Every other type, TYPE_HOT included, lands here. For example, (0, "10005") gives
        // SELECTED_WIN_60, and null or an unknown code gives PROFIT_ALL.
        if (code == null) return PROFIT_ALL;
        switch (code) {
            case "13001":
                return PROFIT_1;

            case "10000":
                return PROFIT_5;

            case "10001":
                return PROFIT_20;

            case "10003":
                return PROFIT_250;

            case "10004":
                return PROFIT_ALL;

            case "10005":
                return SELECTED_WIN_60;

            case "12000":
                return SELECTED_WIN_ADJUST;

            case "10007":
                return SELECTED_STABLE_250;

            case "11000":
                return SELECTED_STABLE_ADJUST;

            case "1000600":
                return HOT_DAY;

            case "1000800":
                return HOT_5;

            case "1000900":
                return HOT_20;

        }

        return PROFIT_ALL;
    }

    private PortfolioRank(int type, String name, String code) {
        super(type, name);
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters here: createFromParcel reads the int and then the string, so both sides
        // must change together.
        dest.writeInt(type);
        dest.writeString(code);
    }

    public static final Creator<PortfolioRank> CREATOR
            = new Creator<PortfolioRank>() {
        public PortfolioRank createFromParcel(Parcel in) {
            // This returns a shared constant rather than a new object. The name is never parcelled
            // and comes from the matched constant.
            return PortfolioRank.rankOf(in.readInt(), in.readString());
        }

        public PortfolioRank[] newArray(int size) {
            return new PortfolioRank[size];
        }
    };
}
