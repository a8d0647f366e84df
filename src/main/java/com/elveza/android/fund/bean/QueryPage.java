package com.elveza.android.fund.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged trade query: the page asked for (start, from 1, sent as the query's Index),
 * the page size, the total the server counts, whether the first request went out, and the rows
 * parsed from the last answer.
 */
public class QueryPage {
    private int start = 1;
    private int count = 20;
    private int totalCount;
    private boolean requested;
    private boolean empty;
    private final List items = new ArrayList();

    /** Back to the first page, nothing asked for or held. */
    public void reset() {
        start = 1;
        totalCount = 0;
        requested = false;
        empty = false;
        items.clear();
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    /** The page number now held (the same as start). */
    public int getPage() {
        return start;
    }

    /** True once this page reaches the total: no page follows it. */
    public boolean isLastPage() {
        return start * count >= totalCount;
    }

    /** Rows a table keeps: one page. */
    public int getCacheCount() {
        return count;
    }
}
