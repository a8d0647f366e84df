// Stand-in for the card-scan SDK's ID card data (linkface OCR). The SDK reads no card here, so no
// card is ever made; the fields stay empty.
package com.linkface.ocr.idcard;

import com.linkface.ocr.card.Card;

public class IDCard extends Card {
    private Side side;
    private String strName;
    private String strSex;
    private String strNation;
    private String strDate;
    private String strAddress;
    private String strID;
    private String strAuthority;
    private String strValidity;

    public Side getSide() { return side; }
    public String getStrName() { return strName; }
    public String getStrSex() { return strSex; }
    public String getStrNation() { return strNation; }
    public String getStrDate() { return strDate; }
    public String getStrAddress() { return strAddress; }
    public String getStrID() { return strID; }
    public String getStrAuthority() { return strAuthority; }
    public String getStrValidity() { return strValidity; }
}
