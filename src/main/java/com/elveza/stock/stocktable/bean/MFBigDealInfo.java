/*
 * Represents one four-column table row (ratio, ranking, latest price, rate) that can be sorted,
 * flagged for an announcement and highlighted cell by cell. The constructors format the raw
 * integers into info strings and colors, and compare them with an earlier row's values to fill
 * hasChanged. Sorting works on the display strings: anyToInt parses them back to numbers and gt
 * compares two rows on one column. The two-argument constructor gives a row with only code and
 * name, whose info cells are null.
 */
package com.elveza.stock.stocktable.bean;

import android.graphics.Color;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;

import cn.jiajixin.nuwa.Hack;

import com.elveza.stock.manager.SortableInfo;

public class MFBigDealInfo implements SortableInfo, IAnnouncementInfo, MoneyFlowInfoIntf{

    private String code = "";
    private String name = "";
    private String ratio = "";
    private String ranking = "";
    private String latestPrice = "";
    private String rate = "";
    private boolean mHasAnnouncement;
    private int[] color = new int[4];
    /**
     * Raw values in column order; oldData is read in the same order, so a previous row's
     * getChangeFields() fits that parameter.
     */
    private int[] changeFields = new int[4];
    /**
     * Stays all false when oldData is null or the two-argument constructor is used.
     */
    private boolean[] hasChanged = new boolean[4];
    private String[] info = new String[4];

    public MFBigDealInfo(String code, String name) {
        this.code = code;
        // name must be non-null, since trim is called on it.
        this.name = name.trim();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MFBigDealInfo(String code, String name, byte precision, byte pricePrecision, int ratio, int ranking, int latestPrice, int rate, int[] oldData) {
        // oldData needs at least four entries; a column is marked changed when its raw value
        // differs.
        if (oldData != null) {
            hasChanged[0] = oldData[0] != ratio;
            hasChanged[1] = oldData[1] != ranking;
            hasChanged[2] = oldData[2] != latestPrice;
            hasChanged[3] = oldData[3] != rate;
        }
        changeFields[0] = ratio;
        changeFields[1] = ranking;
        changeFields[2] = latestPrice;
        changeFields[3] = rate;

        this.code = code;
        this.name = name.trim();
        if (ratio == 0) {
            this.ratio = "\u2014";
        } else {
            this.ratio = PriceFormatter.format(ratio, precision) + "%";
            color[0] = PriceFormatter.getChangeColor(ratio);
        }
        // Rankings below 1 count as no ranking and leave color[1] at 0.
        if (ranking < 1) {
            this.ranking = "\u2014";
        } else {
            this.ranking = String.valueOf(ranking);
            color[1] = 3;
        }
        this.latestPrice = NumberFormatUtil.formatFixedPoint(latestPrice, precision, pricePrecision);
        // Here the em dash for rate depends only on latestPrice being zero, and rate always uses
        // scale 2, unlike the other constructor.
        this.rate = latestPrice == 0 ? "\u2014" : PriceFormatter.format(rate, 2) + "%";

        int c = PriceFormatter.getChangeColor(rate);

        this.color[3] = c;
        this.color[2] = c;
        info[0] = this.ratio;
        info[1] = this.ranking;
        info[2] = this.latestPrice;
        info[3] = this.rate;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param precision 现价和涨幅的精度
     */
    public MFBigDealInfo(String code, String name, byte precision, int ratio, int ranking, int latestPrice, int rate, int[] oldData) {
        if (oldData != null) {
            hasChanged[0] = oldData[0] != ratio;
            hasChanged[1] = oldData[1] != ranking;
            hasChanged[2] = oldData[2] != latestPrice;
            hasChanged[3] = oldData[3] != rate;
        }
        changeFields[0] = ratio;
        changeFields[1] = ranking;
        changeFields[2] = latestPrice;
        changeFields[3] = rate;

        this.code = code;
        this.name = name.trim();
        // A zero ratio shows the em dash only when there is no price either; with a price it shows
        // a bare "0" without "%", which anyToInt parses to 0.
        if (ratio == 0) {
            if (latestPrice == 0) {
                this.ratio = "\u2014";
            } else {
                this.ratio = "0";
            }
        } else {
            this.ratio = PriceFormatter.format(ratio, precision) + "%";
            color[0] = PriceFormatter.getChangeColor(ratio);
        }
        if (ranking < 1) {
            this.ranking = "\u2014";
        } else {
            this.ranking = String.valueOf(ranking);
            color[1] = 3;
        }
        // For SF codes integer division drops the price's last digit and one less precision is
        // used, e.g. 123456 becomes 12345.
        if (code.startsWith("SF"))
            this.latestPrice = PriceFormatter.format(latestPrice / 10, precision - 1);
        else
            this.latestPrice = PriceFormatter.format(latestPrice, precision);
        this.rate = latestPrice == 0 && rate == 0 ? "\u2014" : PriceFormatter.format(rate, precision) + "%";

        int c = PriceFormatter.getChangeColor(rate);

        this.color[3] = c;
        // With no price the price cell keeps color 0 while the rate cell still follows the rate
        // sign.
        this.color[2] = latestPrice == 0 ? 0 : c;
        info[0] = this.ratio;
        info[1] = this.ranking;
        info[2] = this.latestPrice;
        info[3] = this.rate;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getColor(int index) {
        return color[index];
    }

    @Override
    public String getInfo(int index) {
        return info[index];
    }

    /**
     * 获取表格一行中每一列的背景色。
     */
    @Override
    public int getBackgroundColor(int index) {
        // Highlights only cells whose raw value differed from oldData; index must be 0 to 3.
        return hasChanged[index] ? PriceFormatter.getHighlightColor() : Color.TRANSPARENT;
    }

    @Override
    public boolean[] getHasChanged() {
        return hasChanged;
    }

    @Override
    public int[] getChangeFields() {
        return changeFields;
    }


    @Override
    public long anyToInt(int index, boolean ascend) {
        // Parses the shown strings back to numbers scaled by 1000, e.g. "1.5%" gives 1500. The em
        // dash, any parse failure and any index outside 0 to 3 give 0, since exceptions are
        // swallowed and result starts at 0.
        long result = 0;
        switch (index) {
            case 0:
                try {
                    result = ratio.equals("\u2014") ? 0 : (int) (Double.parseDouble(ratio.replace("%", "")) * 1000);
                } catch (Exception ignored) {
                }
                break;
            case 1:
                try {
                    // A missing ranking maps to Integer.MAX_VALUE when ascending and
                    // Integer.MIN_VALUE otherwise, so its place depends on the sort direction.
                    result = ranking.equals("\u2014") ? (ascend ? Integer.MAX_VALUE : Integer.MIN_VALUE) : Integer.parseInt(ranking);
                } catch (Exception ex) {
                }
                break;
            case 2:
                try {
                    result = latestPrice.equals("\u2014") ? 0 : (int) (Double.parseDouble(latestPrice) * 1000);
                } catch (Exception ex) {
                }
                break;
            case 3:
                try {
                    result = rate.equals("\u2014") ? 0 : (int) (Double.parseDouble(rate.replace("%", "")) * 1000);
                } catch (Exception ex) {
                }
                break;
        }
        return result;
    }


    /**
     * 比较指定列的值；排名列（第1列）越小越靠前。
     */
    @Override
    public boolean gt(SortableInfo target, int index, boolean ascend) {
        return index == 1 ? anyToInt(index, ascend) < target.anyToInt(index, ascend) : anyToInt(index, ascend) > target.anyToInt(index, ascend);
    }

    @Override
    public int getLayoutID() {
        return 0;
    }

    @Override
    public void setHasAnnouncement(Boolean hasAnnouncement) {
        // A null argument is stored as false.
        mHasAnnouncement = hasAnnouncement == null ? false : hasAnnouncement;
    }

    @Override
    public boolean hasAnnouncement() {
        return mHasAnnouncement;
    }
}
