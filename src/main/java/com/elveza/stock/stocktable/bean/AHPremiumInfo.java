package com.elveza.stock.stocktable.bean;

/**
 * One A+H pair of the AH premium list: the A share's price (沪深), the H share's price (港股, in
 * yuan at the exchange rate) and the premium ratio between them, the three fields the list sorts by.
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

    // the pair's codes, names and price texts, set by mergeHSandHK or the parsers
    private String hsFullCode = "", hsName = "", hkFullCode = "", hkName = "";
    private String hsCurrentPrice = "0", hsYestPrice = "0", hkCurrentPrice = "0", hkYestPrice = "0";
    private int status;

    public void setHs(String fullCode, String name, String currentPrice, String yestPrice) {
        hsFullCode = fullCode; hsName = name; hsCurrentPrice = currentPrice; hsYestPrice = yestPrice;
    }

    public void setHk(String fullCode, String name, String currentPrice, String yestPrice) {
        hkFullCode = fullCode; hkName = name; hkCurrentPrice = currentPrice; hkYestPrice = yestPrice;
    }

    public String getHsFullCode() { return hsFullCode; }
    public String getHsName() { return hsName; }
    public String getHkFullCode() { return hkFullCode; }
    public String getHkName() { return hkName; }
    public String getHsCurrentPrice() { return hsCurrentPrice; }
    public String getHSYestPrice() { return hsYestPrice; }
    public String getHkCurrentPrice() { return hkCurrentPrice; }
    public String getHKYestPrice() { return hkYestPrice; }
    public int getStatus() { return status; }

    /** The A side of hs and the H side of hk as one pair; the ratio is A over H less one. */
    public static AHPremiumInfo mergeHSandHK(AHPremiumInfo hs, AHPremiumInfo hk, int status) {
        double ratio = hk.getHkPrice() == 0 ? 0 : hs.getHsPrice() / hk.getHkPrice() - 1;
        AHPremiumInfo merged = new AHPremiumInfo(hs.getHsPrice(), hk.getHkPrice(), ratio);
        merged.setHs(hs.hsFullCode, hs.hsName, hs.hsCurrentPrice, hs.hsYestPrice);
        merged.setHk(hk.hkFullCode, hk.hkName, hk.hkCurrentPrice, hk.hkYestPrice);
        merged.status = status;
        return merged;
    }
}
