/*
 * Holds one boolean Data flag, which stays false until setData is called; it is Serializable for
 * Intent or Bundle use.
 */
package com.elveza.android.fund.funduser.retrofit.bean;

import java.io.Serializable;

public class FundRespondInvitation implements Serializable {

    private boolean Data;

    public boolean isData() {
        return Data;
    }

    public void setData(boolean Data) {
        this.Data = Data;
    }
}
