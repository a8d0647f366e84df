// Stand-in for the SenseTime bank-card SDK's card data; the engine reads no card.
package com.sensetime.bankcard;

public class BankCard {
}
