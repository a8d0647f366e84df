/*
 * Declares a data class that holds no fields and defines no methods.
 */
package com.elveza.home.bean;

public class HomeAnalyticMarketData {
}
