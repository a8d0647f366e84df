/*
 * RecogResult for a bank card scan. The constructor creates an empty BankCardInfo, and
 * fillFromCard copies the card's number and bank name into it, doing nothing if setCardInfo(null)
 * was called.
 */
package com.elveza.linkface.recog.beans;

import com.linkface.ocr.bankcard.BankCard;

public class BankCardResult extends RecogResult{
    private BankCardInfo cardInfo;

    public BankCardResult() {
        super();
        cardInfo = new BankCardInfo();
    }

    public BankCardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(BankCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void fillFromCard(BankCard card) {
        if (this.cardInfo != null) {
            this.cardInfo.setNumber(card.getNumber());
            this.cardInfo.setBankName(card.getBankName());
        }
    }
}
