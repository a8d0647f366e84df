/*
 * Single callback through which a scan hands back its result.
 */
package com.elveza.recognize.contract;

import com.elveza.recognize.beans.RecognizeResult;

/**
 * 扫描业务统一回调
 */
public interface ScanCallback {
    void onScanResult(RecognizeResult result);
}
