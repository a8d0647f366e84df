package com.elveza.android.adapter;

/**
 * One row of the self-stock manager: the stock's code (market prefix plus code, as the self-stock
 * list holds it), its name, and whether a price warning is set on it (warningInfo: the warning's
 * key at the user-config server, "" when none is known).
 */
public class SelfStockItem {
    public String code;
    public String name;
    public boolean hasWarning;
    public String warningInfo = "";
}
