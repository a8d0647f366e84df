/*
 * Holds a scan's type and result and turns them into the map returned to JS through
 * IJsBaseCallBack, under the keys "result" and "scanType".
 */
package com.teldatro.weex.lib.bean.camera;

import android.text.TextUtils;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;

public class ScanCodeResultBean implements IJsBaseCallBack{

    private static final String SCANTYPE = "scanType";

    private static final String RESULT = "result";

    private String scanType;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    /**
     * Success needs both fields to be non-empty; a null or empty value in either gives false. The
     * boxed result is never null.
     */
    public Boolean isSuccess() {
        return TextUtils.isEmpty(result) || TextUtils.isEmpty(scanType)? false : true;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(RESULT, result);
        map.put(SCANTYPE, scanType);
        return map;
    }
}
