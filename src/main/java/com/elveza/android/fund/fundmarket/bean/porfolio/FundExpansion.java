/*
 * Serializable holder for gzTime and fsrq, both starting empty.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import java.io.Serializable;

public class FundExpansion implements Serializable {
    public String gzTime = "";
    public String fsrq = "";
}
