/*
 * What a scan presenter needs from its screen: one more preview frame.
 */
package com.elveza.recognize.contract;

/**
 * 扫描页面接口（BcRecogFragment 实现，CameraPresenter 调用）：识别不出时再要一帧预览
 */
public interface ScanView {
    void requestPreviewFrame();
}
