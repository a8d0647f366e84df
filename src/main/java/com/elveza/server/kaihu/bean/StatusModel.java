/*
 * Holds a step's name and its fund number, both only read through getters.
 */
package com.elveza.server.kaihu.bean;

/**
 * State of one account-opening step.
 */
public class StatusModel {
    private String name;
    private String fundNum;

    public String getName() {
        return name;
    }

    public String getFundNum() {
        return fundNum;
    }
}
