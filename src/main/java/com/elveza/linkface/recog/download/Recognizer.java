package com.elveza.linkface.recog.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.linkface.recog.ui.activitys.EastmoneyCameraActivity;
import com.elveza.linkface.recog.ui.activitys.LFBankCardScanActivity;
import com.elveza.linkface.recog.ui.activitys.LFIDCardScanActivity;
import com.elveza.linkface.recog.util.LFUtils;

/**
 * Starts the scan screens once the scan engine's files are in place: the ID card and bank card
 * scans, each with the scan's options as extras, and the photo capture used when no local scan is
 * possible (its photo is written to LFUtils.IMAGE_PATH_PREFIX; the result comes back as request
 * 4098).
 */
public class Recognizer {

    public void startIdCardScan(Activity activity, Bundle options) {
        Intent intent = new Intent(activity, LFIDCardScanActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivity(intent);
    }

    public void startBankCardScan(Activity activity, Bundle options) {
        Intent intent = new Intent(activity, LFBankCardScanActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivity(intent);
    }

    public void startIdCardCapture(Activity activity) {
        Intent intent = new Intent(activity, EastmoneyCameraActivity.class);
        intent.putExtra("filepath", LFUtils.IMAGE_PATH_PREFIX);
        activity.startActivityForResult(intent, 4098);
    }
}
