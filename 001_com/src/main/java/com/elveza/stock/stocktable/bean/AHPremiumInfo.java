package com.elveza.stock.stocktable.bean;

/**
 * One A+H pair of the AH premium list: the A share's price (沪深), the H share's price (港股) and
 * the premium ratio between them, the three fields the list sorts by.
 */
public class AHPremiumInfo {

    private final double hsPrice;
    private final double hkPrice;
    private final double dRatio;

    public AHPremiumInfo(double hsPrice, double hkPrice, double dRatio) {
        this.hsPrice = hsPrice;
        this.hkPrice = hkPrice;
        this.dRatio = dRatio;
    }

    public double getHsPrice() {
        return hsPrice;
    }

    public double getHkPrice() {
        return hkPrice;
    }

    public double getdRatio() {
        return dRatio;
    }
}
