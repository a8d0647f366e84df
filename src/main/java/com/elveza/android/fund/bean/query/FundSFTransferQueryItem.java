package com.elveza.android.fund.bean.query;

import java.io.Serializable;

/**
 * One fund of a transfer query reply: its code and short name, as the server names them, its
 * purchase rate before and after the discount, its yield, whether it can be bought and whether it
 * can be transferred into.
 */
public class FundSFTransferQueryItem implements Serializable {
    private String FCODE;
    private String SHORTNAME;
    private String RATE;
    private String SOURCERATE;
    private String SYL;
    private boolean BUY;
    private boolean ISTRANSFOR;

    public String getFCODE() {
        return FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public String getRATE() {
        return RATE;
    }

    public String getSOURCERATE() {
        return SOURCERATE;
    }

    public String getSYL() {
        return SYL;
    }

    public boolean isBUY() {
        return BUY;
    }

    public boolean ISTRANSFOR() {
        return ISTRANSFOR;
    }

    @Override
    public String toString() {
        return FCODE + " " + SHORTNAME;
    }
}
