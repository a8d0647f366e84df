/*
 * Shows the device's image buckets in a grid, where the first cell takes a new photo instead.
 * Tapping any other cell opens PhotoGridActivity with the tapped position and closes this screen.
 * The camera path writes the photo to the file path given by the launching intent. cameraHandler,
 * registered with the base class, launches the camera when it receives message 0.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.photo.AlbumAdapter;
import com.elveza.android.gubainfo.photo.PhotosHelper;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubalib.R;

import java.io.File;
import java.util.List;

/**
 * 加载本地图片
 */
public class AlbumActivity extends BaseActivity {
	// 显示手机里的所有图片的列表控件
	GridView gridView;
	// 手机里所有的图片的信息
	List<ImageBucket> dataList;
	PhotosHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private String tempFilePath;

	// 回调处理
	private Handler cameraHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://开启摄像头
				doGetFromCamera();
				break;
			}
		}
	};

	AlbumAdapter adapter;
	TextView tv_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_photo_ablum);

		// Registers the handler whose message 0 launches the camera; this is done before the grid
		// exists and can be tapped.
		setCameraHandler(cameraHandler);

		// 打开识别PhotosHelper
		helper = new PhotosHelper(getApplicationContext());

		initData();
		initView();
	}

	// 初始化数据
	private void initData() {
		// The caller supplies the output path; doGetFromCamera hands it to the camera app as
		// EXTRA_OUTPUT.
		tempFilePath = getIntent().getStringExtra("tempFilePath");

		// 接收来自各个图片的文件夹
		dataList = helper.getImagesBucketList(true);
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// 新建一个AlbumAdapter对象
		adapter = new AlbumAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first cell is the camera entry; other cells pass their raw grid position, so
				// the second cell sends 1.
				if (position == 0) {
					getFromCamera();
				} else {
					Intent intent = new Intent(AlbumActivity.this,
							PhotoGridActivity.class);
					intent.putExtra(EXTRA_IMAGE_LIST, position);
					startActivity(intent);
					finish();
				}
			}
		});
		tv_cancel = (TextView) findViewById(R.id.cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	final void getFromCamera() {
		// From API 23 the camera needs a runtime permission, so that path goes through
		// requestCameraPermission; older versions launch straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestCameraPermission();
		}else{
			doGetFromCamera();
		}
	}

	/**
	 * 调用手机自带的相机应用拍照
	 */
	final void doGetFromCamera() {
		Intent cameraActivity = new Intent("android.media.action.IMAGE_CAPTURE");
		// Creates the gubainfo folder on external storage when it is missing; the result of mkdirs
		// is not checked.
		File file = new File(Environment.getExternalStorageDirectory() + "/gubainfo/");
		if (!file.exists()) {
			file.mkdirs();
		}
		cameraActivity.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
		// Launches and finishes only if some app handles the capture intent; otherwise the screen
		// stays open.
		if (cameraActivity.resolveActivity(getPackageManager()) != null) {
			startActivity(cameraActivity);
			// startActivity, not startActivityForResult, so no result returns here; the photo is
			// found only through its path.
			finish();
		}
	}

}
