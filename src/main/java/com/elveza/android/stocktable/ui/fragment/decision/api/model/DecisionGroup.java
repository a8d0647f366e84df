package com.elveza.android.stocktable.ui.fragment.decision.api.model;

import com.elveza.android.stocktable.bean.Link;
import com.elveza.android.stocktable.bean.RelevantStock;

import java.util.ArrayList;
import java.util.List;

/**
 * One fluctuation of the market (大盘异动) at a minute of the day: its time (HH:mm), title, the
 * short text marked on the chart (content), the longer description, pictures, landing pages and
 * the stocks it names. Lists are never null.
 */
public class DecisionGroup {

    private String time;
    private String title;
    private String content;
    private String desc;
    private List<String> imageUrls;
    private List<Link> links;
    private List<RelevantStock> relevantStocks;
    private boolean foldDisabled;
    /** Non-empty: the group the page starts on. */
    private String selectFlag;
    /** A page state, not sent by the server: groups start folded. */
    private transient Boolean folded;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }
        return imageUrls;
    }

    public List<Link> getLinks() {
        if (links == null) {
            links = new ArrayList<Link>();
        }
        return links;
    }

    public List<RelevantStock> getRelevantStocks() {
        if (relevantStocks == null) {
            relevantStocks = new ArrayList<RelevantStock>();
        }
        return relevantStocks;
    }

    public boolean isFoldDisabled() {
        return foldDisabled;
    }

    public String getSelectFlag() {
        return selectFlag;
    }

    public boolean isFolded() {
        return folded == null || folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }
}
