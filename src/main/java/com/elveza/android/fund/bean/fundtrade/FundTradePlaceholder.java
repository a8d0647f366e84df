/*
 * Empty class with no fields or methods, holding no state.
 */
package com.elveza.android.fund.bean.fundtrade;

public class FundTradePlaceholder {
}
