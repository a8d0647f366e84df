package com.elveza.service.guba.bean;

/**
 * A stock of the user's self-stock list as the guba dynamic reply carries it (filled by Gson):
 * its security code and its name.
 */
public class DynamicSelfStock {
    private String SecuCode;
    private String StockName;

    public String getSecuCode() {
        return SecuCode;
    }

    public String getStockName() {
        return StockName;
    }
}
