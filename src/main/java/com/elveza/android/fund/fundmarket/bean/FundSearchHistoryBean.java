/*
 * Reuses FundHotSearchBean unchanged under its own type name, adding no fields.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.retrofit.bean.FundHotSearchBean;

public class FundSearchHistoryBean extends FundHotSearchBean {
}
