package com.elveza.android.fund.busi.query;

import com.elveza.android.fund.bean.QueryPage;

/** The page of the index-bag trade query's trade confirmations (交易确认) tab. */
public class CfmPageData extends QueryPage {
}
