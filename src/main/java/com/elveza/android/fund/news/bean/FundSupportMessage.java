package com.elveza.android.fund.news.bean;

import java.io.Serializable;

/**
 * The Data of FundCFHSupportMesResult; no caller reads a field of it.
 */
public class FundSupportMessage implements Serializable {
}
