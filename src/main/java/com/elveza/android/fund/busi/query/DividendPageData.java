package com.elveza.android.fund.busi.query;

import com.elveza.android.fund.bean.QueryPage;

/** The page of the index-bag trade query's fund dividends (基金分红) tab. */
public class DividendPageData extends QueryPage {
}
