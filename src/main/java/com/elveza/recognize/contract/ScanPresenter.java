/*
 * Operations a caller uses to run scans: start a scan by type, optionally with a mode, each with a
 * callback for the result; send callback data; and set an app key.
 */
package com.elveza.recognize.contract;

import android.content.Context;

import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;

/**
 * 扫描业务接口（RecogPresenter 实现，RecogManager 调用）
 */
public interface ScanPresenter {
    void startScan(RECOG_TYPE type, ScanCallback callback);

    void startScanWithMode(RECOG_TYPE type, RECOG_MODE mode, ScanCallback callback);

    void sendCallback(Context context, CallBackData data);

    void setAppKey(String appKey);
}
