package com.elveza.android.stockdetail.indicator;

/**
 * The three bias (BIAS) values of one K-line bar, for the indicator's short, middle and long
 * periods, rounded to two decimals by BiasIndicator.
 */
public class BiasValue {
    public double bias1;
    public double bias2;
    public double bias3;
}
