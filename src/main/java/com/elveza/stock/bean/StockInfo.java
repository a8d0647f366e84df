package com.elveza.stock.bean;

/**
 * A stock of a list (recently viewed, self-stock tables): its code with the market prefix and
 * its name.
 */
public class StockInfo {

    private String codeWithMarket;
    private String name;
    private String displayLastSaleValue = "0";
    private String displayParentChg = "";

    public StockInfo(String codeWithMarket, String name) {
        this.codeWithMarket = codeWithMarket;
        this.name = name;
    }

    /**
     * A quote of the detail protocol: the last sale price in units of 10^-priceQuantity and the
     * change rate in hundredths of a percent.
     */
    public StockInfo(String codeWithMarket, String name, String marketCode, short priceQuantity, short priceValue,
                     long quantity, int lastSalePrice, int stockChange) {
        this(codeWithMarket, name);
        setQuote(priceQuantity, lastSalePrice, stockChange);
    }

    /**
     * A quote of the list protocol: the price in units of 10^-priceQuantity and the change rate in
     * hundredths of a percent.
     */
    public StockInfo(String codeWithMarket, String name, short marketCode, int priceQuantity, int value, int stockChange) {
        this(codeWithMarket, name);
        setQuote(priceQuantity, value, stockChange);
    }

    private void setQuote(int decimals, long price, int change) {
        java.math.BigDecimal last = java.math.BigDecimal.valueOf(price, Math.max(decimals, 0));
        displayLastSaleValue = last.toPlainString();
        java.math.BigDecimal rate = java.math.BigDecimal.valueOf(change, 2);
        displayParentChg = (change > 0 ? "+" : "") + rate.toPlainString() + "%";
    }

    public String getDisplayLastSaleValue() {
        return displayLastSaleValue;
    }

    public String getDisplayParentChg() {
        return displayParentChg;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public String getName() {
        return name;
    }
}
