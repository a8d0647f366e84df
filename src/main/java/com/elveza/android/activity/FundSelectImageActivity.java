/*
 * Picks an image for a caller. When launched with methodType METHOD_RECOGNIZE, takePhoto runs an
 * ID card scan instead of the base photo flow and returns the image path as the "selected" extra.
 * Any other methodType defers to FundBaseSelectImageActivity.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.linkface.recog.util.ImageResultHandler;
import com.elveza.recognize.beans.RecognizeResult;

import java.io.File;

public class FundSelectImageActivity extends FundBaseSelectImageActivity {

    /**
     * Values of the "methodType" extra read in onCreate; a missing extra means METHOD_SELECT.
     */
    public final static int METHOD_SELECT = 0;
    public final static int METHOD_RECOGNIZE = 1;
    private int methodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        methodType = getIntent().getIntExtra("methodType",METHOD_SELECT);
    }

    @Override
    public void setGoBack() {
        super.setGoBack();
    }

    @Override
    public void takePhoto() {
        if (methodType == METHOD_RECOGNIZE) {
            // Defaults to true. The same flag selects the card side to scan and names the copy
            // "f.jpg" or "r.jpg", so the front and back images are stored separately.
            final boolean isFront = getIntent().getBooleanExtra("isFront",true);
            EmSdkUtil.scanIdCard(this, isFront, new EmSdkUtil.RecogResultListener() {
                @Override
                public void onRecogResult(RecognizeResult result) {
                    String imgPath = result.getImagePath();
                    // If the copy returns null or no file exists, the scanner's own path is
                    // returned instead.
                    File photo = ImageUtils.copyFile(imgPath, ImageResultHandler.IMAGE_PATH + (isFront ? "f" : "r") + ".jpg", true, true);
                    if (photo != null && photo.exists()) {
                        imgPath = photo.getAbsolutePath();
                    }

                    // The launch intent is reused as the result, so the caller gets its original
                    // extras back along with "selected".
                    Intent intent = FundSelectImageActivity.this.getIntent();
                    intent.putExtra("selected", imgPath);
                    FundSelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                    ActivityBackStack.goBack(FundSelectImageActivity.this);
                }
            });
        } else {
            super.takePhoto();
        }
    }
}
