package com.elveza.android.fund.bean.query;

import java.io.Serializable;

/**
 * One fund of a transfer query reply: its code and short name, as the server names them.
 */
public class FundSFTransferQueryItem implements Serializable {
    private String FCODE;
    private String SHORTNAME;

    public String getFCODE() {
        return FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    @Override
    public String toString() {
        return FCODE + " " + SHORTNAME;
    }
}
