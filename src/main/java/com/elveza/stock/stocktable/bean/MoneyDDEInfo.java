/*
 * Keeps the display colors, background colors and change flags for one row of the money-flow stock
 * pool, on top of the DDX, DDY, DDZ, price and rate values the base class provides. These
 * presentation values are only stored through plain accessors; whoever builds the row must set
 * them. Sorting goes through anyToInt, which maps a column index to a comparable number, and gt,
 * which compares two rows on that column.
 */
package com.elveza.stock.stocktable.bean;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.bean.DdeBaseInfo;
import com.elveza.stock.manager.SortableInfo;

/**
 * 资金流股池
 */
public class MoneyDDEInfo extends DdeBaseInfo implements SortableInfo {

    /**
     * Text colors, one per sortable column: DDX, DDY, DDZ, price, rate, and the three red-day
     * counts.
     */
    private int ddxColor;
    private int ddyColor;
    private int ddzColor;
    private int priceColor;
    private int deltaRateColor;
    private int continueRedDaysColor;
    private int fiveDaysRedColor;
    private int tenDaysRedColor;

    /**
     * Background colors exist only for the five string columns; the red-day counts have none.
     */
    private int ddxBackColor;
    private int ddyBackColor;
    private int ddzBackColor;
    private int priceBackColor;
    private int deltaRateBackColor;

    /**
     * Change flags cover the same five columns; nothing here ties them to the background colors,
     * so a caller must keep both in step.
     */
    private boolean ddxChanged;
    private boolean ddyChanged;
    private boolean ddzChanged;
    private boolean priceChanged;
    private boolean rateChanged;

    public MoneyDDEInfo() {
        super();
        // The block never runs because Boolean.FALSE unboxes to false; it only references the
        // class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getDdxColor() {
        return ddxColor;
    }

    public void setDdxColor(int ddxColor) {
        this.ddxColor = ddxColor;
    }

    public int getDdyColor() {
        return ddyColor;
    }

    public void setDdyColor(int ddyColor) {
        this.ddyColor = ddyColor;
    }

    public int getDdzColor() {
        return ddzColor;
    }

    public void setDdzColor(int ddzColor) {
        this.ddzColor = ddzColor;
    }

    public int getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public int getDeltaRateColor() {
        return deltaRateColor;
    }

    public void setDeltaRateColor(int deltaRateColor) {
        this.deltaRateColor = deltaRateColor;
    }

    public int getDdxBackColor() {
        return ddxBackColor;
    }

    public void setDdxBackColor(int ddxBackColor) {
        this.ddxBackColor = ddxBackColor;
    }

    public int getDdyBackColor() {
        return ddyBackColor;
    }

    public void setDdyBackColor(int ddyBackColor) {
        this.ddyBackColor = ddyBackColor;
    }

    public int getDdzBackColor() {
        return ddzBackColor;
    }

    public void setDdzBackColor(int ddzBackColor) {
        this.ddzBackColor = ddzBackColor;
    }

    public int getPriceBackColor() {
        return priceBackColor;
    }

    public void setPriceBackColor(int priceBackColor) {
        this.priceBackColor = priceBackColor;
    }

    public int getDeltaRateBackColor() {
        return deltaRateBackColor;
    }

    public void setDeltaRateBackColor(int deltaRateBackColor) {
        this.deltaRateBackColor = deltaRateBackColor;
    }

    public int getContinueRedDaysColor() {
        return continueRedDaysColor;
    }

    public void setContinueRedDaysColor(int continueRedDaysColor) {
        this.continueRedDaysColor = continueRedDaysColor;
    }

    public int getFiveDaysRedColor() {
        return fiveDaysRedColor;
    }

    public void setFiveDaysRedColor(int fiveDaysRedColor) {
        this.fiveDaysRedColor = fiveDaysRedColor;
    }

    public int getTenDaysRedColor() {
        return tenDaysRedColor;
    }

    public void setTenDaysRedColor(int tenDaysRedColor) {
        this.tenDaysRedColor = tenDaysRedColor;
    }

    public void setDdxChanged(boolean ddxChanged) {
        this.ddxChanged = ddxChanged;
    }

    public boolean isDdxChanged() {
        return ddxChanged;
    }

    public boolean isDdyChanged() {
        return ddyChanged;
    }

    public void setDdyChanged(boolean ddyChanged) {
        this.ddyChanged = ddyChanged;
    }

    public boolean isDdzChanged() {
        return ddzChanged;
    }

    public void setDdzChanged(boolean ddzChanged) {
        this.ddzChanged = ddzChanged;
    }

    public boolean isPriceChanged() {
        return priceChanged;
    }

    public void setPriceChanged(boolean priceChanged) {
        this.priceChanged = priceChanged;
    }

    public boolean isRateChanged() {
        return rateChanged;
    }

    public void setRateChanged(boolean rateChanged) {
        this.rateChanged = rateChanged;
    }

    /**
     * Indexes 0 to 4 parse the base-class strings and scale by 1000 with truncation, e.g. a DDX of
     * "0.123" gives 123, while a dash gives 0. Indexes 5 to 7 return the red-day counts unchanged.
     * Any exception, such as from a null or non-numeric string, is swallowed and leaves 0, as does
     * an index outside 0 to 7.
     */
    @Override
    public long anyToInt(int index, boolean isAccurate) {
        long result = 0;
        try {
            if (index == 0) {
                if (!super.getDdx().equals("—")) {
                    result = (int)(Double.parseDouble(super.getDdx()) * 1000);
                }
            } else if (index == 1) {
                if (!super.getDdy().equals("—")) {
                    result = (int)(Double.parseDouble(super.getDdy()) * 1000);
                }
            } else if (index == 2) {
                if (!super.getDdz().equals("—")) {
                    result = (int)(Double.parseDouble(super.getDdz()) * 1000);
                }
            } else if (index == 3) {
                if (!super.getPrice().equals("—")) {
                    result = (int)(Double.parseDouble(super.getPrice()) * 1000);
                }
            } else if (index == 4) {
                if (!super.getDeltaRate().equals("—")) {
                    result = (int)(Double.parseDouble(super.getDeltaRate()) * 1000);
                }
            } else if (index == 5) {
                result = super.getContinuDaysRed();
            } else if (index == 6) {
                result = super.getFiveDaysRed();
            } else if (index == 7) {
                result = super.getTenDaysRed();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Strict comparison: ties, including two dashes or a dash against a real zero, return false.
     */
    @Override
    public boolean gt(SortableInfo other, int index, boolean isAccurate) {
        return this.anyToInt(index, isAccurate) > other.anyToInt(index, isAccurate);
    }


}
