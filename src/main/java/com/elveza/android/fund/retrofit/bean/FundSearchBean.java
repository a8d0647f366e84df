/*
 * Holds two search result arrays, each with its own count, in public fields with no accessors.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundSearchBean implements Serializable {

    public class FundSearchExpansion implements Serializable {
        public String FundyManagerUrl;
        public String FundCompanyUrl;
        public String FundSubjectUrl;
    }

    public FundCompanyManagerSearchBean[] FundCompanyManagerSearch;
    /**
     * This count is kept apart from the array, so it may differ from the array's length.
     */
    public int FundCompanyManagerSearchTotalCount;
    public FundCaifuhaoSearchBean[] FundMSearchFortuneSearch;
    public int FundMSearchFortuneSearchCount;
}
