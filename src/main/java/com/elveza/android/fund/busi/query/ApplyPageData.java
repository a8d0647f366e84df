package com.elveza.android.fund.busi.query;

import com.elveza.android.fund.bean.QueryPage;

/** The page of the index-bag trade query's trade applications (交易申请) tab. */
public class ApplyPageData extends QueryPage {
}
