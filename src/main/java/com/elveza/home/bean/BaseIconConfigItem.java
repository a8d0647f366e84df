package com.elveza.home.bean;

import java.io.Serializable;

/**
 * An icon entry of the config (label, picture, address), shown in ascending order.
 */
public class BaseIconConfigItem implements Serializable {

    private String label;
    private int order;

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }
}
