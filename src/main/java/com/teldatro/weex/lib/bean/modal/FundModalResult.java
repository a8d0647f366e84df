/*
 * Records which button closed a modal as two independent flags and exposes them as a two-key map.
 * Both default to false, and nothing here keeps them from both being true.
 */
package com.teldatro.weex.lib.bean.modal;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

/**
 * 模态对话框结果: which button closed the modal.
 */
public class FundModalResult implements IJsBaseCallBack {
    private boolean confirm;
    private boolean cancel;

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("confirm", confirm);
        dataMap.put("cancel", cancel);
        return dataMap;
    }
}
