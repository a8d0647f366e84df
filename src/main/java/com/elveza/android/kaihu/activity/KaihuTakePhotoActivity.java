/*
 * Runs a take-then-confirm camera screen. The shutter button asks CameraSurfaceView to capture,
 * and its listener decodes the saved file at the preview ImageView's size before switching to
 * preview mode. hidePreview and showPreview toggle between the capture and preview states by
 * swapping the visibility of the preview and the three buttons. The result starts as
 * RESULT_CANCELED, so leaving at any point yields a cancel. Only the next-step button replaces it
 * with RESULT_OK and an intent carrying the image path under filePathKey.
 */
package com.elveza.android.kaihu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.ui.CameraSurfaceView;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader2;

/**
 * 描述：拍照页面, 拍摄完成后返回图片路径
 */
public class KaihuTakePhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra name under which the caller reads the returned image path.
     */
    public static String filePathKey = "filepath";

    private TitleBarView titleBar;
    private ImageView previewImage;
    private TextView takePicButton;
    private TextView retakePicButton;
    private TextView nextStepButton;
    private FrameLayout cameraGroup;
    private CameraSurfaceView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_takephoto);

        this.initViews();
        // Set before any capture so that back navigation or the title bar's navigation reports a
        // cancel.
        setResult(RESULT_CANCELED);
    }

    /**
     * 函数介绍：初始化相关设置
     */
    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_layout);
        titleBar.setOnNavigationLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        previewImage = (ImageView) findViewById(R.id.iv_preview);

        takePicButton = (TextView) findViewById(R.id.btn_takepic);
        takePicButton.setOnClickListener(this);

        retakePicButton = (TextView) findViewById(R.id.btn_retakepic);
        retakePicButton.setOnClickListener(this);

        nextStepButton = (TextView) findViewById(R.id.btn_nextstep);
        nextStepButton.setOnClickListener(this);

        cameraGroup = (FrameLayout) findViewById(R.id.camera_group);
        cameraView = (CameraSurfaceView) findViewById(R.id.sf_camera);
        cameraView.setOnTakePhotoListener(new CameraSurfaceView.OnTakePhotoListener() {
            @Override
            public void onTakePhoto(boolean isCompleted, String imagePath) {
                // An unfinished capture, an empty path or a failed decode leaves the screen in
                // capture mode.
                if(isCompleted && ! TextUtils.isEmpty(imagePath)){
                    // 以预览控件的大小, 生成预览显示的图像
                    Bitmap previewBitmap = ImageLoader2.decodeFile(AppContext.getContext(), imagePath, previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight());
                    if (previewBitmap != null) {
                        previewImage.setImageBitmap(previewBitmap);
                        showPreview();
                    }
                }
            }
        });

        // Starts in capture state: the preview is hidden and only the shutter button shows.
        hidePreview();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_takepic) {
            cameraView.takePicture();
        } else if (id == R.id.btn_retakepic) {
            // Returns to capture mode; the old bitmap stays set on the view but is invisible.
            hidePreview();
        } else if (id == R.id.btn_nextstep) {
            returnImagePath();
        }
    }

    /**
     * 函数介绍：显示预览图及重拍、下一步按钮
     */
    private void showPreview(){
        previewImage.setVisibility(View.VISIBLE);
        takePicButton.setVisibility(View.GONE);
        retakePicButton.setVisibility(View.VISIBLE);
        nextStepButton.setVisibility(View.VISIBLE);
    }

    /**
     * 函数介绍：隐藏预览图, 恢复到拍照状态
     */
    private void hidePreview() {
        // INVISIBLE rather than GONE keeps the preview in the layout, so its measured size is
        // still there to scale the next decode.
        previewImage.setVisibility(View.INVISIBLE);
        takePicButton.setVisibility(View.VISIBLE);
        retakePicButton.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.GONE);
    }

    /**
     * 函数介绍：返回拍摄的图片路径并关闭页面
     */
    private void returnImagePath() {
        Intent intent = new Intent();
        // Reads whatever path the camera view holds at the moment of the click.
        intent.putExtra(filePathKey, cameraView.imagePath);

        setResult(RESULT_OK, intent);
        // Leaves the screen through the normal back path, carrying the result set just above.
        onBackPressed();
    }
}
