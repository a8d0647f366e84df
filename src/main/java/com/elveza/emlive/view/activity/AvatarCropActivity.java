/*
 * Crops a picked image for use as the avatar. The source path comes from the cropFilePath extra
 * and is loaded into CropZoomImageView. When the user taps use, the image is clipped to the crop
 * border's width and saved to the user's crop save path. The caller receives RESULT_OK with a
 * success flag and the save path. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.crop.CropBorderView;
import com.elveza.live.ui.crop.CropZoomImageView;

import java.io.File;

/**
 * 头像裁剪页面。
 */
public class AvatarCropActivity extends BaseActivity implements View.OnClickListener {

    private CropZoomImageView cropImageView;
    private CropBorderView cropBorderView;
    private String savePath;

    public AvatarCropActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
    }

    @Override
    public void setTitleConfig() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        cropImageView = (CropZoomImageView) findViewById(R.id.crop_iv);
        cropBorderView = (CropBorderView) findViewById(R.id.crop_bv);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.use).setOnClickListener(this);
        // The save path is set before loading, so it is reported even when clipping later fails.
        savePath = new File(UserManager.getCropSavePath()).getAbsolutePath();

        String path = getIntent().getStringExtra("cropFilePath");
        // A missing or empty path closes the page at once without a result.
        if (path == null || path.equals("")) {
            finish();
        } else {
            cropImageView.setPicFilePath(path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.use) {
            Intent result = new Intent();
            // RESULT_OK is sent even when clipping failed, so the caller has to check
            // CROP_RESULT_FLAG, as AvatarActivity does.
            boolean isSetupComplete = onSetupComplete();
            result.putExtra("CROP_RESULT_FLAG", isSetupComplete);
            result.putExtra("CROP_SAVE_PATH_FLAG", savePath);

            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * 按裁剪框宽度截取图片并保存到savePath。
     *
     * @return 截取并保存成功时为true
     */
    public boolean onSetupComplete() {
        boolean result = false;
        try {
            // The border's width is passed to clip as radius, so the size of the saved bitmap
            // follows the crop border.
            int radius = cropBorderView.getCropWidth();
            Bitmap bitmap = cropImageView.clip(radius);
            // A null bitmap returns false without writing a file.
            if (bitmap == null) {
                return result;
            }
            BitmapUtil.saveBitmap(bitmap, savePath);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
