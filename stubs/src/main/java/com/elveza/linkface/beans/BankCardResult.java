// Stand-in for the card-scan SDK's bank-card result (linkface).
package com.elveza.linkface.beans;

import com.sensetime.bankcard.BankCard;

public class BankCardResult extends RecognitionResult {
    private BankCard bankCard;

    public void setBankCard(BankCard bankCard) {
        this.bankCard = bankCard;
    }
}
