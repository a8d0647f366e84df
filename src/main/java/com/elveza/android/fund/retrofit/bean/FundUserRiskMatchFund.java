/*
 * Holds two strings, MatchResult and TipMessage, with accessors and a toString for logging.
 * Neither value is checked or parsed here, and an unset field prints as 'null' inside the quotes.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundUserRiskMatchFund implements Serializable {
    private String MatchResult;
    private String TipMessage;

    public String getMatchResult() {
        return MatchResult;
    }

    public void setMatchResult(String matchResult) {
        MatchResult = matchResult;
    }

    public String getTipMessage() {
        return TipMessage;
    }

    public void setTipMessage(String tipMessage) {
        TipMessage = tipMessage;
    }


    @Override
    public String toString() {
        return "FundUserRiskMatchFund{" +
                "MatchResult='" + MatchResult + '\'' +
                ", TipMessage='" + TipMessage + '\'' +
                '}';
    }
}
