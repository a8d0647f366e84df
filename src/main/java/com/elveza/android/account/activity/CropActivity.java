/*
 * Lets the user crop an image and save the crop as a file, then returns the outcome to the caller.
 * The source path comes in through EXTRA_CROP_FILE_PATH, and with no path the screen closes at
 * once. On "use", the crop width from the border view drives the zoom view's cropPic, and the
 * bitmap is written to one fixed file in external storage. The result intent carries a success
 * flag and the save path. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.elveza.android.account.R;
import com.elveza.android.fund.fundmore.view.CropBorderView;
import com.elveza.android.fund.fundmore.view.CropZoomImageView;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.image.ImageFileUtil;
import com.elveza.android.util.helper.Logger2;

import java.io.File;

/**
 * 裁剪图片 Activity.
 */
@SuppressWarnings("deprecation")
public class CropActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key for the path of the image to crop; an empty or missing value makes
     * loadPicture finish the activity.
     */
    public static final String EXTRA_CROP_FILE_PATH = "cropFilePath";
    /**
     * 截图结果标识
     */
    public static final String EXTRA_CROP_RESULT_FLAG = "CROP_RESULT_FLAG";

    /**
     * 截图保存存储路径标识
     */
    public static final String EXTRA_CROP_SAVE_PATH_FLAG = "CROP_SAVE_PATH_FLAG";

    // 图像矩形截图区域
    private CropBorderView cropBorderView;
    // 图像加载展示
    private CropZoomImageView cropImageView;
    // 图像截图保存路径
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_crop_pic);
        // 图像及截图区域
        cropImageView = (CropZoomImageView) findViewById(R.id.crop_iv);
        cropBorderView = (CropBorderView) findViewById(R.id.crop_bv);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.use).setOnClickListener(this);
        // 保存路径
        savePath = new File(android.os.Environment.getExternalStorageDirectory(), "em_crop.jpg")
                .getAbsolutePath();
        loadPicture();

    }

    /**
     * 根据路径显示截图
     */
    private void loadPicture() {
        final String cropFilePath = getIntent().getStringExtra(EXTRA_CROP_FILE_PATH);
        if (StringUtil.isNotEmpty(cropFilePath)) {
            cropImageView.setPicFilePath(cropFilePath);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.use) {
            // The crop is saved synchronously before the result is built, so the flag reflects
            // this save.
            boolean isGenerateSuccess = saveCroppedPicture();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CROP_RESULT_FLAG, isGenerateSuccess);
            // The path is sent even when saving failed, so callers must check the result flag
            // before reading the file.
            intent.putExtra(EXTRA_CROP_SAVE_PATH_FLAG, savePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 会将裁剪的内容以图片保存到sd卡根目录
     * 
     * @return 是否保存成功
     */
    public boolean saveCroppedPicture() {
        boolean isSuccess = false;
        try {
            // The border view's crop width sets the size that the image view crops to.
            final int width = cropBorderView.getCropWidth();
            final Bitmap bitmap = cropImageView.cropPic(width);
            // A null bitmap means nothing could be cropped; failure is reported and no file is
            // written.
            if (bitmap == null) {
                return isSuccess;
            }
            ImageFileUtil.saveBitmap(bitmap, savePath);
            isSuccess = true;
        } catch (Exception e) {
            Logger2.d("", "gengerPic e:" + e);
        }

        return isSuccess;
    }

}
