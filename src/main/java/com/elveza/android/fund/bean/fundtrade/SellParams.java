/*
 * A plain Serializable holder with a getter and setter per field; no setter checks, converts or
 * derives anything, so each getter returns exactly what was last set.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

/** What the sell page is opened with: the fund and the card its shares are sold from. */
public class SellParams implements Serializable {
    /**
     * All eight values are kept as text, maxAmount included, so a caller that needs a number must
     * parse it itself.
     */
    private String fundCode, fundName, fundType, cardLast4, bankName, bankCode, maxAmount, accountId;
    /**
     * A boxed Double, so it stays null until setAvailable runs, and unboxing getAvailable's result
     * before then throws NullPointerException.
     */
    private Double available;

    public String getFundCode() { return fundCode; }
    public void setFundCode(String v) { fundCode = v; }
    public String getFundName() { return fundName; }
    public void setFundName(String v) { fundName = v; }
    public String getFundType() { return fundType; }
    public void setFundType(String v) { fundType = v; }
    public String getCardLast4() { return cardLast4; }
    public void setCardLast4(String v) { cardLast4 = v; }
    public String getBankName() { return bankName; }
    public void setBankName(String v) { bankName = v; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String v) { bankCode = v; }
    public String getMaxAmount() { return maxAmount; }
    public void setMaxAmount(String v) { maxAmount = v; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String v) { accountId = v; }
    public Double getAvailable() { return available; }
    public void setAvailable(Double v) { available = v; }
}
