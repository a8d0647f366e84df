/*
 * Shows a picture for cropping and, when the user confirms, saves the cropped bitmap to a fixed
 * file and returns the outcome to the calling activity. The source image path arrives as an intent
 * extra; without one the screen closes at once. On confirm, the crop width comes from the border
 * view and is handed to the zoom view, which produces the bitmap that BitmapUtil writes to
 * savePath.
 */
package com.elveza.android.fund.fundmore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.view.CropBorderView;
import com.elveza.android.fund.fundmore.view.CropZoomImageView;
import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.android.util.helper.Logger2;

import java.io.File;

/**
 * 图片裁剪页面
 */
public class CropActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra naming the image file to crop; a null or empty value closes the activity.
	 */
	public static final String EXTRA_CROP_FILE_PATH = "cropFilePath";
	/**
	 * Boolean result extra telling the caller whether cropping and saving succeeded.
	 */
	public static final String EXTRA_CROP_RESULT_FLAG = "CROP_RESULT_FLAG";
	public static final String EXTRA_CROP_SAVE_PATH_FLAG = "CROP_SAVE_PATH_FLAG";
	private CropZoomImageView cropZoomView;
	private CropBorderView cropBorderView;
	/**
	 * Target file in the root of external storage; each crop overwrites the same file.
	 */
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_crop_pic);

		cropZoomView = (CropZoomImageView) findViewById(R.id.crop_iv);
		cropBorderView = (CropBorderView) findViewById(R.id.crop_bv);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.use).setOnClickListener(this);

		// 保存截取图片地址
		savePath = new File(Environment.getExternalStorageDirectory(), "em_crop.jpg").getAbsolutePath();

		// 加载需要裁剪的图片
		loadPicFromIntent();
	}

	/**
	 * 从intent获取图片文件路径加载
	 */
	private void loadPicFromIntent() {
		String picFilePath = getIntent().getStringExtra(EXTRA_CROP_FILE_PATH);
		// A missing and an empty path are both rejected, so the zoom view never receives an
		// unusable path.
		if (null != picFilePath && !picFilePath.equals("")) {
			cropZoomView.setPicFilePath(picFilePath);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent i = new Intent();
		// Cancel finishes without calling setResult, so the caller gets the default canceled
		// result and no extras.
		if (id == R.id.cancel) {
			finish();
		}else if(id == R.id.use){
			boolean flag = cropAndSave();
			i.putExtra(EXTRA_CROP_RESULT_FLAG, flag);
			i.putExtra(EXTRA_CROP_SAVE_PATH_FLAG, savePath);
			// RESULT_OK is sent even when saving failed, so callers must check
			// EXTRA_CROP_RESULT_FLAG before reading the file at savePath.
			setResult(RESULT_OK,i);
			finish();
		}
	}

	// 裁剪并保存
	public boolean cropAndSave() {
		boolean flag = false;
		try {
			Bitmap newbmp = null;
			// The border view's crop width sets the size of the region the zoom view cuts out.
			int crossWidth = cropBorderView.getCropWidth();

			// 生成所裁剪的图片
			newbmp = cropZoomView.cropPic(crossWidth);
			// A null bitmap means nothing could be cropped, so the save step is skipped and false
			// is returned.
			if(newbmp==null){
				return false;
			}
			
			// 保存图片
			BitmapUtil.saveBitmap(newbmp, savePath);

			flag = true;
		} catch (Exception e) {
			Logger2.d("", "gengerPic e:" + e);
			flag = false;
		}
		return flag;
	}

}
