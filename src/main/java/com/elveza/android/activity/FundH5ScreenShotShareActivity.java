/*
 * Shows a saved H5 screenshot full screen beside a QR code and a share panel, then shares a
 * capture of the profile layout to the chosen target. onCreate builds the views and ShareManager
 * first, then loads the screenshot into pictureView. On the first share choice the profile layout
 * is captured to a file, and that path is reused for every later choice. Codes 0 to 4 then leave
 * via ActivityBackStack.goBack, as do the back key and cancel, while code 8 finishes the screen
 * directly.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.share.ShareLifecycle;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.share.ShareManager.ShareEventListener;
import com.elveza.android.fund.share.ShareManager.ShareType;
import com.elveza.android.fund.share.ShareManager.ShareTypeHandler;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator.FundBarNavigator;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 二维码h5页面截图 主要是用来分享的截图页
 */
public class FundH5ScreenShotShareActivity extends BaseActivity implements ShareLifecycle, GoBackListener {
	private LinearLayout profileLayout;

	private ImageView pictureView;

	private ImageView downloadView;

	private LinearLayout shareContentLayout;

	private ShareManager shareHelper;

	/**
	 * Decoded in getIntentData and owned by this activity; onDestroy recycles it, so it must not
	 * be used after destruction.
	 */
	private Bitmap screenshot;

	/**
	 * Stays null until the first share choice, so later shares send the layout as it looked at
	 * that first choice.
	 */
	private String shareImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.f_activity_fundh5_screen_shot_share);
		// initView must come first because getIntentData sets the bitmap on pictureView, which
		// initView looks up.
		initView();
		getIntentData();
	}

	@Override
	public void onShareSuccess() {

	}

	@Override
	public void onFinish() {
	}

	@Override
	public void reset() {
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// 获取截图
		String sourcePath = StorageDirs.getStorageDir(this) + "h5screenshotshare.jpg";
		// The file name is fixed, so this shows whichever screenshot was last written under that
		// name; if the file is missing or cannot be decoded, the view is given null and stays
		// empty.
		screenshot = decodeBitmap(sourcePath);
		pictureView.setImageBitmap(screenshot);

	}

	/**
	 * Decodes at full size with default options; any Throwable, including an out-of-memory error,
	 * is swallowed and yields null.
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
		}
		return bitmap;
	}

	@Override
	protected void initView() {
		super.initView();
		profileLayout = (LinearLayout) mFindViewById(R.id.ll_profile);
		pictureView = (ImageView) mFindViewById(R.id.iv_picture);
		downloadView = (ImageView) mFindViewById(R.id.iv_app_download);// app二维码
		shareContentLayout = (LinearLayout) mFindViewById(R.id.ll_sharecontent);
		pictureView.getLayoutParams();
		// 调整二维码
		CommonUtils.showQrCode(this, "https://m.fundapp.example/app", downloadView, DisplayFormatUtil.dpToPx(this, 60.0F), false);
		shareHelper = new ShareManager(this, shareContentLayout);
		shareHelper.setShareTypes2(ShareType.SHARE_FORWARD, ShareType.SHARE_WEIXIN, ShareType.SHARE_WEIXIN_MOMENTS,
				ShareType.SHARE_WEIBO, ShareType.SHARE_QQ, ShareType.SHARE_QZONE);
		shareHelper.setCallback(new ShareEventListener() {

			@Override
			public void onTrack(String event) {
				// Only the cancel event gets the extra ".share" segment, so ".cancel" is logged as
				// "rqyhb.share.cancel" while ".x" becomes "rqyhb.x"; a null event would throw in
				// equals.
				if (event.equals(".cancel")) {
					EventLogger.logClick(FundH5ScreenShotShareActivity.this, "rqyhb.share" + event);
				} else {
					EventLogger.logClick(FundH5ScreenShotShareActivity.this, "rqyhb" + event);
				}
			}
		});
		shareHelper.setShareTypeHandler(new ShareTypeHandler() {

			@Override
			public void onShareType(int type) {
				if (FundH5ScreenShotShareActivity.this.shareImagePath == null) {
					FundH5ScreenShotShareActivity.this.shareImagePath = CommonUtils
							.captureViewToFile(FundH5ScreenShotShareActivity.this.profileLayout);
				}
				// Codes 0 to 4 each call the matching ShareManager method and then go back. Code 8
				// closes any open FundBarPostActivity, starts a new post with the image and
				// finishes this screen. Other codes only perform the capture above.
				switch (type) {
				case 0:
					FundH5ScreenShotShareActivity.this.shareHelper.sharePicture(FundH5ScreenShotShareActivity.this,
							FundH5ScreenShotShareActivity.this.shareImagePath);
					ActivityBackStack.goBack(FundH5ScreenShotShareActivity.this);
					break;
				case 1:
					FundH5ScreenShotShareActivity.this.shareHelper.shareImage(FundH5ScreenShotShareActivity.this,
							FundH5ScreenShotShareActivity.this.shareImagePath);
					ActivityBackStack.goBack(FundH5ScreenShotShareActivity.this);
					break;
				case 2:
					FundH5ScreenShotShareActivity.this.shareHelper.shareWeiboText(FundH5ScreenShotShareActivity.this,
							FundH5ScreenShotShareActivity.this.shareImagePath);
					ActivityBackStack.goBack(FundH5ScreenShotShareActivity.this);
					break;
				case 3:
					FundH5ScreenShotShareActivity.this.shareHelper.shareImageToQQ(FundH5ScreenShotShareActivity.this,
							FundH5ScreenShotShareActivity.this.shareImagePath);
					ActivityBackStack.goBack(FundH5ScreenShotShareActivity.this);
					break;
				case 4:
					FundH5ScreenShotShareActivity.this.shareHelper.shareImageToQzone(FundH5ScreenShotShareActivity.this,
							FundH5ScreenShotShareActivity.this.shareImagePath);
					ActivityBackStack.goBack(FundH5ScreenShotShareActivity.this);
					break;
				case 8:
					//发送帖子转发
					ActivityBackStack.finishActivities("com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
					FundBarNavigator.startPostWithImage(FundH5ScreenShotShareActivity.this, null,
							FundH5ScreenShotShareActivity.this.shareImagePath);
					FundH5ScreenShotShareActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});

		shareHelper.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityBackStack.goBack(FundH5ScreenShotShareActivity.this);
			}
		});
	}

	/**
	 * Back is consumed and routed through ActivityBackStack.goBack instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeShare();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeShare() {
		ActivityBackStack.goBack(this);
	}

	@Override
	public void setGoBack() {
		Bundle bs = new Bundle();
		bs.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded so ShareManager can finish its share flow; the null check covers a
		// result that arrives before initView has run.
		if (shareHelper != null) {
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a failed decode, and isRecycled avoids recycling the same bitmap
		// twice.
		if (screenshot != null && !screenshot.isRecycled()) {
			screenshot.recycle();
			screenshot = null;
		}
	}

}
