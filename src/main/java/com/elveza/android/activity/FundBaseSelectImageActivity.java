/*
 * Lets the user pick images from the device's photo folders, or take a new one with the camera,
 * and hands the chosen file paths back to the caller. onCreate reads the selection limit and flags
 * from the launching intent and wires up the views. onResume queries the folders again, restores
 * the chosen folder by name, and drops selected paths whose files are gone. The grid shows a
 * camera tile at position 0 followed by photoList, and a folder list slides over a fading mask to
 * switch folders. selectedPaths is shared by the grid, the upload button, the preview screen and
 * the camera result; handleSelectedImages finally delivers it, either through a global data map or
 * as this activity's result.
 */
package com.elveza.android.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.permission.FundPermissionCamera;
import com.elveza.android.fund.util.selectphoto.bean.PhotoFolderInfo;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册图片
 */
public class FundBaseSelectImageActivity extends BaseActivity implements GoBackListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult sends REQUEST_PREVIEW and
	 * REQUEST_CAMERA to their own handlers.
	 */
	public final static int REQUEST_PICK_IMAGE = 1;
	public final static int REQUEST_PREVIEW = 2;
	public final static int REQUEST_CAMERA = 3;

	private View maskView;
	private Button uploadButton;

	/**
	 * Photos of the folder now shown. The grid reads it at position minus one, because position 0
	 * is the camera tile.
	 */
	private ArrayList<PhotoInfo> photoList = new ArrayList<>();
	/**
	 * Absolute paths the user has checked, plus any passed in under "selected". Its size minus
	 * preSelectCount is the count on the upload button.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();

	private PhotoGridAdapter photoGridAdapter;
	private ListView folderListView;
	private FolderAdapter folderAdapter;
	private TextView allImagesText;

	private ImageLoader2 imageLoader;
	private FundPermissionCamera cameraPermission;
	private String selectDirTag;
	/**
	 * Folder whose photos fill photoList. The folder list compares it by reference to place the
	 * checkmark, and onResume finds it again by name.
	 */
	private PhotoFolderInfo currentFolder;
	/**
	 * Taken from "maxSelect", default 0. The check icons and upload button appear only when it is
	 * greater than 1.
	 */
	private int maxSelectCount;
	/**
	 * Paths already selected on entry when repeatedSelect is set. For example, 2 preselected with
	 * a max of 9 and 3 selected shows "(1/7)完成".
	 */
	private int preSelectCount;
	private List<PhotoFolderInfo> folderList = new ArrayList<>();
	/**
	 * File the camera was asked to write. It is set once permission is granted, and is null if
	 * external storage was unavailable.
	 */
	private String cameraImagePath;
	private ObjectAnimator slideAnimator;
	/**
	 * Becomes true only when the show animation ends, and false when the hide animation ends.
	 */
	private boolean folderShown;
	private boolean repeatedSelect = false;
	private boolean compressNeeded = true;
	private int compressSize = 1080;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.f_activity_change_card_select_images);

		GTitleBar titleBar = findViewById(R.id.title_bar);
		TitleBarHelper.setup(this, titleBar, 10, new String[]{"选择图片"});

		RecyclerView maskList = findViewById(R.id.f_change_card_image_list);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		maskList.setLayoutManager(new GridLayoutManager(this, 4));

		Intent intent = getIntent();
		// These extras are forwarded unchanged to the preview screen in openPreview.
		selectDirTag = intent.getStringExtra("picselectdirtag");
		maxSelectCount = intent.getIntExtra("maxSelect", 0);

		repeatedSelect = intent.getBooleanExtra("repeatedSelect", false);
		// A missing extra gives false here, not the field's initial true.
		compressNeeded = intent.getBooleanExtra("compressNeeded", false);
		compressSize = intent.getIntExtra("compressSize", compressSize);

		// The grid item size is derived from the span count of 4.
		photoGridAdapter = new PhotoGridAdapter(layoutManager.getSpanCount());
		maskList.setAdapter(photoGridAdapter);

		maskView = findViewById(R.id.f_change_card_image_list_mask);
		// Tapping the dim mask closes the folder list.
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFolderList();
			}
		});

		folderListView = findViewById(R.id.f_change_card_folder_list);
		folderAdapter = new FolderAdapter();
		folderListView.setAdapter(folderAdapter);

		allImagesText = findViewById(R.id.f_change_card_all_images_text);
		findViewById(R.id.f_change_card_all_images).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFolderList();
			}
		});

		uploadButton = findViewById(R.id.f_change_card_btn_upload);
		// In single-pick mode there is no upload button: tapping a thumbnail opens the preview,
		// and a camera shot is returned at once.
		uploadButton.setVisibility(maxSelectCount > 1 ? View.VISIBLE : View.GONE);

		if (maxSelectCount > 1) {
			selectedPaths.addAll(intent.getStringArrayListExtra("selected"));

			// With repeatedSelect, the incoming paths count as already used, so the button and the
			// limit message show only the remaining quota.
			if(repeatedSelect){
				preSelectCount = selectedPaths.size();
			}

			updateUploadButton();
			uploadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleSelectedImages(selectedPaths);
				}
			});
		}

		imageLoader = new ImageLoader2();
		// Once camera permission is granted, the camera starts and its target path is kept for
		// onCameraResult.
		cameraPermission = new FundPermissionCamera(this) {
			@Override
			protected void onCameraGranted() {
				cameraImagePath = startCamera(REQUEST_CAMERA);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Folders are queried again on every resume, so photos taken or deleted elsewhere show up.
		// The chosen folder is found again by name, and folder 0 is used on the first resume or
		// when it is gone.
		folderList.clear();
		folderList = ImageUtils.queryPhotoFolders(this, photoList);

		PhotoFolderInfo previousFolder = currentFolder;
		// Folder 0 is the default. Matching by name uses TextUtils.equals, which also treats two
		// null names as equal.
		currentFolder = folderList.get(0);
		if (previousFolder != null) {
			for (PhotoFolderInfo folder : folderList) {
				if (TextUtils.equals(folder.getFolderName(), previousFolder.getFolderName())) {
					currentFolder = folder;
					break;
				}
			}
		}

		photoList.clear();
		photoList.addAll(currentFolder.getPhotoList());

		//移除已选中但是图片不存在的数据
		for (int i = 0; i < selectedPaths.size(); i++) {
			File file = new File(selectedPaths.get(i));
			if(!file.exists()){
				// Stepping i back keeps the index on the element that slid into the removed slot.
				// For example, removing index 1 of [a,b,c] checks c next at index 1.
				selectedPaths.remove(i);
				i--;
			}
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) folderListView.getLayoutParams();
		// The list shows at most 4.5 rows of dip_70 each. With 10 folders it is 4.5 rows high, so
		// a half row hints at scrolling; with 2 folders it is exactly 2 rows.
		int maxHeight = (int) (getResources().getDimensionPixelSize(R.dimen.dip_70) * Math.min(folderList.size(), 4.5));
		params.height = maxHeight;
		folderListView.setLayoutParams(params);

		folderAdapter.notifyDataSetChanged();
		photoGridAdapter.notifyDataSetChanged();

		// The pruning above may have lowered the selected count.
		updateUploadButton();
	}

	/**
	 * 跳转到图片大图预览界面
	 * 
	 * @param position 图片下标
	 */
	protected void openPreview(int position) {
		// A back record for this activity is pushed before leaving, so ActivityBackStack can
		// return here.
		setGoBack();

		Intent intent = new Intent(this, FundImagePreviewActivity.class);
		Intent cIntent = getIntent();

		intent.putExtra("callbackActivity", cIntent.getStringExtra("callbackActivity"));
		intent.putExtra("maxSelect", maxSelectCount);
		intent.putExtra("preSelectCount", preSelectCount);
		intent.putExtra("picselectdirtag", selectDirTag);
		intent.putExtra("repeatedSelect", repeatedSelect);
		intent.putExtra("compressNeeded", compressNeeded);
		intent.putExtra("compressSize", compressSize);

		// The preview gets every path of the current folder plus an index into that list, which
		// equals the grid position minus one.
		ArrayList<String> allPathList = new ArrayList<>();
		for (PhotoInfo item : photoList) {
			allPathList.add(item.getPhotoPath());
		}
		intent.putStringArrayListExtra("picture", allPathList);
		intent.putExtra("position", position);
		// The preview receives the current selection and returns its edited version to
		// onPreviewResult.
		intent.putStringArrayListExtra("selected", selectedPaths);
		startActivityForResult(intent, REQUEST_PREVIEW);

	}

	/**
	 * 处理选择的图片
	 * 
	 * @param paths 图片列表
	 */
	protected void handleSelectedImages(ArrayList<String> paths) {
		// Paths whose file no longer exists are dropped without a message.
		ArrayList<String> selectedImgPaths = new ArrayList<>();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			if (new File(path).exists()) {
				if (repeatedSelect) {
					// Paths that are already temp files pass through unchanged, so an image
					// carried over from an earlier round isn't copied again.
					if (ImageUtils.isTempImageFile(this, path)) {
						selectedImgPaths.add(path);
					} else {
						// Other images are copied to a temp file keyed by selectDirTag and the
						// index i.
						String tempImageFile = ImageUtils.saveTempImage(this, path, selectDirTag, i);

						if (TextUtils.isEmpty(tempImageFile)) {
							Toast.makeText(this, "图片选取失败", Toast.LENGTH_SHORT).show();
							// A failed copy shows a toast and skips only this image; the rest are
							// still processed.
							continue;
						}

						if (compressNeeded) {
							// The temp copy is decoded with sampling by compressSize and written
							// back over itself. If decoding or saving fails, the image is left out
							// of the result.
							Bitmap bitmap = ImageUtils.decodeFileSampled(tempImageFile, compressSize);
							if (bitmap != null && ImageUtils.saveBitmapToFile(bitmap, tempImageFile)) {
								selectedImgPaths.add(tempImageFile);
							}else{
								Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							selectedImgPaths.add(tempImageFile);
						}
					}
				} else {
					selectedImgPaths.add(path);
				}
			}
		}

		// For three specific callback activity names, the list is stored under "h5selectimg" in
		// the global data map and that activity replaces this one. Any other caller gets the list
		// as the "selected" extra of the result.
		if (getIntent().getStringExtra("callbackActivity").equals("com.elveza.android.fund.fundmore.activity.FundAdActivity")
			|| getIntent().getStringExtra("callbackActivity").equals("com.elveza.android.fund.cashpalm.FundCashTreasureActivity")
			|| getIntent().getStringExtra("callbackActivity").equals("com.elveza.android.fund.hybrid.weex.activity.FundWxActivity")) {
			GlobalDataHolder.getInstance().getDataMap().put("h5selectimg", selectedImgPaths);
			ActivityBackStack.startActivityReplacing(this, getIntent().getStringExtra("callbackActivity"));
		} else {
			// The launching intent is reused as result data, with its "selected" extra
			// overwritten.
			Intent intent = getIntent();
			intent.putStringArrayListExtra("selected", selectedImgPaths);
			setResult(RESULT_OK, intent);

			ActivityBackStack.goBack(this);
		}
	}

	/**
	 * 启动系统相机
	 * 
	 * @param requestCode Request code
	 *
	 * @return 图片路径
	 */
	private String startCamera(int requestCode) {
		// Photos are written to the app-specific external pictures directory. This returns null
		// when external storage isn't available.
		File cameraDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (cameraDir == null) {
			fundDialogUtil.showWarning("外部存储暂不可用");
			return null;
		} else {
			setGoBack();
		}

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		// The timestamp in the name gives each shot its own file.
		File file = new File(cameraDir.getAbsolutePath() + File.separator + "temp_img" + System.currentTimeMillis() + ".jpg");
		Uri imageFile = CommonUtils.getFileUri(this, file);

		// These flags let the camera app read and write the content URI it is given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

		startActivityForResult(intent, requestCode);
		// The camera is only asked to write here; the file should exist once the camera result is
		// RESULT_OK.
		return file.getAbsolutePath();
	}

	/**
	 * 更新“完成”按钮
	 */
	private void updateUploadButton() {
		// Only selections made in this screen are counted, because preselected paths are
		// subtracted.
		int count = selectedPaths.size() - preSelectCount;
		uploadButton.setEnabled(count > 0);
		uploadButton.setText("(" + count + "/" + (maxSelectCount - preSelectCount) + ")完成");
	}

	/**
	 * Null data returns early. Otherwise the whole selection is replaced by the returned list, but
	 * only with RESULT_OK in multi-select mode.
	 */
	private void onPreviewResult(int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK && maxSelectCount > 1) {
			selectedPaths.clear();
			selectedPaths.addAll(data.getStringArrayListExtra("selected"));
			photoGridAdapter.notifyDataSetChanged();
			updateUploadButton();
		}
	}

	private void onCameraResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && cameraImagePath != null) {
			if (maxSelectCount > 1) {
				// In multi-select mode, the new shot joins the selection and everything is
				// delivered at once.
				selectedPaths.add(cameraImagePath);
				handleSelectedImages(selectedPaths);
			} else {
				Intent intent = getIntent();
				// Single-select returns one String under "selected", not the list form that
				// handleSelectedImages uses.
				intent.putExtra("selected", cameraImagePath);
				setResult(RESULT_OK, intent);

				ActivityBackStack.goBack(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PREVIEW) {
			onPreviewResult(resultCode, data);
		} else if (requestCode == REQUEST_CAMERA) {
			onCameraResult(resultCode, data);
		}
	}

	/**
	 * 显示或隐藏相册文件夹列表
	 */
	private void toggleFolderList() {
		// Calls are ignored while a slide runs, because folderShown is only updated in the
		// animation end callbacks.
		if (slideAnimator != null && slideAnimator.isRunning()) {
			return;
		}

		// The hidden list rests at display height minus top offset minus dip_50; shown, it sits
		// its own height higher. For example, 1920, 200, 150 and a list height of 490 give 1570
		// hidden and 1080 shown.
		int titleBarHeight = CommonUtils.getVisibleTopOffset(this);
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		int maxFolderListHeight = folderListView.getLayoutParams().height;
		int bottomUpOffset = getResources().getDimensionPixelSize(R.dimen.dip_50);

		if (folderShown) {
			// Hiding slides the list down and fades the mask over 250 ms, then sets both views
			// GONE when done.
			slideAnimator = ObjectAnimator.ofFloat(folderListView, "translationY",
					height - titleBarHeight - maxFolderListHeight - bottomUpOffset,
					height - titleBarHeight - bottomUpOffset);
			slideAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					folderListView.setVisibility(View.GONE);
					folderShown = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			slideAnimator.setDuration(250)
			.start();

			ObjectAnimator maskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
			maskAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					maskView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			maskAnim.setDuration(250)
			.start();
		} else {
			// Showing makes the list and mask visible as their 400 ms animations start.
			slideAnimator = ObjectAnimator.ofFloat(folderListView, "translationY",
					height - titleBarHeight - bottomUpOffset,
					height - titleBarHeight - maxFolderListHeight - bottomUpOffset);
			slideAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					folderListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					folderShown = true;
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			slideAnimator.setDuration(400)
			.start();

			ObjectAnimator maskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
			maskAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					maskView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animator) {

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			maskAnim.setDuration(400)
			.start();
		}

	}

	@Override
	public void setGoBack() {
		Bundle backBundle = new Bundle();
		// The record stores this activity's class name under "back2".
		backBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(backBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open folder list first, and otherwise leaves through ActivityBackStack.
		// The key event is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (folderShown) {
				toggleFolderList();
			} else {
				ActivityBackStack.goBack(this);
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarded so the permission helper can call onCameraGranted when access is allowed.
		cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 调用系统相机
	 */
	public void takePhoto() {
		// The limit counts preselected paths too, while the message shows only the remaining
		// quota. Single-select is never blocked here.
		if (maxSelectCount > 1 && selectedPaths.size() >= maxSelectCount) {
			Toast.makeText(this, "你最多只能选择" + (maxSelectCount - preSelectCount) + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		
		cameraPermission.requestCamera();
	}

	private static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView checkIcon;
		ImageView thumbView;

		public PhotoViewHolder(View itemView, int itemSize) {
			super(itemView);

			checkIcon = itemView.findViewById(R.id.iv_photo_checked);
			thumbView = itemView.findViewById(R.id.iv_thumb);

			// Each thumbnail is a square of itemSize with a dip_2 margin on every side.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
			int margin = itemView.getResources().getDimensionPixelSize(R.dimen.dip_2);
			params.topMargin = margin;
			params.leftMargin = margin;
			params.bottomMargin = margin;
			params.rightMargin = margin;
			thumbView.setLayoutParams(params);
		}
	}

	/**
	 * Cached in the convertView tag, so recycled folder rows skip the view lookups.
	 */
	private static class FolderViewHolder {
		ImageView thumbView;
		TextView nameView;
		TextView countView;
		ImageView checkView;

		public FolderViewHolder(View itemView) {
			thumbView = itemView.findViewById(R.id.f_item_folder_thumb);
			nameView = itemView.findViewById(R.id.f_item_folder_name);
			countView = itemView.findViewById(R.id.f_item_folder_count);
			checkView = itemView.findViewById(R.id.f_item_folder_check);
		}
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderList.size();
		}

		@Override
		public Object getItem(int position) {
			return getFolderItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public PhotoFolderInfo getFolderItem(int position) {
			return folderList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(FundBaseSelectImageActivity.this).inflate(R.layout.f_item_folder, parent, false);
				holder = new FolderViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
			}

			final PhotoFolderInfo folder = folderList.get(position);
			holder.nameView.setText(folder.getFolderName());
			holder.countView.setText(folder.getPhotoList() == null ? "0" : String.valueOf(folder.getPhotoList().size()));
			// The checkmark marks the row whose object is currentFolder, compared by reference.
			holder.checkView.setImageResource(folder == currentFolder ? R.drawable.f_qt_011 : R.drawable.arrow_qt_009);

			int thumbSize = getResources().getDimensionPixelSize(R.dimen.dip_50);
			// A non-empty folder uses its first photo as the row thumbnail.
			if (folder.getPhotoList().size() > 0) {
				imageLoader.loadDrawable(FundBaseSelectImageActivity.this, true, folder.getPhotoList().get(0).getPhotoPath(), thumbSize, null, holder.thumbView);
			} else {
				holder.thumbView.setImageResource(R.drawable.ic_photo_default);
			}
			// Clicking a row closes the list, swaps the grid contents and updates the header
			// label. Both adapters are refreshed so the checkmark moves.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFolderList();

					photoList.clear();
					photoList.addAll(folder.getPhotoList());
					currentFolder = folder;
					allImagesText.setText(folder.getFolderName());
					photoGridAdapter.notifyDataSetChanged();

					FolderAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	private class PhotoGridAdapter extends RecyclerView.Adapter {
		private static final int TYPE_TAKE_PHOTO = 0;
		private static final int TYPE_PHOTO = 1;

		private int itemSize;

		/**
		 * The size is the display width minus five dip_4 gaps, divided by the span count. For
		 * example, a width of 1080 with dip_4 = 12 px gives (1080 - 60) / 4 = 255.
		 */
		public PhotoGridAdapter(int gridSpanCount) {
			Resources resources = getResources();

			Display display = getWindowManager().getDefaultDisplay();
			itemSize = display.getWidth();
			itemSize -= resources.getDimensionPixelSize(R.dimen.dip_4) * 5;
			itemSize /= gridSpanCount;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_TAKE_PHOTO) {
				View item = LayoutInflater.from(FundBaseSelectImageActivity.this)
						.inflate(R.layout.f_item_take_pictures, parent, false);

				int margin = item.getResources().getDimensionPixelSize(R.dimen.dip_2);
				// The camera tile is itemSize tall and widened by both margins.
				RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize + margin * 2, itemSize);
				layoutParams.topMargin = margin;
				layoutParams.leftMargin = margin;
				layoutParams.bottomMargin = margin;
				layoutParams.rightMargin = margin;
				item.setLayoutParams(layoutParams);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takePhoto();
					}
				});

				return new MergeAdapter.SimpleViewHolder(item);
			} else {
				View item = LayoutInflater.from(FundBaseSelectImageActivity.this)
						.inflate(R.layout.item_photo_list, parent, false);
				return new PhotoViewHolder(item, itemSize);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			// The camera tile at position 0 needs no binding.
			if (getItemViewType(position) == TYPE_PHOTO) {
				final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
				final PhotoInfo info = photoList.get(position - 1);

				//显示选中状态
				if (maxSelectCount > 1) {
					photoHolder.checkIcon.setVisibility(View.VISIBLE);
					photoHolder.checkIcon.setImageResource(R.drawable.ic_photo_unchecked);

					// The icon is checked if the photo's path is found by a linear search through
					// the selection.
					for (String path : selectedPaths) {
						if (path.equals(info.getPhotoPath())) {
							photoHolder.checkIcon.setImageResource(R.drawable.ic_photo_checked);
							break;
						}
					}
				} else {
					photoHolder.checkIcon.setVisibility(View.GONE);
				}

				// The placeholder is set first, so a recycled view doesn't show its previous photo
				// while the new one loads.
				photoHolder.thumbView.setImageResource(R.drawable.ic_photo_default);
				imageLoader.loadDrawable(FundBaseSelectImageActivity.this, true, info.getPhotoPath(), getResources().getDimensionPixelSize(R.dimen.dip_110), null, photoHolder.thumbView);
				photoHolder.thumbView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read when clicked, so it stays right after the items
						// shift.
						openPreview(photoHolder.getAdapterPosition() - 1);
					}
				});
				photoHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = info.getPhotoPath();
						// A tap removes the path if it is present, and otherwise adds it unless
						// the limit is reached. In single-select mode the icon is hidden, so
						// nothing happens.
						if (maxSelectCount > 1) {
							for (int i = 0; i < selectedPaths.size(); i++) {
								String tempPath = selectedPaths.get(i);
								if (tempPath.equals(path)) {
									selectedPaths.remove(i);
									photoHolder.checkIcon.setImageResource(R.drawable.ic_photo_unchecked);
									updateUploadButton();
									return;
								}
							}

							// The limit counts preselected paths as well as new ones.
							if (selectedPaths.size() >= maxSelectCount) {
								Toast.makeText(FundBaseSelectImageActivity.this, "你最多只能选择" + (maxSelectCount - preSelectCount) + "张图片", Toast.LENGTH_SHORT).show();
								return;
							}

							selectedPaths.add(path);
							photoHolder.checkIcon.setImageResource(R.drawable.ic_photo_checked);
							updateUploadButton();
						}
					}
				});
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_TAKE_PHOTO;
			} else {
				return TYPE_PHOTO;
			}
		}

		@Override
		public int getItemCount() {
			// The extra item is the camera tile at position 0.
			return photoList.size() + 1;
		}
	}
}
