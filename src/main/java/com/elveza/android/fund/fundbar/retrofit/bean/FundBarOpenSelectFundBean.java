/*
 * Holds a single boolean flag, false until set, read through isIsOpen and written through
 * setIsOpen.
 */
package com.elveza.android.fund.fundbar.retrofit.bean;

import java.io.Serializable;

public class FundBarOpenSelectFundBean implements Serializable {
    private boolean IsOpen;

    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }
}
