package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.SelfStockH5JsonInfo;

/**
 * One stock for H5 pages: its code and name.
 */
public class EmH5SelfStockInfo extends SelfStockH5JsonInfo {

    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
