package com.elveza.android.fund.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The keywords handed to the fund bar post screen in an intent extra.
 */
public class FundMKeywordsBean implements Serializable {

    private List<FundBarPostKeyWord> keywords;

    public List<FundBarPostKeyWord> getKeywords() {
        return keywords;
    }

    /** Callers may hand over a list typed loosely; its items are FundBarPostKeyWord. */
    @SuppressWarnings("unchecked")
    public void setKeywords(List<?> keywords) {
        this.keywords = (List<FundBarPostKeyWord>) keywords;
    }
}
