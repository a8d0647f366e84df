package com.elveza.service.hk.trade.bean;

import java.io.Serializable;

/**
 * A row of the HK trade web service reply of this type. Parsed by Gson; no caller reads its
 * fields, it only travels in the reply message.
 */
public class FundQueryResult implements Serializable {
}
