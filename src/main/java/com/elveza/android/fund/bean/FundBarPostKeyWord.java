package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * A keyword of a fund bar post: what it names (code and name) and its type, e.g. 1 a fund,
 * 2 a stock, 3 another product, 18 a topic.
 */
public class FundBarPostKeyWord implements Serializable {

    private String code;
    private String name;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
