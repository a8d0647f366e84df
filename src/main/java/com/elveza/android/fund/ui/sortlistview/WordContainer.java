package com.elveza.android.fund.ui.sortlistview;

import java.util.List;

/**
 * The rare-character list as loaded (from the packaged file or the downloaded update): its version
 * and its characters in list order.
 */
public class WordContainer {
    private String version;
    private List<WordItem> sourceDateList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<WordItem> getSourceDateList() {
        return sourceDateList;
    }

    public void setSourceDateList(List<WordItem> sourceDateList) {
        this.sourceDateList = sourceDateList;
    }
}
