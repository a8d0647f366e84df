package com.elveza.service.hk.trade.bean;

import java.io.Serializable;

/**
 * One shareholder account of an HK/US trade user, as the holder-account query lists them
 * (HkUser keeps the list). Its fields are those the callers read; none does yet.
 */
public class StockHolderAccount implements Serializable {
}
