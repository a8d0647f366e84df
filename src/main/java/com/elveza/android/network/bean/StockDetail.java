/*
 * Plain mutable holder for a title, subtitle and five numeric values, each read and written
 * through its own getter and setter with no checks or links between them.
 */
package com.elveza.android.network.bean;

public class StockDetail {
    private String title = "";
    private String subtitle = "";
    private int count = 0;
    private int level = 0;
    private long timeMillis = 0;
    private int rank = 0;
    private int status = 0;

    /**
     * Every field keeps its declared default, empty text or zero, until a setter runs.
     */
    public StockDetail() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }
}
