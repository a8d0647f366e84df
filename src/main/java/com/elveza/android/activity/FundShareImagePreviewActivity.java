/*
 * Shows a full-screen preview of an image and shares it on request. getIntentData resolves
 * shareImagePath from the "AdBean" extra, the "image" extra or a saved resource icon, in that
 * order of preference. initView decodes that path into the preview. Share dispatches on the
 * "sharetype" extra to ShareManager and then leaves the screen. onCreate must run getIntentData
 * before initView, and the decoded bitmap is recycled in onDestroy.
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
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.share.ShareLifecycle;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * <p>Title: 预览图片分享页面 </p>
 */

public class FundShareImagePreviewActivity extends BaseActivity implements View.OnClickListener,ShareLifecycle, GoBackListener {

	private LinearLayout llProfile;
	private TextView tvCancel;
	private TextView tvShare;
	private ImageView ivPicture;
	private ShareManager shareHelper;
	private Bitmap bitmap;

	private int shareType;
	private String imagePath; // 需要分享的图片地址
	private AdBean adBean;
	private String shareImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.f_activity_shareimage_preview);
		// This order is required because initView decodes the shareImagePath that getIntentData
		// sets.
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		imagePath = getIntent().getStringExtra("image");
		shareType = getIntent().getIntExtra("sharetype", 0);
		adBean = (AdBean) getIntent().getSerializableExtra("AdBean");


		// An AdBean takes precedence, so the "image" extra is only used when no bean is passed.
		if(adBean==null){
			shareImagePath = imagePath;
		}
		else {
			shareImagePath = adBean.getWxLocalImage(this);
		}

		// Reached when neither source yields a path; -1 is passed to saveResourceIcon.
		if(shareImagePath==null){
			shareImagePath = ImageLoader2.saveResourceIcon(FundShareImagePreviewActivity.this, -1);
		}
	}

	/**
	 * Decodes at full size with default options. Any Throwable, including running out of memory,
	 * is swallowed and yields null, which leaves the preview empty.
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		Bitmap bitmap = null;
		try{
			bitmap = BitmapFactory.decodeFile(path,op);
		}catch (Throwable e){
		}
		return bitmap;
	}

	@Override
	protected void initView() {
		llProfile = (LinearLayout) mFindViewById(R.id.ll_profile);
		ivPicture = (ImageView) mFindViewById(R.id.iv_picture);
		tvCancel = (TextView) mFindViewById(R.id.tvCancel);
		tvShare = (TextView) mFindViewById(R.id.tvShare);

		tvCancel.setOnClickListener(this);
		tvShare.setOnClickListener(this);

		shareHelper = new ShareManager(this);

		bitmap = decodeBitmap(shareImagePath);
		ivPicture.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tvCancel) {
			ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
		} else if (v.getId() == R.id.tvShare) {
			// Types 0 to 4 call a ShareManager method and then go back. Type 8 opens a post screen
			// with the image and finishes. Any other value does nothing and leaves the preview
			// open.
			switch (shareType) {
				case 0:
					shareHelper.sharePicture(this, shareImagePath);
					ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
					break;
				case 1:
					shareHelper.shareImage(this, shareImagePath);
					ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
					break;
				case 2:
					shareHelper.shareWeiboText(this, shareImagePath);
					ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
					break;
				case 3:
					shareHelper.shareImageToQQ(this, shareImagePath);
					ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
					break;
				case 4:
					shareHelper.shareImageToQzone(this, shareImagePath);
					ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
					break;
				case 8: {
					// Open post screens are closed first, so the new post with this image does not
					// stack on an earlier one.
					ActivityBackStack.finishActivities("com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
					FundNavigator.FundBarNavigator.startPostWithImage(this, null, shareImagePath);
					finish();
				}
				break;
				default:

					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and routed through ActivityBackStack rather than the
			// default finish.
			closePreview();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出预览
	 */
	private void closePreview() {
		ActivityBackStack.goBack(FundShareImagePreviewActivity.this);
	}

	@Override
	public void setGoBack() {
		// Pushes a "back2" record naming this class, as other screens do before navigating away.
		Bundle data = new Bundle();
		data.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands results from share screens to ShareManager; the null check covers results that
		// arrive before initView has created it.
		if (shareHelper != null) {
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the decoded preview; the field is cleared so a recycled bitmap
		// is not used again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * ShareLifecycle callbacks: this screen takes no action on them.
	 */
	@Override
	public void onShareSuccess() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void reset() {
	}
}
