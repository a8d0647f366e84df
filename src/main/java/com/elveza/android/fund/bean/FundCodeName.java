/*
 * Serializable pair of a fund code and name, set once in the constructor; no setters exist to
 * change them.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundCodeName implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public FundCodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
