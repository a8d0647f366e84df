// Stand-in for the SenseTime ID-card SDK's card data; the engine reads no card.
package com.sensetime.idcard;

public class IDCard {
}
