package com.elveza.service.trade.bean.credit;

/**
 * One holding of the credit account (1205): code, name, quantity, available quantity, cost
 * price, latest price, market value, floating profit and market.
 */
public class CreditProduct {
    public String code;
    public String name;
    public String quantity;
    public String available;
    public String costPrice;
    public String price;
    public String marketValue;
    public String profit;
    public String market;
}
