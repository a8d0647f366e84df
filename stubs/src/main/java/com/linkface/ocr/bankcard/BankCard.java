// Stand-in for the card-scan SDK's bank card data (linkface OCR). The SDK reads no card here, so no
// card is ever made; the fields stay empty.
package com.linkface.ocr.bankcard;

import com.linkface.ocr.card.Card;

public class BankCard extends Card {
    private String number;
    private String bankName;
    private android.graphics.Bitmap rectifiedImage;

    public String getNumber() { return number; }
    public String getBankName() { return bankName; }
    public android.graphics.Bitmap getRectifiedImage() { return rectifiedImage; }
}
