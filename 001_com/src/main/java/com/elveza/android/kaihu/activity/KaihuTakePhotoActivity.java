/*
 * Takes a photo and returns its file path to the caller. The screen switches between two states.
 * In capture, only the shoot button is visible and the preview is hidden; in preview, the taken
 * image is shown with retake and next-step buttons. CameraSurfaceView takes the picture and
 * reports through its listener; a successful shot is decoded to the preview's size and switches
 * the screen to preview. Next step returns RESULT_OK with the path, while any other way out leaves
 * the cancelled result set in onCreate.
 */
package com.elveza.android.kaihu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kaihu.ui.CameraSurfaceView;
import com.elveza.android.kaihu.ui.TitleBarView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.kaihu.R;

/**
 * <p>
 * 拍照页面,提供照相功能，照相完成之后返回到上一个Activity,并返回照片文件路径
 * </p>
 *
 */
public class KaihuTakePhotoActivity extends BaseActivity implements OnClickListener {
    /**
     * Callers read the returned photo path from the result intent under this key.
     */
    public static String filePathKey = "filepath"; //Activity返回照片文件路径的key

    private FrameLayout cameraGroup;//相机界面
    private TitleBarView titleBar;//标题
    private TextView btnRetakePic;//重拍按钮
    private TextView btnNextStep;//下一步按钮
    private ImageView previewImage;//图片预览
    private CameraSurfaceView cameraView;//相机view
    private TextView btnTakePic;//拍照按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_takephoto);
        initViews();
        // Cancelled is the default, so leaving before submitting tells the caller no photo was
        // chosen; submitPhoto replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_layout);
        titleBar.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar back goes through the same path as the back key, so the current
                // result, cancelled unless a photo was submitted, is kept.
                KaihuTakePhotoActivity.this.onBackPressed();
            }
        });
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        btnTakePic = (TextView) findViewById(R.id.btn_takepic);
        btnTakePic.setOnClickListener(this);
        btnRetakePic = (TextView) findViewById(R.id.btn_retakepic);
        btnRetakePic.setOnClickListener(this);
        btnNextStep = (TextView) findViewById(R.id.btn_nextstep);
        btnNextStep.setOnClickListener(this);
        cameraGroup = (FrameLayout) findViewById(R.id.camera_group);
        cameraView = (CameraSurfaceView) findViewById(R.id.sf_camera);
        cameraView.setOnTakePhotoListener(new CameraSurfaceView.OnTakePhotoListener() {
            @Override
            public void onTakePhoto(boolean succ, String fileName) {
                if (succ&&!TextUtils.isEmpty(fileName)) {
                    // The bitmap is scaled to the preview's measured size. If decoding fails, the
                    // screen stays in capture mode and the user can shoot again.
                    Bitmap bitmap  = ImageLoader.loadBitmap(AppContext.getContext(),fileName,previewImage.getMeasuredWidth(),previewImage.getMeasuredHeight());
                    if (bitmap!=null) {
                        previewImage.setImageBitmap(bitmap);
                        showPreview();
                    }
                }
            }});
        // The screen always opens in capture mode.
        showCapture();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.btn_takepic){
            cameraView.takePhoto();
        }else if(id==R.id.btn_retakepic){
            showCapture();
        }else if(id==R.id.btn_nextstep){
            submitPhoto();
        }
    }

    private void showPreview(){
        previewImage.setVisibility(View.VISIBLE);
        btnTakePic.setVisibility(View.GONE);
        btnRetakePic.setVisibility(View.VISIBLE);
        btnNextStep.setVisibility(View.VISIBLE);
    }

    private void showCapture(){
        // INVISIBLE rather than GONE keeps the preview laid out, so its measured width and height
        // are still real when the next photo is loaded.
        previewImage.setVisibility(View.INVISIBLE);
        btnTakePic.setVisibility(View.VISIBLE);
        btnRetakePic.setVisibility(View.GONE);
        btnNextStep.setVisibility(View.GONE);
    }

    private void submitPhoto(){
        Intent data = new Intent();
        // The path is taken from the camera view's photoPath field, not from the fileName passed
        // to the listener.
        data.putExtra(filePathKey, cameraView.photoPath);
        setResult(RESULT_OK,data);
        // Leaves through the same back handling as the title bar, now carrying RESULT_OK.
        onBackPressed();
    }
}
