/*
 * Holds one boolean flag, CanChangePassport, behind a getter and a setter; when it is never set it
 * reads false, the boolean default.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundUserCommunityStatus implements Serializable {

    private boolean CanChangePassport;

    public boolean isCanChangePassport() {
        return CanChangePassport;
    }

    public void setCanChangePassport(boolean canChangePassport) {
        CanChangePassport = canChangePassport;
    }
}
