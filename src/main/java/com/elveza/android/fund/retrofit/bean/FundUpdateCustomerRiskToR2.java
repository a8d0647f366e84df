/*
 * Holds one Risk string with a getter, a setter and a toString that wraps it in quotes, so an
 * unset value prints as FundUpdateCustomerRiskToR2{Risk='null'}.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundUpdateCustomerRiskToR2 implements Serializable {
    private String Risk;

    public String getRisk() {
        return Risk;
    }

    public void setRisk(String risk) {
        Risk = risk;
    }

    @Override
    public String toString() {
        return "FundUpdateCustomerRiskToR2{" +
                "Risk='" + Risk + '\'' +
                '}';
    }
}
