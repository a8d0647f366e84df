package com.teldatro.weex.lib.bean.modal;

import java.util.List;

/**
 * 操作菜单参数 (showActionSheet's JSON): the items with their colours, the title and the cancel
 * button's text and colour.
 */
public class FundActionSheetParams {
    private String title;
    private List<String> itemList;
    private List<String> itemColor;
    private String cancelText;
    private String cancelColor;

    public String getTitle() {
        return title;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public List<String> getItemColor() {
        return itemColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCancelColor() {
        return cancelColor;
    }
}
