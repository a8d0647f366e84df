/*
 * Result of a bank-card scan: the fields every result shares, plus the bank-card details that were
 * read.
 */
package com.elveza.recognize.beans;

/**
 * 银行卡扫描结果：银行卡信息
 */
public class BcResult extends RecognizeResult {
    private BcCardInfo cardInfo;

    public BcCardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(BcCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }
}
