/*
 * Serializable result of a taxpayer check: whether validation is needed, and the taxpayer type.
 * The fields are package-private, so code in the same package can bypass the accessors.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class ValidateTaxpayerResinfoBean implements Serializable {

    boolean IsNeedTaxpayerValid;

    String  TaxpayerType;

    public String getTaxpayerType() {
        return TaxpayerType;
    }

    public void setTaxpayerType(String taxpayerType) {
        TaxpayerType = taxpayerType;
    }

    public boolean isNeedTaxpayerValid() {
        return IsNeedTaxpayerValid;
    }

    public void setNeedTaxpayerValid(boolean isNeedTaxpayerValid) {
        IsNeedTaxpayerValid = isNeedTaxpayerValid;
    }

}
