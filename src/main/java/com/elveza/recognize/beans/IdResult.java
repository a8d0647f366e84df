/*
 * Result of an ID-card scan: the fields every result shares, plus the ID-card details that were
 * read.
 */
package com.elveza.recognize.beans;

/**
 * 身份证扫描结果：证件信息
 */
public class IdResult extends RecognizeResult {
    private CardInfo cardInfo;

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }
}
