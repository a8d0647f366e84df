package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson: the number of the order just placed.
 */
public class PfOrder {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
