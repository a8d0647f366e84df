package com.elveza.server.kaihu.bean;

/**
 * A dictionary entry of the account-opening server.
 */
public class Dict {
    private String dictKey;
    private String dictValue;

    public String getDictKey() {
        return dictKey;
    }

    public String getDictValue() {
        return dictValue;
    }
}
