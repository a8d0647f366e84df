package com.elveza.home.bean;

import java.io.Serializable;

/**
 * Settings of the question-and-answer pages, parsed with gson: the addresses of its services and
 * pages, and "attach", a set of bit flags (1, 2, 4, 8, ...) that switch parts of the pages on.
 */
public class QAConfigData implements Serializable {

    private String originApiUrl;
    private String originGetMyAnswerTotalUrl;
    private String originReturnUrl;
    private String originQaMessagePageUrl;
    private String qriginQaListPageUrl;
    private int attach;

    public String getOriginApiUrl() {
        return originApiUrl;
    }

    public String getOriginGetMyAnswerTotalUrl() {
        return originGetMyAnswerTotalUrl;
    }

    public String getOriginReturnUrl() {
        return originReturnUrl;
    }

    public String getOriginQaMessagePageUrl() {
        return originQaMessagePageUrl;
    }

    public String getQriginQaListPageUrl() {
        return qriginQaListPageUrl;
    }

    public int getAttach() {
        return attach;
    }
}
