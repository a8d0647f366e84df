package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * One credit (margin) fund account of a trade user; type "0" marks the main one.
 */
public class CreditAccount implements Serializable {
    private String funcid;
    private String type;

    public String getFuncid() {
        return funcid;
    }

    public void setFuncid(String funcid) {
        this.funcid = funcid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
