package com.elveza.android.news.bean;

/**
 * A column of the news home: its key (id), its tab name, the column id of the news server (may be
 * empty), its position among the locked tabs, and for a column that is a web page, the page's
 * address.
 */
public class NewsColumn {
    private String id;
    private String name;
    private String columnId;
    private int index;
    private String webUrl;

    public NewsColumn(String id, String name) {
        this(id, name, "");
    }

    public NewsColumn(String id, String name, String columnId) {
        this.id = id;
        this.name = name;
        this.columnId = columnId;
    }

    public NewsColumn(String id, String name, String columnId, int index) {
        this(id, name, columnId);
        this.index = index;
    }

    /** A column that shows a web page; it has no id and no server column. */
    public NewsColumn(String name, int index, String webUrl) {
        this("", name, "", index);
        this.webUrl = webUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColumnId() {
        return columnId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
