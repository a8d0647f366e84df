package com.teldatro.weex.lib.bean.modal;

/**
 * 模态对话框参数 (showModal's JSON): title, content, whether a cancel button shows, and the
 * buttons' texts and colours ("#RRGGBB").
 */
public class FundModalParams {
    private String title;
    private String content;
    private boolean showCancel;
    private String confirmText;
    private String confirmColor;
    private String cancelText;
    private String cancelColor;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getConfirmColor() {
        return confirmColor;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getCancelColor() {
        return cancelColor;
    }
}
