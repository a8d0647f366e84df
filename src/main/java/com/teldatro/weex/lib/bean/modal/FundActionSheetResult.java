/*
 * Result of an action sheet, holding the chosen item index and exposing it to JS as a one-entry
 * map.
 */
package com.teldatro.weex.lib.bean.modal;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

/**
 * 封装操作菜单回调的数据
 */
public class FundActionSheetResult implements IJsBaseCallBack {
    private int tapIndex;

    public int getTapIndex() {
        return tapIndex;
    }

    public FundActionSheetResult(int tapIndex) {
        this.tapIndex = tapIndex;
    }

    public void setTapIndex(int tapIndex) {
        this.tapIndex = tapIndex;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        // A fresh map with the single key "tapIndex", whose value is the boxed index.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("tapIndex", tapIndex);
        return dataMap;
    }
}
