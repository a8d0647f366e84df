package com.elveza.server.kaihu.bean;

/**
 * A dictionary entry of the account-opening server.
 */
public class Dict {
    private String dictValue;

    public String getDictValue() {
        return dictValue;
    }
}
