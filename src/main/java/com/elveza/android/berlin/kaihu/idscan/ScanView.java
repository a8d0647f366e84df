package com.elveza.android.berlin.kaihu.idscan;

import android.content.Intent;
import android.graphics.Bitmap;

import com.intsig.idcardscan.sdk.ResultData;

/**
 * The scanning screen as ScanController drives it.
 */
interface ScanView {
    /** Asks the camera for its next preview frame. */
    void requestPreviewFrame();

    void finishWithResult(int resultCode, Intent data);

    void showPreviewImage(Bitmap previewImage);

    /** Scanning took too long: manual photo and gallery upload are offered. */
    void showScanningState();

    /** The card corners found in the last frame; success when the card could be read. */
    void setFocusAreas(int[] area, boolean success);

    void showResult(ResultData data);

    /** A photo could not be read: asks for the expected side again. */
    void showPromptState();

    /** Back to the live camera. */
    void showRetakeState();

    void showToast(String s);
}
