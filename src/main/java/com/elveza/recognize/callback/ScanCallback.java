package com.elveza.recognize.callback;

import android.content.Intent;
import android.graphics.Bitmap;

import com.intsig.idcardscan.sdk.ResultData;

/**
 * The ID-card scan screen as ScanController drives it.
 */
public interface ScanCallback {
    /** Asks the camera for its next preview frame. */
    void requestPreviewFrame();

    void finishWithResult(int resultCode, Intent intent);

    void showResultImage(Bitmap bitmap);

    /** Scanning took too long: manual photo and gallery upload are offered. */
    void showTimeoutTips();

    /** The card corners found in the last frame; verified when the card could be read. */
    void setScanRegion(int[] region, boolean isVerified);

    void showScanSuccess(ResultData resultData);

    /** A photo could not be read; the controller's fail message says why. */
    void showScanFailed();

    /** Back to the live camera. */
    void showScanning();
}
