package com.elveza.android.fund.bean.user;

import java.io.Serializable;

/**
 * A member of the user's family account group, as the family services return it: the member's
 * customer number, name, permission level (1 the group's manager), role and encrypted mobile
 * number; the account list marks its edit mode and whether it is also a logged-in account.
 */
public class FundFamilyMemberBean implements Serializable {
    private String CustomerNo;
    private String Name;
    private int PermIssionLevel;
    private int RoleType;
    private String EncMobileNo;
    private String accListEditMode = "0";
    private boolean histroy;

    public String getCustomerNo() {
        return CustomerNo;
    }

    public String getName() {
        return Name;
    }

    public int getPermIssionLevel() {
        return PermIssionLevel;
    }

    public int getRoleType() {
        return RoleType;
    }

    public String getEncMobileNo() {
        return EncMobileNo;
    }

    public String getAccListEditMode() {
        return accListEditMode;
    }

    public void setAccListEditMode(String accListEditMode) {
        this.accListEditMode = accListEditMode;
    }

    public boolean isHistroy() {
        return histroy;
    }

    public void setHistroy(boolean histroy) {
        this.histroy = histroy;
    }
}
