// Stand-in for the card-scan SDK's card data (linkface OCR): the base of a scanned ID or bank card.
// The SDK reads no card here, so no card is ever made.
package com.linkface.ocr.card;

public class Card {
    public enum Side {FRONT, BACK}
}
