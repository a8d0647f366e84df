/*
 * Holds one account entry: string identity, phone, registration-time and PorfolioCount fields,
 * plus a boolean flag that callers set to mark one entry as current.
 */
package com.elveza.android.fund.funduser.activity.Bean;

import java.io.Serializable;

public class FundUnifiedAccBean implements Serializable {
    private String  UID;
    private String  Alias;
    private String  Phone;
    private String  RegistTime;
    /**
     * PorfolioCount is a string, so any counting needs parsing by the caller.
     */
    private String  PorfolioCount;
    /**
     * The field keeps the is prefix, but the accessors are isCurrentPassport and
     * setCurrentPassport. A JavaBeans-style reader therefore names the property currentPassport,
     * not isCurrentPassport.
     */
    private boolean isCurrentPassport;//标记切换后，当前通行证

    public String getPorfolioCount() {
        return PorfolioCount;
    }

    public void setPorfolioCount(String porfolioCount) {
        PorfolioCount = porfolioCount;
    }

    public boolean isCurrentPassport() {
        return isCurrentPassport;
    }

    public void setCurrentPassport(boolean currentPassport) {
        isCurrentPassport = currentPassport;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getRegistTime() {
        return RegistTime;
    }

    public void setRegistTime(String registTime) {
        RegistTime = registTime;
    }
}
