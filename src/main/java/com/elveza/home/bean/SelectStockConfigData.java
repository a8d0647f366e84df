package com.elveza.home.bean;

import java.io.Serializable;

/**
 * An entry of the stock-picking page, parsed with gson.
 */
public class SelectStockConfigData implements Serializable {

}
