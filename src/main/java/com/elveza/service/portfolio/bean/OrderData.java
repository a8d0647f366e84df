/*
 * Carries a single order id string, which stays null until setOrderId stores one.
 */
package com.elveza.service.portfolio.bean;

/**
 * 创建调仓订单号
 */

public class OrderData {

    private String orderId;

    public OrderData() {

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

}
