package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson.
 */
public class VPfHoldFundInfo {
}
