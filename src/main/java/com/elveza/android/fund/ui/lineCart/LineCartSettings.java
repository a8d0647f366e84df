/*
 * Holds the texts shown with a chart (title, subtitle, description, unit, footer, label) plus an
 * int state whose named values are the three STATE constants.
 */
package com.elveza.android.fund.ui.lineCart;

/**
 * 图表设置类
 *
 */
public class LineCartSettings {
    
    /**
     * Every text field is null until its setter is called.
     */
    private String title;           // 标题
    private String subtitle;        // 副标题
    private String description;     // 描述
    private String unit;            // 单位
    private String footer;          // 页脚
    private String label;           // 标签
    /**
     * Starts at 0, equal to STATE_IDLE; setState stores any int without checking it against the
     * constants.
     */
    private int state = 0;          // 状态
    
    // 状态常量
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;
    
    // Getters and Setters
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getFooter() {
        return footer;
    }
    
    public void setFooter(String footer) {
        this.footer = footer;
    }
    
    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public String getUnit() {
        return unit;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
}
