package com.elveza.service.trade.bean;

/**
 * One of today's entrusts as the daily entrust list (304) shows it: the entrust's fields and its
 * place in the list (dwc), from which the next page is asked.
 */
public class DailyEntrust extends DailyEntrustC {
    public String mDwc;
}
