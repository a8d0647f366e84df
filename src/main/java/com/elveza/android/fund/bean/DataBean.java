package com.elveza.android.fund.bean;

/**
 * One index of the market quote line (the index's name, its value, its change and its change ratio,
 * as the quote server's text gives them).
 */
public class DataBean {
    private String title;
    private String index;
    private String delt;
    private String ratio;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getDelt() {
        return delt;
    }

    public void setDelt(String delt) {
        this.delt = delt;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
